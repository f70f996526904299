/*
 * Supplies one preset StaggeredSpacingDecoration for staggered grids, built anew on each
 * createDefault call from five fixed numbers.
 */
package com.bratelio.sticker.utils;

/**
 * 默认布局规范
 */
public abstract class DefaultLayoutSpec {

    /**
     * 创建默认的瀑布流装饰器
     */

    public static final StaggeredSpacingDecoration createDefault() {
        return new StaggeredSpacingDecoration(
                8,
                8,
                20,
                16,
                3
        );
    }
}
