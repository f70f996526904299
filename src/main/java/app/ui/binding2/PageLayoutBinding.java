/*
 * Gives typed, named access to every required child view of one inflated layout, so callers never
 * look views up themselves. A tree comes from inflate or from an existing root view. Inflate
 * inflates the layout resource, optionally adds it to a parent, and hands it to bind. Bind finds
 * each child by its resource id under the root and passes them all to the private constructor. If
 * any lookup misses, bind throws a NullPointerException naming that id, so a binding exists only
 * when every field can be filled. All fields are final and set once, so later changes to the tree
 * are not reflected.
 */
package app.ui.binding2;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Space;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.facebook.drawee.view.SimpleDraweeView;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.calrolin.uikit.widget.loading.LoadingView;
import com.calrolin.widget.accentcolorswiperefreshlayout.AccentColorSwipeRefreshLayout;
import com.calrolin.widget.cardlayout.CardLinearLayout;
import com.bratelio.sticker.R;
import com.bratelio.sticker.widgets.ProgressBtn;
import com.bratelio.sticker.widgets.SearchFlipView;

/**
 * The class is final and its constructor private, so instances come only from bind, either called
 * directly or reached through inflate. Each instance belongs to exactly one view tree and keeps a
 * reference to each of its bound views for as long as the instance is reachable.
 */
public final class PageLayoutBinding implements ViewBinding {
    /**
     * Typed as LinearLayout because bind casts the root to that type before constructing. The
     * field is private and exposed only through getRoot, which gives it the ViewBinding contract.
     */
    @NonNull
    private final LinearLayout root;

    /**
     * Each public field is the view bind found under the R.id constant of the same name. None is
     * ever null, because bind throws before construction when any lookup returns null.
     */
    @NonNull
    public final AppBarLayout appBarLayout;

    @NonNull
    public final ConstraintLayout constraintLayoutA;

    @NonNull
    public final ConstraintLayout constraintLayoutB;

    @NonNull
    public final ConstraintLayout constraintLayoutC;

    @NonNull
    public final ConstraintLayout constraintLayoutD;

    @NonNull
    public final ConstraintLayout constraintLayoutE;

    @NonNull
    public final CoordinatorLayout coordinatorLayout;

    @NonNull
    public final FrameLayout frameLayoutA;

    @NonNull
    public final FrameLayout frameLayoutB;

    @NonNull
    public final FrameLayout frameLayoutC;

    @NonNull
    public final FrameLayout frameLayoutD;

    @NonNull
    public final FrameLayout frameLayoutE;

    @NonNull
    public final ImageView imageView;

    @NonNull
    public final LinearLayout linearLayoutA;

    @NonNull
    public final LinearLayout linearLayoutB;

    @NonNull
    public final LinearLayout linearLayoutC;

    @NonNull
    public final LoadingView loadingView;

    @NonNull
    public final ProgressBtn progressBtnA;

    @NonNull
    public final ProgressBtn progressBtnB;

    /**
     * The declared type acts as the cast target for the generic lookup in bind. If a layout puts a
     * different view class under this id, bind fails with ClassCastException at the assignment,
     * not later at use.
     */
    @NonNull
    public final RecyclerView recyclerView;

    @NonNull
    public final SearchFlipView searchFlipView;

    @NonNull
    public final Space spaceView;

    @NonNull
    public final AccentColorSwipeRefreshLayout swipeRefreshLayout;

    @NonNull
    public final AppCompatImageView imageButtonA;

    @NonNull
    public final AppCompatImageView imageButtonB;

    @NonNull
    public final AppCompatImageView imageButtonC;

    @NonNull
    public final CardLinearLayout cardLinearLayout;

    @NonNull
    public final CardView cardViewA;

    @NonNull
    public final CardView cardViewB;

    @NonNull
    public final CardView cardViewC;

    @NonNull
    public final CardView cardViewD;

    @NonNull
    public final CollapsingToolbarLayout collapsingToolbar;

    @NonNull
    public final SimpleDraweeView draweeViewA;

    @NonNull
    public final SimpleDraweeView draweeViewB;

    @NonNull
    public final TextView textViewA;

    @NonNull
    public final TextView textViewB;

    @NonNull
    public final TextView textViewC;

    @NonNull
    public final TextView textViewD;

    @NonNull
    public final TextView textViewE;

    @NonNull
    public final TextView textViewF;

