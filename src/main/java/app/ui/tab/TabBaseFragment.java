/*
 * Fragment base that keeps the Tab it shows, plus its key and title, across recreation by writing
 * them to the saved-state bundle and reading them back. Restoring runs in onCreateView,
 * onViewCreated and onViewStateRestored, but it fills only fields that are still unset. So the
 * first bundle that supplies a value wins, and non-null values set earlier are never replaced.
 * Lifecycle pause and resume are also forwarded to a TabResumeState, which decides whether tab
 * name updates are kept.
 */
package app.ui.tab;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bratelio.sticker.moudle.main.config.Tab;
import com.bratelio.sticker.moudle.stickers.TabTag;

import java.util.List;

import logging.Logger;
import base.BaseFragment;

public class TabBaseFragment extends BaseFragment {
    public String tag;
    protected Tab currentTab;
    protected String tabName;
    protected final TabResumeState tabState = new TabResumeState();
    protected TabTag tabTag;

    /**
     * If the bundle fails to yield the tab, the failure is only printed and currentTab stays null.
     * Title and key are restored independently and may still succeed.
     */
    private void restoreSavedState(Bundle bundle) {
        if (bundle != null) {
            if (currentTab == null && bundle.containsKey("RESTORE_TAB")) {
                try {
                    currentTab = bundle.getParcelable("RESTORE_TAB");
                    Logger.log("TabBaseFragment", "onViewStateRestored : " + currentTab);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            if (getTabTitle() == null && bundle.containsKey("RESTORE_TITLE")) {
                setTabTitle(bundle.getString("RESTORE_TITLE"));
            }
            if (getTabKey() == null && bundle.containsKey("RESTORE_KEY")) {
                setTabKey(bundle.getString("RESTORE_KEY"));
            }
        }
    }

    public String getTabName() {
        return tabName;
    }

    /** The page the tab's content is reported and looked up under: the tab's key. */
    public String getPortal() {
        return getTabKey();
    }

    public Tab getCurrentTab() {
        return currentTab;
    }

    /**
     * Checks whether the key matches this tab or one of its children.
     */
    public final boolean isCurrentTab(String key) {

        if (currentTab == null) {
            Logger.log("TabBaseFragment", "isCurrentTab parent -> : " + key + " <> " + null + " -> " + false);
            return false;
        }

        // TextUtils.equals treats two nulls as equal, so a null key matches a tab whose key is
        // null.
        if (TextUtils.equals(currentTab.getKey(), key)) {
            Logger.log("TabBaseFragment", "isCurrentTab parent -> : " + key + " <> " + currentTab.getKey() + " -> " + true);
            return true;
        }

        List<Tab> children = currentTab.getChildren();
        // Child keys are checked only when the tab has children, and a child match counts as
        // current even though the parent's own key differs.
        if (children != null && !children.isEmpty()) {
            for (int i = 0; i < children.size(); i++) {
                Tab tab = children.get(i);
                if (TextUtils.equals(tab.getKey(), key)) {
                    Logger.log("TabBaseFragment", "isCurrentTab : child  -> " + key + " <> " + tab.getKey() + " -> " + true);
                    return true;
                }
            }
            Logger.log("TabBaseFragment", "isCurrentTab : child  -> " + key + " <> " + "NotIn"  + " -> " + false);
            return false;
        }
        Logger.log("TabBaseFragment", "isCurrentTab parent -> : " + key + " <> " + currentTab.getKey() + " -> " + false);
        return false;
    }

    public void notifyTabSelected() {
        if(currentTab!=null) {
            currentTab.markSelected();
        }
    }

    public boolean isTabLoaded() {
        return currentTab != null && currentTab.isHotPending();
    }

    public void setTabName(String str) {
        tabName = str;
    }

    public void setCurrentTab(Tab tab) {
        currentTab = tab;
        // The tab must be non-null because its key and title are copied at once; these values then
        // take precedence over any saved ones.
        setTabKey(tab.getKey());
        setTabTitle(tab.getTitle());
    }

    public void setTabTag(TabTag tabTag) {
        this.tabTag = tabTag;
    }

    public void updateTabName(String str) {
        // The name is dropped between onResume and onPause. It is kept only while the fragment is
        // not resumed, including before the first onResume.
        tabState.setName(str);
    }


    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        restoreSavedState(bundle);
        return super.onCreateView(layoutInflater, viewGroup, bundle);
    }

    @Override
    public void onPause() {
        super.onPause();

        tabState.pause();
    }

    @Override
    public void onResume() {
        super.onResume();

        tabState.resume();

    }

    @Override
    public void onSaveInstanceState(Bundle bundle) {
        super.onSaveInstanceState(bundle);
        // Each value is saved only when non-null, so a key missing from the bundle means that
        // value was unset.
        if (currentTab != null) {
            bundle.putParcelable("RESTORE_TAB", currentTab);
            Logger.log("TabBaseFragment", "onSaveInstanceState : " + currentTab);
        }
        if (getTabTitle() != null) {
            bundle.putString("RESTORE_TITLE", getTabTitle());
        }
        if (getTabKey() != null) {
            bundle.putString("RESTORE_KEY", getTabKey());
        }
    }

    @Override
    public void onViewCreated(View view, Bundle bundle) {
        restoreSavedState(bundle);
        super.onViewCreated(view, bundle);
    }

    @Override
    public void onViewStateRestored(Bundle bundle) {
        super.onViewStateRestored(bundle);
        restoreSavedState(bundle);
    }

}
