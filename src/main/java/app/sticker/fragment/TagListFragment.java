/*
 * Shows a pull-to-refresh list of online tags loaded through TagApi, and opens a tag's sticker
 * page when a row is tapped. fetchTags is the single entry point. onResume calls it unforced, so
 * data already shown is only redrawn. Pull-to-refresh forces a reload, and the footer's "more" and
 * retry actions force a non-refresh load whose results are appended. Results are wrapped as
 * TagItems and posted to the UI thread, where updateTagList replaces or appends items. Errors are
 * posted the same way and only settle the refresh spinner and footer state, which is a plain
 * integer passed to the adapter.
 */
package app.sticker.fragment;

import app.analytics.EventParams;
import analytics.EventTracker;
import api.sticker.TagApi;
import base.BaseFragment;
import db.ListItem;
import app.diversion.DiversionManager;
import app.feed.TagItem;
import app.listener.ListListenerAdapter;

import com.calrolin.common.utils.ThreadUtils;
import com.bratelio.sticker.R;
import com.bratelio.sticker.feed.FeedAdapter;
import com.bratelio.sticker.moudle.tag.ui.sticker.TagStickerActivity;
import com.bratelio.sticker.pojo.OnlineTag;
import com.bratelio.sticker.utils.ViewUtils;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import java.util.ArrayList;
import java.util.List;

public class TagListFragment extends BaseFragment {

    private SwipeRefreshLayout refreshLayout;
    private TagListAdapter adapter;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_tag_list, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View root, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(root, savedInstanceState);
        initViews(root);
    }

    @Override
    public void onResume() {
        super.onResume();

        // Unforced, so returning to the fragment does not refetch while items exist; the first
        // resume loads because the list is still empty.
        fetchTags(true, false);
    }

    private void initViews(View view) {
        refreshLayout = view.findViewById(R.id.swipe_refresh_layout);
        RecyclerView recyclerView = view.findViewById(R.id.recycler_view);

        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        layoutManager.setOrientation(RecyclerView.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);

        refreshLayout.setOnRefreshListener(this::onRefresh);
        ViewUtils.setSwipeColors(refreshLayout);

        // fetchTags uses this adapter, so it relies on onViewCreated having run before onResume.
        adapter = new TagListAdapter(getLayoutInflater(), this::onTagClicked);
        adapter.setFeedEventListener(new FeedAdapter.FeedEventListener() {
            @Override
            public void onMoreClick() {
                fetchTags(false, true);
            }

            @Override
            public void onAction(int action) {
                // Action 1 opens the "GP-Link" target and logs the click, 2 reloads the same way
                // as "more", and 3 logs that the footer was shown. Any other value is ignored.
                if (action == 1) {
                    DiversionManager.INSTANCE.resolveInfo("GP-Link").openWith(getActivity(), "", "");
                    EventTracker.send("Footer_GP_Click", EventParams.ofParam("portal", "TagList"));
                } else if (action == 2) {
                    fetchTags(false, true);
                } else if (action == 3) {
                    EventTracker.send("Footer_GP_Show", EventParams.ofParam("portal", "TagList"));
                }
            }
        });
        recyclerView.setAdapter(adapter);
    }

    private void onRefresh() {
        fetchTags(true, true);
    }

    private void onTagClicked(TagItem t) {
        EventTracker.track("StickerTagList_Tag_Clicked");

        // Open the sticker page of the clicked tag
        TagStickerActivity.start(getActivity(), ((OnlineTag) t.getData()).getName(), ((OnlineTag) t.getData()).getName(), "TagList");
    }

    /**
     * Moves to the UI thread before the view updates. The cached data that onError receives is not
     * used.
     */
    private void onLoadError(String reason) {
        ThreadUtils.runOnUiThread(() -> finishLoading(reason));
    }

    private void finishLoading(String reason) {
        showEmptyOrRetry(reason);
    }

    private void applyTags(boolean refresh, boolean force, List<ListItem> tags) {
        updateTagList(refresh, force, tags);
    }

    private void fetchTags(boolean refresh, final boolean force) {
        // An unforced call with items already present only redraws, as on a later onResume.
        // Otherwise the spinner is shown only for refreshes, and the footer is set to state 2
        // while the request runs.
        if (!force && !adapter.getItems().isEmpty()) {
            adapter.notifyDataSetChanged();
            return;
        }

        refreshLayout.setRefreshing(refresh);
        adapter.setFooterState(2);
        // This instance's hash code, as a string, is passed as the first argument to the request.
        TagApi.loadTags(String.valueOf(hashCode()), refresh, force, new ListListenerAdapter() {
            @Override
            public void onResult(boolean refresh, boolean force, List data) {
                List<ListItem> tags = new ArrayList<>();
                // Unchecked cast, so every element must be an OnlineTag or the loop throws
                // ClassCastException.
                for (OnlineTag item : (List<OnlineTag>) data) {
                    tags.add(new TagItem(item));
                }
                // The refresh and force flags here are the ones TagApi passes back, and they
                // shadow fetchTags' own parameters.
                postApplyTags(refresh, force, tags);
            }

            @Override
            public void onError(List cacheData, String msg) {
                TagListFragment.this.onLoadError(msg);
            }
        });
    }

    private void showEmptyOrRetry(String msg) {
        refreshLayout.setRefreshing(false);
        // The footer goes to 0 when nothing is listed and to 3 when earlier items remain; msg is
        // not used.
        if (adapter.isEmpty()) {
            adapter.setFooterState(0);
        } else {
            adapter.setFooterState(3);
        }
    }

    private void postApplyTags(final boolean refresh, final boolean force, final List<ListItem> tags) {
        ThreadUtils.runOnUiThread(() -> applyTags(refresh, force, tags));
    }

    private void updateTagList(final boolean refresh, final boolean force, List<ListItem> tags) {
        refreshLayout.setRefreshing(false);
        // The footer goes to 1 after a forced load and 4 after an unforced one, before the items
        // change.
        adapter.setFooterState(force ? 1 : 4);
        // A refresh that returns no tags empties the list; for example, pulling to refresh with
        // zero tags clears the screen.
        if (refresh && tags.isEmpty()) {
            // Empty state
            adapter.clearItems();
            adapter.notifyDataChanged();
        } else {
            // A non-refresh load keeps the current items and passes the new ones to both addItems
            // and appendItems.
            if (!refresh) {
                adapter.addItems(tags);
                adapter.appendItems(tags, true);
            } else {
                // A refresh replaces the items: it clears, adds, then notifies once.
                adapter.clearItems();
                adapter.addItems(tags);
                adapter.notifyDataChanged();
            }
        }
    }
}