    @NonNull
    public final TextView textViewG;

    @NonNull
    public final TextView textViewH;

    @NonNull
    public final TextView textViewI;

    @NonNull
    public final TextView titleTextA;

    @NonNull
    public final TextView titleTextB;

    /**
     * Stores the views exactly as given and checks nothing, relying on bind to have rejected every
     * null. The parameter order follows the order in which bind finds the views, not the order in
     * which the fields are declared. A new view must therefore go into the same position in both
     * this list and the call at the end of bind.
     */
    private PageLayoutBinding(@NonNull LinearLayout rootView, @NonNull LoadingView loadingView,
            @NonNull FrameLayout frameLayoutA, @NonNull FrameLayout frameLayoutB,
            @NonNull ProgressBtn progressBtnA, @NonNull CardView cardViewA,
            @NonNull TextView titleTextA, @NonNull TextView titleTextB,
            @NonNull LinearLayout linearLayoutA, @NonNull AppBarLayout appBarLayout,
            @NonNull TextView textViewA, @NonNull ImageView imageView,
            @NonNull ConstraintLayout constraintLayoutA, @NonNull AppCompatImageView imageButtonA,
            @NonNull CollapsingToolbarLayout collapsingToolbar, @NonNull TextView textViewB,
            @NonNull TextView textViewC, @NonNull AppCompatImageView imageButtonB,
            @NonNull FrameLayout frameLayoutC, @NonNull ConstraintLayout constraintLayoutB,
            @NonNull Space spaceView, @NonNull LinearLayout linearLayoutB,
            @NonNull LinearLayout linearLayoutC, @NonNull FrameLayout frameLayoutD,
            @NonNull AccentColorSwipeRefreshLayout swipeRefreshLayout, @NonNull ConstraintLayout constraintLayoutC,
            @NonNull ConstraintLayout constraintLayoutD, @NonNull TextView textViewD,
            @NonNull TextView textViewE, @NonNull CoordinatorLayout coordinatorLayout,
            @NonNull ProgressBtn progressBtnB, @NonNull SearchFlipView searchFlipView,
            @NonNull CardLinearLayout cardLinearLayout, @NonNull CardView cardViewB,
            @NonNull TextView textViewF, @NonNull TextView textViewG,
            @NonNull AppCompatImageView imageButtonC, @NonNull TextView textViewH,
            @NonNull RecyclerView recyclerView, @NonNull TextView textViewI,
            @NonNull ConstraintLayout constraintLayoutE, @NonNull FrameLayout frameLayoutE,
            @NonNull SimpleDraweeView draweeViewA, @NonNull SimpleDraweeView draweeViewB,
            @NonNull CardView cardViewC, @NonNull CardView cardViewD) {
        // The root is the view bind received, after its cast to LinearLayout.
        this.root = rootView;
        this.loadingView = loadingView;
        this.frameLayoutA = frameLayoutA;
        this.frameLayoutB = frameLayoutB;
        this.progressBtnA = progressBtnA;
        this.cardViewA = cardViewA;
        this.titleTextA = titleTextA;
        this.titleTextB = titleTextB;
        this.linearLayoutA = linearLayoutA;
        this.appBarLayout = appBarLayout;
        this.textViewA = textViewA;
        this.imageView = imageView;
        this.constraintLayoutA = constraintLayoutA;
        this.imageButtonA = imageButtonA;
        this.collapsingToolbar = collapsingToolbar;
        this.textViewB = textViewB;
        this.textViewC = textViewC;
        this.imageButtonB = imageButtonB;
        this.frameLayoutC = frameLayoutC;
        this.constraintLayoutB = constraintLayoutB;
        this.spaceView = spaceView;
        this.linearLayoutB = linearLayoutB;
        this.linearLayoutC = linearLayoutC;
        this.frameLayoutD = frameLayoutD;
        this.swipeRefreshLayout = swipeRefreshLayout;
        this.constraintLayoutC = constraintLayoutC;
        this.constraintLayoutD = constraintLayoutD;
        this.textViewD = textViewD;
        this.textViewE = textViewE;
        this.coordinatorLayout = coordinatorLayout;
        this.progressBtnB = progressBtnB;
        this.searchFlipView = searchFlipView;
        this.cardLinearLayout = cardLinearLayout;
        this.cardViewB = cardViewB;
        this.textViewF = textViewF;
        this.textViewG = textViewG;
        this.imageButtonC = imageButtonC;
        this.textViewH = textViewH;
        this.recyclerView = recyclerView;
        this.textViewI = textViewI;
        this.constraintLayoutE = constraintLayoutE;
        this.frameLayoutE = frameLayoutE;
        this.draweeViewA = draweeViewA;
        this.draweeViewB = draweeViewB;
        this.cardViewC = cardViewC;
        this.cardViewD = cardViewD;
    }

