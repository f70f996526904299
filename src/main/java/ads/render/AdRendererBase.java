package ads.render;

import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bratelio.sticker.R;
import com.facebook.drawee.view.SimpleDraweeView;

import ads.AdWrapper;

/**
 * Shows one kind of loaded ad in a view and frees it afterwards.
 */
public abstract class AdRendererBase {
    public abstract boolean canRender(AdWrapper ad);

    public abstract void render(Context context, ViewGroup parent, View mediaView, AdWrapper ad, String pid);

    public abstract void destroy(AdWrapper ad);

    /**
     * A fresh container for a banner: the banner goes into fl_ad or ad_view_wrapper.
     */
    protected View createAdContainer(AdWrapper ad, Context context) {
        return LayoutInflater.from(context).inflate(R.layout.ads_banner_container, null, false);
    }

    /**
     * Empty text hides the view.
     */
    protected void bindText(String text, TextView view) {
        if (view == null) {
            return;
        }
        if (text == null || text.isEmpty()) {
            view.setVisibility(View.GONE);
        } else {
            view.setText(text);
            view.setVisibility(View.VISIBLE);
        }
    }

    protected void loadIcon(String url, SimpleDraweeView view, View shadow, boolean round) {
        view.setVisibility(View.VISIBLE);
        if (shadow != null) {
            shadow.setVisibility(View.VISIBLE);
        }
        view.setImageURI(Uri.parse(url));
    }

    protected void loadImage(Context context, String url, SimpleDraweeView view) {
        if (view != null) {
            view.setVisibility(View.VISIBLE);
            view.setImageURI(Uri.parse(url));
        }
    }

    protected void loadMediaImage(Context context, String url, SimpleDraweeView view, boolean visible) {
        view.setImageURI(Uri.parse(url));
        view.setVisibility(visible ? View.VISIBLE : View.GONE);
    }
}
