package app.feed;

import base.BaseFragment;

/** A page of a tool tab strip, told when its tab becomes, or stops being, the selected one. */
public class BaseToolFragment extends BaseFragment {

    public void onTabSelectedChanged(boolean selected) {
    }
}
