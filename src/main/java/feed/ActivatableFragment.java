package feed;

/**
 * A pager page that is told whether it is the selected (active) page.
 */
public interface ActivatableFragment {
    void setActive(boolean active);
}
