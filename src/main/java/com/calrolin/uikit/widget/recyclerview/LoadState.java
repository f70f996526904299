package com.calrolin.uikit.widget.recyclerview;

/**
 * The states of a refresh header or load-more footer.
 */
public enum LoadState {
    STATE_NORMAL,
    STATE_LOADING,
    STATE_NO_MORE,
    STATE_EMPTY
}
