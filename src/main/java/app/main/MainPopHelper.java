/*
 * Drives a rotating title banner inside a collapsing app bar. Refresh checks four sources: the
 * last added pack, the last pack's tray image, links and file paths. For each one that changed
 * since the previous check, it puts a Triple of kind, image and text into items, replacing an
 * earlier entry of the same kind in place. A background rebuild then copies items into queue,
 * shows the first entry and, with two or more entries, posts advanceQueue every 5500 ms to step
 * the ViewSwitcher. init must run first, because it looks up every view and wires the offset
 * listener that fades the overlay as the bar collapses.
 */
package app.main;

import analytics.EventTracker;

import app.login.ActivityRef;

import logging.Logger;

import core.AppContext;
import kotlin.Triple;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.util.Pair;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import androidx.cardview.widget.CardView;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.calrolin.common.utils.RandomUtils;
import com.calrolin.common.utils.ThreadUtils;
import com.bratelio.sticker.R;
import com.bratelio.sticker.pack.StickerPackLoader;
import com.bratelio.sticker.pojo.StickerPack;
import com.bratelio.sticker.utils.BitmapUtils;
import com.bratelio.sticker.utils.CollectionUtils;
import com.bratelio.sticker.utils.ColorUtils;
import com.bratelio.sticker.utils.DisplayUtils;
import com.bratelio.sticker.utils.StringUtils;
import com.bratelio.sticker.widgets.FixedAppBarLayoutBehavior;

import app.core.StickerConfig;

import app.sticker.maker.PackRepository;

import app.brand.ToastHelper;

import java.io.InputStream;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

public class MainPopHelper {
    private ActivityRef activity;
    /**
     * Entries currently cycled in the switcher. It is rebuilt from items plus an optional extra
     * entry, and it is a synchronized list because rebuildQueue runs on a background thread.
     */
    private List queue;
    /**
     * Triples of kind, Uri and text from the prompt sources. enqueue keeps at most one entry per
     * kind.
     */
    private List items;
    private CollapsingToolbarLayout collapsingToolbar;
    private CoordinatorLayout coordinator;
    private AppBarLayout appBarLayout;
    private View headerView;
    private View blockerView;
    private View contentView;
    private ViewSwitcher switcher;
    private View closeView;
    /**
     * Position in queue of the entry shown last; advanceQueue keeps it within 0 to size minus 1.
     */
    private final AtomicInteger index = new AtomicInteger(0);
    /**
     * True while an auto-advance is scheduled; advanceQueue does nothing once it is false.
     */
    private final AtomicBoolean running = new AtomicBoolean(false);
    private final float iconRadius = AppContext.getContext().getResources().getDimensionPixelSize(R.dimen.icon_radius);
    private final int iconSize = AppContext.getContext().getResources().getDimensionPixelSize(R.dimen.icon_size_medium_hdpi);
    /**
     * The last-seen values here and below start empty, so the first non-empty value from a source
     * counts as a change and is enqueued.
     */
    private Pair lastPack = new Pair<>("", "");
    private Pair lastTray = new Pair<>("", "");
    private String lastLink = "";
    private String lastFilePath = "";
    /**
     * Four candidate card backgrounds; bindItem picks one at random for each binding.
     */
    private final static int[] titleColors = new int[]{
            R.color.colorPop1,
            R.color.colorPop2,
            R.color.colorPop3,
            R.color.colorPop4
    };

    public MainPopHelper(ActivityRef activity) {
        this.queue = Collections.synchronizedList(new LinkedList());
        this.items = Collections.synchronizedList(new LinkedList());
        this.activity = activity;
    }

    /**
     * The views are looked up in the activity's layout (activity_style).
     */
    public void init() {
        blockerView = activity.findViewById(R.id.lock);
        headerView = activity.findViewById(R.id.header);
        coordinator = activity.findViewById(R.id.coordinator);
        appBarLayout = activity.findViewById(R.id.app_bar_layout);
        collapsingToolbar = activity.findViewById(R.id.collapsing_toolbar);
        contentView = activity.findViewById(R.id.content_view);
        switcher = activity.findViewById(R.id.switcher);
        closeView = activity.findViewById(R.id.close);
        // Posted so adjustHeight runs after layout, when headerView has a measured height instead
        // of 0.
        headerView.post(this::adjustHeight);
        appBarLayout.addOnOffsetChangedListener(this::onOffsetChanged);
        closeView.setOnClickListener(this::onCloseClick);
        // The cast requires the app bar's parent to be a CoordinatorLayout.
        CoordinatorLayout.LayoutParams layoutParams = (CoordinatorLayout.LayoutParams) appBarLayout.getLayoutParams();
        FixedAppBarLayoutBehavior appBarLayoutBehavior = new FixedAppBarLayoutBehavior();
        appBarLayoutBehavior.setOnTitleClickListener(this::onTitleClick);
        layoutParams.setBehavior(appBarLayoutBehavior);
        // Returning true consumes every touch, so touches on the blocker never reach views beneath
        // it.
        blockerView.setOnTouchListener((v, event) -> true);
        switcher.setFactory(this::createSwitcherView);
    }

