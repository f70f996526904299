/*
 * Lays a Google native ad out in a media view the app supplies. render wraps that view in a new
 * NativeAdView inserted into the parent, registers the headline, body, icon and call-to-action
 * views it finds, and fills them from the NativeAd. It then loads the icon and the first image and
 * finally hands the ad to the NativeAdView. Each lookup accepts a missing view, so one method
 * serves layouts that carry only some of the ids.
 */
package app.ads.render;

import android.content.Context;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.URLUtil;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.google.android.gms.ads.nativead.MediaView;
import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.nativead.NativeAdView;
import com.bratelio.sticker.R;
import com.bratelio.sticker.ads.widget.RectFrameLayout;

import java.util.List;

import ads.render.AdRendererBase;

import ads.AdWrapper;

import admobinfo.AdMobWrapper;

public class NativeAdRenderer extends AdRendererBase {
    @Override
    public boolean canRender(AdWrapper ad) {
        if (ad instanceof AdMobWrapper && ad.getAdObject() instanceof NativeAd) {
            return true;
        }

        return false;
    }

    @Override
    public void render(Context context, ViewGroup parent, View mediaView, AdWrapper ad, String pid) {
       NativeAd nativeAd = (NativeAd) ad.getAdObject();

        RectFrameLayout rl = mediaView.findViewById(R.id.fl_content_preview);
        if (rl != null) {
            rl.setRatio(0.5235602f);
        }

        SimpleDraweeView imgIcon = mediaView.findViewById(R.id.iv_ad_image);
        if (imgIcon != null) {
            // Hidden up front; loadImage later receives this view when the ad has an image.
            imgIcon.setVisibility(View.GONE);
        }

        // A parent that already holds a media_image view gets the ad view at index 1, after its
        // first child; otherwise the ad view goes first.
        boolean trueStyle = parent.findViewById(R.id.media_image) != null;
        int mediaContainerIndex = trueStyle ? 1 : 0;

        NativeAdView adView = new NativeAdView(context);
        adView.setId(R.id.ad_view);
        parent.addView(adView, mediaContainerIndex);

        // Read from the layout params the parent assigned when the ad view was added.
        int height = adView.getLayoutParams().height;
        adView.addView(mediaView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));

        // These lookups search the ad view, which now contains mediaView, so they find the views
        // of the supplied layout.
        TextView tvHeadline = adView.findViewById(R.id.tv_ad_title);
        if (tvHeadline != null) {
            adView.setHeadlineView(tvHeadline);
        }

        TextView tvBody = adView.findViewById(R.id.tv_ad_body);
        if(tvBody != null) {
            adView.setBodyView(tvBody);
        }

        SimpleDraweeView imgLogo = adView.findViewById(R.id.iv_ad_logo);
        if (imgLogo != null) {
            adView.setIconView(imgLogo);
        }

        TextView tvCta = adView.findViewById(R.id.tv_cta);
        if (tvCta != null) {
            adView.setCallToActionView(tvCta);
        }

        // Shown by default and hidden again below when there is no usable icon.
        View cvLogoShadow = adView.findViewById(R.id.cv_content_preview_logo_shadow);
        if (cvLogoShadow != null) {
            cvLogoShadow.setVisibility(View.VISIBLE);
        }


        bindText(nativeAd.getHeadline(), tvHeadline);

        bindText(nativeAd.getBody(), tvBody);

        bindText(nativeAd.getCallToAction(), tvCta);

        NativeAd.Image icon = nativeAd.getIcon();

        if (icon != null) {
            Uri tuIcon = icon.getUri();
        }

        // Any missing piece hides the logo and its shadow, but only when the logo view exists.
        if (icon == null || icon.getUri() == null || imgLogo == null) {
            if (imgLogo != null) {
                imgLogo.setVisibility(View.GONE);
                if (cvLogoShadow != null)
                    cvLogoShadow.setVisibility(View.GONE);
            }
        } else {
            String url = icon.getUri().toString();
            // Only http and https URLs are loaded; any other scheme leaves the logo visible but
            // empty.
            if (URLUtil.isNetworkUrl(url)) {
                loadIcon(url, imgLogo, cvLogoShadow, false);
            }
        }

        FrameLayout mediaContainer = mediaView.findViewById(R.id.media_container);
        if (mediaContainer != null) {
            // A new MediaView is created on each render and registered as the ad's media view.
            MediaView nativeMediaView = new MediaView(context);
            mediaContainer.addView(nativeMediaView);
            adView.setMediaView(nativeMediaView);
        }

        final List<NativeAd.Image> images = nativeAd.getImages();
        // Only the first image is used, both for the image view in mediaView and for the parent's
        // media_image view.
        if (images != null && images.size() > 0 && images.get(0).getUri() != null) {
            String url = nativeAd.getImages().get(0).getUri().toString();
            loadImage(context, url, imgIcon);
            bindMediaImage(context, url, pid, parent, mediaView);
        }


        // Done last, after every asset view has been registered.
        adView.setNativeAd(nativeAd);
    }

    private void bindMediaImage(Context context, String url, String pid, ViewGroup parent, View mediaView) {
        // Searches the parent rather than mediaView; a parent without media_image gets nothing.
        SimpleDraweeView imgIcon = parent.findViewById(R.id.media_image);
        if (imgIcon != null) {
            loadMediaImage(context, url, imgIcon, true);
        }
    }

    @Override
    public void destroy(AdWrapper ad) {
        ((NativeAd) ad.getAdObject()).destroy();
    }

}
