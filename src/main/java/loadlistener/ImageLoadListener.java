package loadlistener;

import android.graphics.drawable.Drawable;

import com.bumptech.glide.request.RequestListener;

/** Hears how a Glide load into an ImageView ends. */
public interface ImageLoadListener extends RequestListener<Drawable> {
}