    /**
     * Stops cycling and re-expands the bar, which hides the overlay again through onOffsetChanged.
     */
    public void stop() {
        cancelAutoAdvance();
        postExpandAppBar();
    }

    /**
     * The four prompt checks run on the caller's thread and finish before the rebuild is
     * submitted, so the background rebuild sees their items.
     */
    public void refresh() {
        showPackPrompt();
        showTrayPrompt();
        showLinkPrompt();
        showFilePrompt();
        postRefreshQueue();
    }

    public void postToggleHeader() {
        ThreadUtils.runOnUiThread(this::toggleHeader);
    }

    public void postHideViews() {
        ThreadUtils.runOnUiThread(this::hideViewsOnUi);
    }

    public void postExpandAppBar() {
        ThreadUtils.runOnUiThread(this::expandAppBarOnUi);
    }

    /**
     * onOffsetChanged sets the coordinator alpha to 0 only when the bar is fully expanded, so this
     * is true whenever the bar is even slightly collapsed.
     */
    public boolean isOverlayVisible() {
        return coordinator != null && coordinator.getAlpha() != 0f;
    }

    private View createSwitcherView() {
        return View.inflate(activity, R.layout.switcher_title_item, null);
    }

    private void setCurrentContent(Object icon, String text) {
        updateCurrentView(icon, text);
    }

    private void setNextContent(Object icon, String text) {
        updateNextAndShow(icon, text);
    }

    private void toggleHeader() {
        toggleAppBar();
    }

    private void refreshQueue() {
        rebuildQueue();
    }

    private void postCurrent(Object icon, String text) {
        ThreadUtils.runOnUiThread(() -> setCurrentContent(icon, text));
    }

    private void updateCurrentView(Object icon, String text) {
        View view = switcher.getCurrentView();
        bindItem(view, icon, text);
    }

    private void postNext(Object icon, String text) {
        ThreadUtils.runOnUiThread(() -> setNextContent(icon, text));
    }

    private void updateNextAndShow(Object icon, String text) {
        View view = switcher.getNextView();
        bindItem(view, icon, text);
        switcher.showNext();
    }

    /**
     * A single Runnable instance is needed so that removeCallbacks can find and cancel the one
     * already posted.
     */
    private final Runnable autoAdvance = this::advanceQueue;

    /**
     * Removing the pending callback before posting keeps at most one advance scheduled. An empty
     * queue schedules nothing.
     */
    private void scheduleAutoAdvance() {
        if (CollectionUtils.isEmpty(queue)) {
            return;
        }
        switcher.removeCallbacks(autoAdvance);
        running.set(true);
        switcher.postDelayed(autoAdvance, 5500L);
    }

    private void cancelAutoAdvance() {
        running.set(false);
        switcher.removeCallbacks(autoAdvance);
    }

    /**
     * Ignored while the overlay shows; otherwise it collapses the bar and records the click.
     */
    private void onTitleClick() {
        if (this.isOverlayVisible()) {
            return;
        }
        postToggleHeader();
        EventTracker.track("Main_Home_Pop_Title_Click");
    }

    /**
     * Only collapses the bar, with animation; it never expands it.
     */
    private void toggleAppBar() {
        if (appBarLayout != null) {
            appBarLayout.setExpanded(false, true);
        }
        EventTracker.track("Main_Home_Pop_Toggle");
    }

    private void postRefreshQueue() {
        ThreadUtils.runInBackground(this::refreshQueue);
    }

