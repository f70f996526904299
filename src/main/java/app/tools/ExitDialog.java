/*
 * Full-screen exit dialog that shows a native ad supplied through setAd, with buttons that the
 * caller's listeners or the current mode decide. The constructor flag searchMode picks the ad
 * layout, the placement key and which buttons are shown. The mode read from ModeHolder picks the
 * title, the action text and where the action button leads. setAd has to be called before the
 * dialog is created, because onCreate wires no views without an ad. Dismissing the dialog releases
 * the ad.
 */
package app.tools;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.calrolin.common.utils.AppUtils;
import com.bratelio.sticker.R;
import com.bratelio.sticker.moudle.maker.ToolsMakerProcess;

import ads.manager.AdPlacementKeys;

import adutil.AdRenderer;

import app.dialog.BaseDialog;

import ads.AdWrapper;

import analytics.EventTracker;

import app.config2.ConfigLoader;

/**
 * 退出弹窗，带原生广告。确认按钮按模式跳转搜索页或工具页。
 */
public class ExitDialog extends BaseDialog {
    private AdWrapper ad;
    private View.OnClickListener primaryClickListener;
    private View.OnClickListener secondaryClickListener;
    private View.OnClickListener backClickListener;
    /**
     * This is read once per dialog from the shared ModeHolder, so every dialog in the process sees
     * the same mode.
     */
    private ModeHolder.Mode mode = ModeHolder.INSTANCE.getMode();
    private boolean searchMode;

    public ExitDialog(Context context, boolean withRate) {
        super(context, R.style.AdFullScreenDialog);
        // The withRate argument is kept as searchMode. It decides the layout, and it is
        // independent of mode.
        this.searchMode = withRate;
    }

    private void onPrimaryClicked(View view) {
        // Each click handler dismisses first and only then calls out. Any onDismissed release
        // therefore runs before the listener or the navigation.
        dismiss();
        if (primaryClickListener != null) {
            primaryClickListener.onClick(view);
        }
    }

    private void onSecondaryClicked(View view) {
        dismiss();
        // The destination comes from mode, not searchMode, so a search-styled dialog can still
        // open the tools gallery.
        if (mode == ModeHolder.Mode.SEARCH) {
            openSearchQuit(getContext());
        } else {
            openToolQuit(getContext());
        }
    }

    private void onBackClicked(View view) {
        dismiss();
        if (backClickListener != null) {
            backClickListener.onClick(view);
        }
    }

    private void onDismissed(DialogInterface dialog) {
        // This runs on every dismiss path: button clicks, back press and any other close.
        AdRenderer.release(ad);
    }

    private void openSearchQuit(Context context) {
        FragmentActivity activity = null;
        // Both callers pass getContext(), so this check and the unwrap below look at the same
        // object. If neither yields a FragmentActivity, nothing is tracked or opened.
        if (context instanceof FragmentActivity) {
            activity = (FragmentActivity) context;
        } else if (getContext() instanceof ContextThemeWrapper) {
            Context dialogActivity = ((ContextThemeWrapper) getContext()).getBaseContext();
            if (dialogActivity instanceof FragmentActivity) {
                activity = (FragmentActivity) dialogActivity;
            }
        }

        if (activity != null) {
            EventTracker.track("Main_Quit_Search");
            ToolsMakerProcess.create().openSearch(activity, "QuitAD", null);
        }
    }

    private void openToolQuit(Context context) {
        FragmentActivity activity = null;
        if (context instanceof FragmentActivity) {
            activity = (FragmentActivity) context;
        } else if (getContext() instanceof ContextThemeWrapper) {
            Context dialogActivity = ((ContextThemeWrapper) getContext()).getBaseContext();
            if (dialogActivity instanceof FragmentActivity) {
                activity = (FragmentActivity) dialogActivity;
            }
        }

        if (activity != null) {
            EventTracker.track("Main_Quit_Tool_Click");
            ToolsMakerProcess.create().openGalleryFromActivity(activity, "QuitAD");
        }
    }

