package feed;

import base.BaseFragment;

/**
 * A page of a pager host, which tells it when it becomes, or stops being, the page selected.
 */
public abstract class PageFragment extends BaseFragment {

    /** Called by the host with true for the selected page and false for the others. */
    public void setPageSelected(boolean selected) {
        onVisibilityChanged(selected);
    }

    /** The page was selected (true) or left (false). */
    public void onVisibilityChanged(boolean isVisible) {
    }
}
