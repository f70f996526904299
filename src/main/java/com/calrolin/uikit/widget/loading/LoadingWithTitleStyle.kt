package com.calrolin.uikit.widget.loading

/** The look of a LoadingWithTitleFragment: a white or a black card. */
enum class LoadingWithTitleStyle {
    STYLE_WHILE,
    STYLE_BLACK
}
