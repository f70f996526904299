/*
 * Holds one sticker tag tab: a title, a tag, an interest value, a flag and a list of child tags.
 * It is filled through setters, or through the four-argument constructor, and extends ModelParser.
 * toString prints all five fields for logging.
 */
package com.bratelio.sticker.moudle.stickers;

import com.calrolin.common.data.ModelParser;

import java.util.List;

public class TabTag extends ModelParser {

    private String title;
    private String tag;
    private String interest;
    private String flag;
    private List<String> childTags;

    public TabTag() {
    }

    /**
     * interest is not a parameter, so it stays null until setInterest is called. childTags keeps
     * the list it is given, and null is allowed.
     */
    public TabTag(String title, String tag, String flag, List<String> childTags) {
        this.title = title;
        this.tag = tag;
        this.childTags = childTags;
        this.flag = flag;
    }

    public List<String> getChildTags() {
        return childTags;
    }

    public String getFlag() {
        return flag;
    }

    public String getInterest() {
        return interest;
    }

    public String getTag() {
        return tag;
    }

    public String getTitle() {
        return title;
    }

    public void setChildTags(List<String> childTags) {
        this.childTags = childTags;
    }

    public void setFlag(String flag) {
        this.flag = flag;
    }

    public void setInterest(String interest) {
        this.interest = interest;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    @Override
    public String toString() {
        return "TabTag{" +
                "title='" + title + '\'' +
                ", tag='" + tag + '\'' +
                ", interest='" + interest + '\'' +
                ", flag='" + flag + '\'' +
                ", childTags=" + childTags +
                '}';
    }
}
