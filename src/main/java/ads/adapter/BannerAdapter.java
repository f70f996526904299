/*
 * Places a banner view from an AdWrapper into a host container and releases it on destroy.
 * canRender accepts only PlacementHolder wrappers that hold an MBBannerView. render first detaches
 * the banner and any container left from an earlier render. It then builds a new container with
 * createAdContainer, sizes the banner from the BannerConfig's dp size and centres it. Finally it
 * stores the container as the banner's tag, so the next render can find and detach it.
 */
package ads.adapter;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.mbridge.msdk.out.BannerSize;
import com.mbridge.msdk.out.MBBannerView;
import com.bratelio.sticker.R;

import ads.render.AdRendererBase;
import ads.AdWrapper;
import dimen.DimenUtils;
import mbridge.BannerConfig;
import mbridge.PlacementHolder;

public class BannerAdapter extends AdRendererBase {

    @Override
    public void destroy(AdWrapper adObject) {
        // The cast is unchecked, so callers must pass only wrappers that canRender accepted; any
        // other ad object throws ClassCastException here and in render.
        MBBannerView bannerView = (MBBannerView) adObject.getAdObject();
        bannerView.release();
    }

    @Override
    public boolean canRender(AdWrapper adWrapper) {
        return adWrapper instanceof PlacementHolder && adWrapper.getAdObject() instanceof MBBannerView;
    }

    @Override
    public void render(Context context, ViewGroup rootView, View adView, AdWrapper adObject, String place) {
        MBBannerView bannerView = (MBBannerView) adObject.getAdObject();

        ViewParent parent = bannerView.getParent();
        // A View may have only one parent, so adding an attached banner again would throw
        // IllegalStateException. Note that removeAllViews also clears any siblings the old parent
        // held.
        if (parent != null) {
            ((ViewGroup) parent).removeAllViews();

            // the wrapper view from an earlier show is kept as the banner's tag
            Object tag = bannerView.getTag();
            if (tag instanceof ViewGroup) {
                ViewGroup wrapper = (ViewGroup) tag;
                if (wrapper.getParent() != null)
                    ((ViewGroup) wrapper.getParent()).removeAllViews();
            }
        }

        rootView.removeAllViews();
        // getAdInfo must return a BannerConfig; its width and height are in dp and are converted
        // to pixels before the banner is added.
        BannerSize bannerSize = ((BannerConfig) adObject.getAdInfo()).getAdSize();
        int width = DimenUtils.dpToPx(bannerSize.getWidth());
        int height = DimenUtils.dpToPx(bannerSize.getHeight());
        View wrapper = createAdContainer(adObject, rootView.getContext());
        ViewGroup containerView = wrapper.findViewById(R.id.ad_view_wrapper);
        ViewGroup.LayoutParams bannerLayoutParams = new ViewGroup.LayoutParams(width, height);
        containerView.addView(bannerView, 0, bannerLayoutParams);
        rootView.addView(wrapper);
        // This tag is read back at the top of the next render, which detaches this container
        // before a new one is built.
        bannerView.setTag(wrapper);

        // addView turns plain params into the container's own LayoutParams type when that
        // container requires it, so which branch runs depends on the kind of ViewGroup behind
        // ad_view_wrapper; for any other type no centring is applied.
        ViewGroup.LayoutParams layoutParams = bannerView.getLayoutParams();
        if (layoutParams instanceof FrameLayout.LayoutParams) {
            ((FrameLayout.LayoutParams) layoutParams).gravity = Gravity.CENTER;
        } else if (layoutParams instanceof RelativeLayout.LayoutParams) {
            ((RelativeLayout.LayoutParams) layoutParams).addRule(RelativeLayout.CENTER_IN_PARENT);
        } else if (layoutParams instanceof LinearLayout.LayoutParams) {
            ((LinearLayout.LayoutParams) layoutParams).gravity = Gravity.CENTER;
        }
        rootView.requestLayout();
    }
}