    /**
     * Synchronized with advanceQueue so the queue can't be cleared mid-step. For example, two
     * items plus the extra entry give three entries: the first goes straight into the current view
     * without animation, and cycling starts. A single entry is shown but not cycled.
     */
    private synchronized void rebuildQueue() {
        if (queue == null) {
            queue = Collections.synchronizedList(new LinkedList());
        }
        if (running.get()) {
            cancelAutoAdvance();
        }
        queue.clear();
        if (!CollectionUtils.isEmpty(items)) {
            queue.addAll(items);
        }
        if (ToastHelper.shouldShowToast(0)) {
            // The image here is a drawable resource Integer rather than a Uri, so bindItem uses
            // setImageResource for it.
            Triple others = new Triple(1, R.drawable.icon_text_mask_real, activity.getString(R.string.pop_others));
            queue.add(others);
        }
        if (queue.isEmpty()) {
            return;
        }
        Triple item = (Triple) queue.get(0);
        index.set(0);
        postCurrent(item.getSecond(), (String) item.getThird());
        if (CollectionUtils.size(queue) > 1) {
            scheduleAutoAdvance();
        }
    }

    /**
     * Applies only when the theme style is enabled or forced, and only once there are at least
     * three links. The first link is enqueued as kind 6 when it differs from lastLink.
     */
    private void showLinkPrompt() {
        if (StickerConfig.themeStyle.isEnabled() || StickerConfig.themeStyle.isForced()) {
            List<String> paths = PackRepository.getLinks();
            if (CollectionUtils.size(paths) >= 3) {
                final String path = paths.get(0);
                if (!StringUtils.isEmpty(path) && !StringUtils.isEqual(path, lastLink)) {
                    lastLink = path;
                    enqueue(6, StickerPackLoader.getFileUri(lastLink)
                            , AppContext.getContext().getString(R.string.pop_links));
                }
            }
        }
    }

    /**
     * lastTray is replaced before the comparison, and the previous pair is kept in last. A change
     * of either the identifier or the tray file enqueues kind 5.
     */
    private void showTrayPrompt() {
        if (StickerConfig.themeStyle.isEnabled() || StickerConfig.themeStyle.isForced()) {
            final StickerPack pack = PackRepository.getLastPack();
            if (pack != null) {
                final Pair last = lastTray;
                this.lastTray = new Pair<>(pack.getIdentifier(), pack.getTrayImageFile());
                if (!StringUtils.isEqual((String) last.first, (String) this.lastTray.first)
                        || !StringUtils.isEqual((String) last.second, (String) this.lastTray.second)) {
                    enqueue(5, StickerPackLoader.getAssetUri(pack.getIdentifier()
                                    , pack.getTrayImageFile())
                            , AppContext.getContext().getString(R.string.template_pop_tray, pack.getName()));
                }
            }
        }
    }

    /**
     * The first file path becomes a file-scheme Uri under kind 7, again only when it differs from
     * the previous one.
     */
    private void showFilePrompt() {
        if (StickerConfig.themeStyle.isEnabled() || StickerConfig.themeStyle.isForced()) {
            final List<String> paths = PackRepository.getFilePaths();
            if (!CollectionUtils.isEmpty(paths)) {
                final String path = paths.get(0);
                if (!StringUtils.isEmpty(path) && !StringUtils.isEqual(path, lastFilePath)) {
                    lastFilePath = path;
                    enqueue(7, new Uri.Builder().scheme("file")
                                    .path(this.lastFilePath).build()
                            , AppContext.getContext().getString(R.string.pop_file));
                }
            }
        }
    }


    /**
     * Unlike the other prompts, this one is not gated on the theme style. lastPack is updated even
     * when the pack lookup returns null, so a later refresh with the same pair won't enqueue it.
     */
    private void showPackPrompt() {
        final Pair last = lastPack;
        final Pair current = PackRepository.getLastAdded();
        if (current != null) {
            this.lastPack = current;
            StickerPack pack = StickerPackLoader
                    .getStickerPack(activity, (String) current.first);
            if (pack != null) {
                if (!StringUtils.isEqual((String) last.first, (String) this.lastPack.first)
                        || !StringUtils.isEqual((String) last.second, (String) this.lastPack.second)) {
                    enqueue(4, StickerPackLoader
                                    .getFileUri((String) this.lastPack.second)
                            , activity.getString(R.string.template_pop_pack, pack.getName()));
                }
            }
        }
    }