    /**
     * The narrower LinearLayout return type covariantly overrides ViewBinding's View return.
     * Callers therefore get LinearLayout methods without casting.
     */
    @Override
    @NonNull
    public LinearLayout getRoot() {
        return root;
    }

    /**
     * Convenience form for when there is no parent to attach to.
     */
    @NonNull
    public static PageLayoutBinding inflate(@NonNull LayoutInflater inflater) {
        // With a null parent, LayoutInflater cannot build layout params for the root. The layout
        // root's own layout attributes are then dropped until the caller adds the view somewhere
        // with params of its own.
        return inflate(inflater, null, false);
    }

    /**
     * The parent, when given, lends its layout params to the inflated root even if attachToParent
     * is false.
     */
    @NonNull
    public static PageLayoutBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // False is always passed here, so the inflater returns the inflated root itself rather
        // than the parent. Attaching is done separately below.
        View root = inflater.inflate(R.layout.page_layout, parent, false);
        // A true attachToParent needs a non-null parent, since addView is called on it directly.
        if (attachToParent) {
            // Attaching happens before bind runs. If bind then throws for a missing view, the
            // inflated tree is still left in the parent.
            parent.addView(root);
        }
        // Bind receives the inflated root, never the parent, so lookups search only the new tree.
        return bind(root);
    }

    /**
     * Looks up the views in a fixed order, and the first miss ends the search. Works on any tree
     * that contains these ids, not only one made by inflate, but the root must be a LinearLayout
     * for the final cast.
     */
    @NonNull
    public static PageLayoutBinding bind(@NonNull View rootView) {

        // Declared outside the block so that after a break it still holds the id that failed. For
        // example, if loadingView is found but frameLayoutA is not, id equals R.id.frameLayoutA
        // when the exception is built.
        int id;
        // The labeled block gives a single error exit. Each break jumps past the return straight
        // to the code after the block, which is reached only on a miss, because the block
        // otherwise always returns.
        missingId: {
            id = R.id.loadingView;
            // ViewBindings.findChildViewById returns null when rootView is not a ViewGroup, so
            // such a root fails at this first lookup. Otherwise it searches the root's children
            // and their descendants, so an id set on rootView itself is not matched.
            LoadingView loadingView = ViewBindings.findChildViewById(rootView, id);
            if (loadingView == null) {
                break missingId;
            }

            id = R.id.frameLayoutA;
            FrameLayout frameLayoutA = ViewBindings.findChildViewById(rootView, id);
            if (frameLayoutA == null) {
                break missingId;
            }

            id = R.id.frameLayoutB;
            FrameLayout frameLayoutB = ViewBindings.findChildViewById(rootView, id);
            if (frameLayoutB == null) {
                break missingId;
            }

            id = R.id.progressBtnA;
            ProgressBtn progressBtnA = ViewBindings.findChildViewById(rootView, id);
            if (progressBtnA == null) {
                break missingId;
            }

            id = R.id.cardViewA;
            CardView cardViewA = ViewBindings.findChildViewById(rootView, id);
            if (cardViewA == null) {
                break missingId;
            }

            id = R.id.titleTextA;
            TextView titleTextA = ViewBindings.findChildViewById(rootView, id);
            if (titleTextA == null) {
                break missingId;
            }

            id = R.id.titleTextB;
            TextView titleTextB = ViewBindings.findChildViewById(rootView, id);
            if (titleTextB == null) {
                break missingId;
            }

            id = R.id.linearLayoutA;
            LinearLayout linearLayoutA = ViewBindings.findChildViewById(rootView, id);
            if (linearLayoutA == null) {
                break missingId;
            }

            // Lookups do not depend on one another. Their order only decides which id is reported
            // when several are missing; the first in this sequence wins.
            id = R.id.appBarLayout;
            AppBarLayout appBarLayout = ViewBindings.findChildViewById(rootView, id);
            if (appBarLayout == null) {
                break missingId;
            }

            id = R.id.textViewA;
            TextView textViewA = ViewBindings.findChildViewById(rootView, id);
            if (textViewA == null) {
                break missingId;
            }

            id = R.id.imageView;
            ImageView imageView = ViewBindings.findChildViewById(rootView, id);
            if (imageView == null) {
                break missingId;
            }

            id = R.id.constraintLayoutA;
            ConstraintLayout constraintLayoutA = ViewBindings.findChildViewById(rootView, id);
            if (constraintLayoutA == null) {
                break missingId;
            }

            id = R.id.imageButtonA;
            AppCompatImageView imageButtonA = ViewBindings.findChildViewById(rootView, id);
            if (imageButtonA == null) {
                break missingId;
            }

            // The result is assigned without an explicit cast, but the generic return still casts
            // to CollapsingToolbarLayout here.
            id = R.id.collapsingToolbar;
            CollapsingToolbarLayout collapsingToolbar = ViewBindings.findChildViewById(rootView, id);
            if (collapsingToolbar == null) {
                break missingId;
            }

            id = R.id.textViewB;
            TextView textViewB = ViewBindings.findChildViewById(rootView, id);
            if (textViewB == null) {
                break missingId;
            }

            id = R.id.textViewC;
            TextView textViewC = ViewBindings.findChildViewById(rootView, id);
            if (textViewC == null) {
                break missingId;
            }

            id = R.id.imageButtonB;
            AppCompatImageView imageButtonB = ViewBindings.findChildViewById(rootView, id);
            if (imageButtonB == null) {
                break missingId;
            }

            id = R.id.frameLayoutC;
            FrameLayout frameLayoutC = ViewBindings.findChildViewById(rootView, id);
            if (frameLayoutC == null) {
                break missingId;
            }

            id = R.id.constraintLayoutB;
            ConstraintLayout constraintLayoutB = ViewBindings.findChildViewById(rootView, id);
            if (constraintLayoutB == null) {
                break missingId;
            }

            id = R.id.spaceView;
            Space spaceView = ViewBindings.findChildViewById(rootView, id);
            if (spaceView == null) {
                break missingId;
            }

            id = R.id.linearLayoutB;
            LinearLayout linearLayoutB = ViewBindings.findChildViewById(rootView, id);
            if (linearLayoutB == null) {
                break missingId;
            }

            id = R.id.linearLayoutC;
            LinearLayout linearLayoutC = ViewBindings.findChildViewById(rootView, id);
            if (linearLayoutC == null) {
                break missingId;
            }

            id = R.id.frameLayoutD;
            FrameLayout frameLayoutD = ViewBindings.findChildViewById(rootView, id);
            if (frameLayoutD == null) {
                break missingId;
            }

            // Assigning to AccentColorSwipeRefreshLayout requires the view under this id to be
            // that class or a subclass. A plain SwipeRefreshLayout in the layout would fail with
            // ClassCastException.
            id = R.id.swipeRefreshLayout;
            AccentColorSwipeRefreshLayout swipeRefreshLayout = ViewBindings.findChildViewById(rootView, id);
            if (swipeRefreshLayout == null) {
                break missingId;
            }

            id = R.id.constraintLayoutC;
            ConstraintLayout constraintLayoutC = ViewBindings.findChildViewById(rootView, id);
            if (constraintLayoutC == null) {
                break missingId;
            }

            id = R.id.constraintLayoutD;
            ConstraintLayout constraintLayoutD = ViewBindings.findChildViewById(rootView, id);
            if (constraintLayoutD == null) {
                break missingId;
            }

            id = R.id.textViewD;
            TextView textViewD = ViewBindings.findChildViewById(rootView, id);
            if (textViewD == null) {
                break missingId;
            }

            id = R.id.textViewE;
            TextView textViewE = ViewBindings.findChildViewById(rootView, id);
            if (textViewE == null) {
                break missingId;
            }

            id = R.id.coordinatorLayout;
            CoordinatorLayout coordinatorLayout = ViewBindings.findChildViewById(rootView, id);
            if (coordinatorLayout == null) {
                break missingId;
            }

            id = R.id.progressBtnB;
            ProgressBtn progressBtnB = ViewBindings.findChildViewById(rootView, id);
            if (progressBtnB == null) {
                break missingId;
            }

            // SearchFlipView and ProgressBtn come from the app's own widget package. A layout must
            // declare exactly these classes, or subclasses, under their ids.
            id = R.id.searchFlipView;
            SearchFlipView searchFlipView = ViewBindings.findChildViewById(rootView, id);
            if (searchFlipView == null) {
                break missingId;
            }

            id = R.id.cardLinearLayout;
            CardLinearLayout cardLinearLayout = ViewBindings.findChildViewById(rootView, id);
            if (cardLinearLayout == null) {
                break missingId;
            }

            id = R.id.cardViewB;
            CardView cardViewB = ViewBindings.findChildViewById(rootView, id);
            if (cardViewB == null) {
                break missingId;
            }

            id = R.id.textViewF;
            TextView textViewF = ViewBindings.findChildViewById(rootView, id);
            if (textViewF == null) {
                break missingId;
            }

            id = R.id.textViewG;
            TextView textViewG = ViewBindings.findChildViewById(rootView, id);
            if (textViewG == null) {
                break missingId;
            }

            id = R.id.imageButtonC;
            AppCompatImageView imageButtonC = ViewBindings.findChildViewById(rootView, id);
            if (imageButtonC == null) {
                break missingId;
            }

            id = R.id.textViewH;
            TextView textViewH = ViewBindings.findChildViewById(rootView, id);
            if (textViewH == null) {
                break missingId;
            }

            // Only the view is found here. Adapter and layout manager are not set up by the
            // binding, so a caller must attach them before the list shows anything.
            id = R.id.recyclerView;
            RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
            if (recyclerView == null) {
                break missingId;
            }

            id = R.id.textViewI;
            TextView textViewI = ViewBindings.findChildViewById(rootView, id);
            if (textViewI == null) {
                break missingId;
            }

            id = R.id.constraintLayoutE;
            ConstraintLayout constraintLayoutE = ViewBindings.findChildViewById(rootView, id);
            if (constraintLayoutE == null) {
                break missingId;
            }

            id = R.id.frameLayoutE;
            FrameLayout frameLayoutE = ViewBindings.findChildViewById(rootView, id);
            if (frameLayoutE == null) {
                break missingId;
            }

            id = R.id.draweeViewA;
            SimpleDraweeView draweeViewA = ViewBindings.findChildViewById(rootView, id);
            if (draweeViewA == null) {
                break missingId;
            }

            id = R.id.draweeViewB;
            SimpleDraweeView draweeViewB = ViewBindings.findChildViewById(rootView, id);
            if (draweeViewB == null) {
                break missingId;
            }

            id = R.id.cardViewC;
            CardView cardViewC = ViewBindings.findChildViewById(rootView, id);
            if (cardViewC == null) {
                break missingId;
            }

            // Last lookup. Reaching the return below means all forty-five child lookups succeeded.
            id = R.id.cardViewD;
            CardView cardViewD = ViewBindings.findChildViewById(rootView, id);
            if (cardViewD == null) {
                break missingId;
            }

            // The cast of rootView happens only after every lookup. A root of another type can
            // pass all of them yet fail here with ClassCastException. Arguments must stay in the
            // constructor's parameter order, since several share a type and a swap would compile
            // silently.
            return new PageLayoutBinding((LinearLayout) rootView, loadingView, frameLayoutA,
                    frameLayoutB, progressBtnA, cardViewA, titleTextA, titleTextB, linearLayoutA,
                    appBarLayout, textViewA, imageView, constraintLayoutA, imageButtonA,
                    collapsingToolbar, textViewB, textViewC, imageButtonB, frameLayoutC,
                    constraintLayoutB, spaceView, linearLayoutB, linearLayoutC, frameLayoutD,
                    swipeRefreshLayout, constraintLayoutC, constraintLayoutD, textViewD, textViewE, coordinatorLayout,
                    progressBtnB, searchFlipView, cardLinearLayout, cardViewB, textViewF, textViewG,
                    imageButtonC, textViewH, recyclerView, textViewI, constraintLayoutE,
                    frameLayoutE, draweeViewA, draweeViewB, cardViewC, cardViewD);
        }
        // Only reached through a break, with id holding the first missing view's id.
        // getResourceName turns that number into its full package:type/entry resource name, and
        // throws Resources.NotFoundException if the id is unknown to these resources.
        String missingId = rootView.getResources().getResourceName(id);
        // Reported as a NullPointerException because the failure is a null lookup result. The
        // message carries the resource name rather than the raw number, so the missing view can be
        // found in the layout.
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
