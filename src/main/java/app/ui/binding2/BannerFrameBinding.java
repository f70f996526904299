/*
 * Inflates or binds the banner_frame layout. It collects an image and a frame, plus three included
 * sub-layouts that are each wrapped in their own binding class. bind resolves views in a fixed
 * order. Each include is wrapped as soon as its view is found, before the next lookup runs. The
 * result exposes the nested bindings as fields, so callers reach views inside an include through
 * that include's binding.
 */
package app.ui.binding2;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.bratelio.sticker.R;

public final class BannerFrameBinding implements ViewBinding {
    @NonNull
    private final FrameLayout rootView;

    @NonNull
    public final ImageView bannerImage;

    /**
     * Binding for the included view found under header_include. It is built during bind, not on
     * first access.
     */
    @NonNull
    public final CardButtonBinding headerInclude;

    @NonNull
    public final FrameLayout bannerFrame;

    @NonNull
    public final FrameRootBinding footerInclude;

    @NonNull
    public final StickerFooterBinding extraInclude;

    private BannerFrameBinding(@NonNull FrameLayout rootView, @NonNull ImageView bannerImage,
            @NonNull CardButtonBinding headerInclude, @NonNull FrameLayout bannerFrame,
            @NonNull FrameRootBinding footerInclude, @NonNull StickerFooterBinding extraInclude) {
        this.rootView = rootView;
        this.bannerImage = bannerImage;
        this.headerInclude = headerInclude;
        this.bannerFrame = bannerFrame;
        this.footerInclude = footerInclude;
        this.extraInclude = extraInclude;
    }

    @Override
    @NonNull
    public FrameLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static BannerFrameBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // The layout is inflated with attach set to false so that the inflated root is returned,
        // while parent still supplies its layout params. It is then added to the parent by hand. A
        // true attachToParent therefore needs a non-null parent.
        View root = inflater.inflate(R.layout.banner_frame, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static BannerFrameBinding bind(@NonNull View rootView) {
        int id;
        missingId: {
            id = R.id.banner_image;
            ImageView bannerImage = ViewBindings.findChildViewById(rootView, id);
            if (bannerImage == null) {
                break missingId;
            }

            id = R.id.header_include;
            View headerInclude = ViewBindings.findChildViewById(rootView, id);
            if (headerInclude == null) {
                break missingId;
            }
            // The include view is handed straight to CardButtonBinding.bind. Any exception thrown
            // there leaves this method directly, without passing through the missingId label or
            // the message below.
            CardButtonBinding bindheaderInclude = CardButtonBinding.bind(headerInclude);

            id = R.id.banner_frame;
            FrameLayout bannerFrame = ViewBindings.findChildViewById(rootView, id);
            if (bannerFrame == null) {
                break missingId;
            }

            id = R.id.footer_include;
            View footerInclude = ViewBindings.findChildViewById(rootView, id);
            if (footerInclude == null) {
                break missingId;
            }
            // As with the header, the footer include is bound before the banner_frame lookup
            // result is used. A failure inside FrameRootBinding.bind therefore escapes before
            // extra_include is even checked.
            FrameRootBinding bindfooterInclude = FrameRootBinding.bind(footerInclude);

            id = R.id.extra_include;
            View extraInclude = ViewBindings.findChildViewById(rootView, id);
            if (extraInclude == null) {
                break missingId;
            }
            StickerFooterBinding bindextraInclude = StickerFooterBinding.bind(extraInclude);

            // The root must be a FrameLayout for this cast to succeed; the three nested bindings
            // are passed in the order the constructor declares them.
            return new BannerFrameBinding((FrameLayout) rootView, bannerImage, bindheaderInclude,
                    bannerFrame, bindfooterInclude, bindextraInclude);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