    /**
     * A Uri image is decoded, scaled to iconSize square and rounded by iconRadius, with both
     * intermediate bitmaps recycled. An Integer is used as a drawable resource, and any other
     * value leaves the icon unchanged. A decode failure is only logged, and the title and color
     * are still set.
     */
    private void bindItem(View view, Object image, String text) {
        final ImageView icon = view.findViewById(R.id.image);
        final TextView title = view.findViewById(R.id.title);
        final CardView cardView = view.findViewById(R.id.container);
        if (image instanceof Uri) {
            try (InputStream in = activity.getContentResolver()
                    .openInputStream((Uri) image)) {
                Bitmap decoded = BitmapFactory.
                        decodeStream(in);
                Bitmap bitmap = BitmapUtils.scale(decoded, iconSize, iconSize);
                Bitmap rounded = BitmapUtils.roundCorners(bitmap, iconRadius);
                BitmapUtils.recycle(new Bitmap[]{decoded, bitmap});
                icon.setImageBitmap(rounded);
            } catch (Exception e) {
                Logger.warn("MainPopHelper", "buildTitleContent: ", e);
            }
        } else if (image instanceof Integer) {
            icon.setImageResource((Integer) image);
        }
        title.setText(text);
        cardView.setCardBackgroundColor(activity.getResources()
                .getColor(titleColors[RandomUtils.randomInt(0, titleColors.length)]));
    }

    private void hideViews() {
        if (headerView != null) {
            headerView.setVisibility(View.GONE);
        }
        if (coordinator != null) {
            coordinator.setVisibility(View.GONE);
        }
        if (contentView != null) {
            contentView.setVisibility(View.GONE);
        }
    }

    private void expandAppBar() {
        if (appBarLayout != null) {
            appBarLayout.setExpanded(true, true);
        }
    }

    /**
     * A null image or empty text is dropped. A kind already present is replaced at its old
     * position; for example, kinds 4, 5, 7 with a new 5 stay in the order 4, 5, 7. A new kind goes
     * to the front, so adding 6 gives 6, 4, 5, 7.
     */
    private void enqueue(int resId, Uri image, String text) {
        if (image == null || StringUtils.isEmpty(text)) {
            return;
        }
        if (items == null) {
            items = Collections.synchronizedList(new LinkedList());
        }
        int index = 0;
        for (int i = 0; i < items.size(); i++) {
            if (((int) ((Triple) items.get(i)).getFirst()) == resId) {
                items.remove(i);
                index = i;
                break;
            }
        }
        items.add(index, new Triple(resId, image, text));
    }

    private void hideViewsOnUi() {
        hideViews();
    }

    private void expandAppBarOnUi() {
        expandAppBar();
    }

    /**
     * For a queue of 3 starting at 0, the steps show entries 1, 2 and then 3 mod 3, which is 0,
     * after which index resets to 0. Each step reschedules itself until cancelled.
     */
    private synchronized void advanceQueue() {
        if (!running.get()) {
            return;
        }
        index.incrementAndGet();
        final Triple item = (Triple) queue.get(index.get() % queue.size());
        postNext(item.getSecond(), (String) item.getThird());
        if (index.get() == queue.size()) {
            index.set(0);
        }
        scheduleAutoAdvance();
    }

    private void adjustHeight() {
        ViewGroup.LayoutParams lp = collapsingToolbar.getLayoutParams();
        // For example, a 600 px header with a 16 px margin_edge gives a 568 px toolbar.
        lp.height = headerView.getHeight() - 2 * DisplayUtils.getDimensionPixelSize(R.dimen.margin_edge);
        collapsingToolbar.setLayoutParams(lp);
    }

    /**
     * p is the collapsed fraction clamped to 0 to 1. With height 400 and offset -100, p is 0.25:
     * the overlay alpha byte is 51, the blocker moves down a quarter of its height, and the
     * content alpha becomes 0.25. At offset 0, p is 0.
     */
    private void onOffsetChanged(AppBarLayout layout, int offset) {
        final int height = this.collapsingToolbar.getHeight();
        if (height == 0) {
            return;
        }
        final float p = Math.max(Math.min(1f - (float) (height + offset) * 1.0f / (float) height, 1f),
                0f);
        // The hex value becomes the alpha byte of a black background, reaching 80% opacity when
        // fully collapsed.
        final String hex = ColorUtils.toHex((int) (0.8f * p * 255f));
        coordinator.setBackgroundColor(Color.parseColor("#" + hex + "000000"));
        blockerView.setTranslationY(((float) blockerView.getHeight()) * p);
        // The content fades with 1 - 3p, reaching 0 once a third of the bar has collapsed.
        contentView.setAlpha(Math.min(1f, 1f - 3f * p));
        contentView.setTranslationY(offset);
        // When fully expanded the overlay gets alpha 0, which is the state isOverlayVisible
        // reports as hidden, so title clicks work again.
        if (p == 0f) {
            closeView.setVisibility(View.INVISIBLE);
            coordinator.setAlpha(0F);
        } else {
            closeView.setVisibility(View.VISIBLE);
            coordinator.setAlpha(1F);
        }
    }

    private void onCloseClick(View v) {
        postExpandAppBar();
    }
}