    private void shakeIcon() {
        // This guards against a back press arriving before the layout exists or against a layout
        // without the icon.
        if (contentView != null && contentView.findViewById(R.id.dialog_loading_icon) != null) {
            // The view rotates 0 to 5 to 0 to -5 to 0 degrees over 150 ms. With 2 repeats it plays
            // three times, about 450 ms in all. A null interpolator makes the animation linear.
            ObjectAnimator rotationAnimator = ObjectAnimator.ofFloat(contentView.findViewById(R.id.dialog_loading_icon), "rotation", 0f, 5f, 0f, -5f, 0f)
                    .setDuration(150);
            rotationAnimator.setRepeatCount(2);
            rotationAnimator.setInterpolator(null);
            rotationAnimator.start();
        }
    }

    @Override
    protected void initView() {
        contentView = View.inflate(getContext(), R.layout.toolbox_dialog_exit_ad, null);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Outside search mode, back acts like the primary button and passes contentView as the
        // clicked view. In search mode this method only adds the shake, and whether the dialog
        // still closes depends on the super call.
        if (!searchMode) {
            dismiss();
            if (primaryClickListener != null) {
                primaryClickListener.onClick(contentView);
            }
        } else {
            shakeIcon();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Without an ad, no listener is set on any button and no dismiss listener is set, so
        // AdRenderer.release is never reached.
        if (ad == null) {
            return;
        }

        if (searchMode) {
            contentView.findViewById(R.id.button_rate).setVisibility(View.GONE);
            contentView.findViewById(R.id.space_rate).setVisibility(View.GONE);
            contentView.findViewById(R.id.space_top_right).setVisibility(View.GONE);
            contentView.findViewById(R.id.content_container).setBackgroundColor(getContext().getResources().getColor(R.color.whiteStatus));
            // This converts 8 dp to pixels for an equal padding on all four sides.
            int pd = AppUtils.dp2px(8.0f);
            contentView.findViewById(R.id.content_container).setPadding(pd, pd, pd, pd);
            // When the config flag is set, right-to-left direction mirrors the order of the
            // floating button's children.
            contentView.findViewById(R.id.expect_floating_btn)
                    .setLayoutDirection(ConfigLoader.getInstance().isAdMainQuitReverse() ? View.LAYOUT_DIRECTION_RTL : View.LAYOUT_DIRECTION_LTR);
        } else {
            contentView.findViewById(R.id.expect_floating_btn).setVisibility(View.GONE);
        }
        // The rate button is wired in both modes, even though search mode hides it above.
        contentView.findViewById(R.id.button_rate).setOnClickListener(this::onPrimaryClicked);
        TextView textView = contentView.findViewById(R.id.text_title);
        TextView actionButton = contentView.findViewById(R.id.button_okay);
        if (mode == ModeHolder.Mode.SEARCH) {
            textView.setText(R.string.sticker_make_exit_title);
            actionButton.setText(R.string.exit_go);
        } else {
            textView.setText(R.string.like_find_title);
            actionButton.setText(R.string.exit_download);
        }
        actionButton.setOnClickListener(this::onSecondaryClicked);
        contentView.findViewById(R.id.button_cancel).setOnClickListener(this::onBackClicked);
        final FrameLayout adHolder = contentView.findViewById(R.id.ad_holder);
        // The layout and the placement key both follow searchMode, so the rendered view and the
        // key always belong to the same variant.
        View customContent = LayoutInflater.from(getContext()).inflate(searchMode ? R.layout.layout_native_ad_search : R.layout.layout_native_ad_tools, null);
        AdRenderer.render(getContext(), adHolder, customContent, ad, searchMode ? AdPlacementKeys.searchExitKey() : AdPlacementKeys.toolsExitKey());
        contentView.findViewById(R.id.view_ad_outside).setVisibility(View.GONE);
        // This is registered last, and only after rendering, so a release happens only for an ad
        // that was actually shown.
        setOnDismissListener(this::onDismissed);
    }

    public void setAd(AdWrapper ad) {
        this.ad = ad;
    }

    public void setPrimaryClickListener(View.OnClickListener dialogClickListener) {
        this.primaryClickListener = dialogClickListener;
    }

    public void setSecondaryClickListener(View.OnClickListener dialogClickListener) {
        this.secondaryClickListener = dialogClickListener;
    }

    public void setBackClickListener(View.OnClickListener dialogClickListener) {
        this.backClickListener = dialogClickListener;
    }
}
