package base;

import androidx.fragment.app.Fragment;

/**
 * The app's fragment base: a page with a title, a tab key and a page name, which its host asks
 * first when back is pressed and tells when it becomes, or stops being, the page shown.
 */
public abstract class BaseFragment extends Fragment {
    private String title;
    private String tabKey;
    private String pageName;
    private String emptyText;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    /** The title as its tab shows it. */
    public String getTabTitle() {
        return title;
    }

    public void setTabTitle(String title) {
        this.title = title;
    }

    public String getTabKey() {
        return tabKey;
    }

    public void setTabKey(String tabKey) {
        this.tabKey = tabKey;
    }

    /** The name the tab reports under: its key (TabBaseFragment keeps a name of its own). */
    public String getTabName() {
        return tabKey;
    }

    /** The page name this screen reports under. */
    public String getPageName() {
        return pageName == null ? getClass().getSimpleName() : pageName;
    }

    public void setPageName(String pageName) {
        this.pageName = pageName;
    }

    /** The page name as the screens that open a page set it (setName) and read it (getPortal). */
    public void setName(String name) {
        this.pageName = name;
    }

    public String getPortal() {
        return pageName;
    }

    /** The text a page shows when it has nothing to list. */
    public String getEmptyText() {
        return emptyText;
    }

    public void setEmptyText(String emptyText) {
        this.emptyText = emptyText;
    }

    /** True when the fragment handled the back press; false lets the host handle it. */
    public boolean onBackPressed() {
        return false;
    }

    /** Called by the tab host when this page becomes, or stops being, the one shown. */
    public void setUserVisible(boolean visible) {
        onPageSelected(visible);
    }

    /** The page became, or stopped being, the one shown (setUserVisible under the name pages use). */
    public void onPageSelected(boolean selected) {
    }
}
