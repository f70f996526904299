/*
 * Exposes twelve typed child views of R.layout.refresh_list4. inflate inflates the layout without
 * attaching it, adds the root to parent when asked and passes it to bind. bind resolves the ids in
 * a fixed order, throws on the first one that is absent, and otherwise casts the root and calls
 * the private constructor. The binding holds references only: it sets no adapter, listener or
 * refresh state on the list, loading or swipe views.
 */
package app.ui.binding2;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.calrolin.uikit.widget.loading.LoadingView;
import com.calrolin.widget.accentcolorswiperefreshlayout.AccentColorSwipeRefreshLayout;
import com.bratelio.sticker.R;

/**
 * Binds R.layout.refresh_list4, whose root is a LinearLayout. Every public field is non-null on any
 * instance, since bind throws on the first missing id.
 */
public final class RefreshListBinding4 implements ViewBinding {
    /**
     * Also what getRoot returns; it comes from the cast bind applies to rootView after all
     * lookups.
     */
    private final LinearLayout root;

    public final LinearLayout linearHeader;

    public final LinearLayout linearBody;

    /**
     * The RecyclerView is bound as found; no layout manager or adapter is set here, so callers
     * must supply them before any items show.
     */
    public final RecyclerView recyclerList;

    public final CardView cardContainer;

    public final TextView textEmpty;

    public final LoadingView loadingView;

    /**
     * swipeRefresh is looked up after recyclerList like any other child; bind does not check how
     * the two are nested in the layout.
     */
    public final AccentColorSwipeRefreshLayout swipeRefresh;

    public final ImageView imageIcon;

    public final TextView textTitle;

    public final TextView textSubtitle;

    public final CardView cardFooter;

    public final TextView textFooter;

    /**
     * Reached only from bind, with views passed in the same order as the parameters; it stores
     * them without checks.
     */
    private RefreshListBinding4(LinearLayout root, LinearLayout linearHeader,
            LinearLayout linearBody, RecyclerView recyclerList, CardView cardContainer,
            TextView textEmpty, LoadingView loadingView, AccentColorSwipeRefreshLayout swipeRefresh,
            ImageView imageIcon, TextView textTitle, TextView textSubtitle, CardView cardFooter,
            TextView textFooter) {
        this.root = root;
        this.linearHeader = linearHeader;
        this.linearBody = linearBody;
        this.recyclerList = recyclerList;
        this.cardContainer = cardContainer;
        this.textEmpty = textEmpty;
        this.loadingView = loadingView;
        this.swipeRefresh = swipeRefresh;
        this.imageIcon = imageIcon;
        this.textTitle = textTitle;
        this.textSubtitle = textSubtitle;
        this.cardFooter = cardFooter;
        this.textFooter = textFooter;
    }

    @Override
    public LinearLayout getRoot() {
        return root;
    }

    /**
     * To inflate without a parent, pass null with attachToParent false; true with a null parent
     * would call addView on null and throw NullPointerException.
     */
    public static RefreshListBinding4 inflate(LayoutInflater inflater, ViewGroup parent,
            boolean attachToParent) {
        // attachToRoot stays false so this returns the inflated view itself rather than parent,
        // which bind then expects as its root.
        View root = inflater.inflate(R.layout.refresh_list4, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static RefreshListBinding4 bind(View rootView) {
        // On the first missing view the block is left with its id in "id".
        int id;
        missingId: {
            // Check order fixes which id is named when several are absent: with linearHeader and
            // textFooter both gone, only linearHeader appears in the message.
            id = R.id.linearHeader;
            LinearLayout linearHeader = ViewBindings.findChildViewById(rootView, id);
            if (linearHeader == null) {
                break missingId;
            }
            id = R.id.linearBody;
            LinearLayout linearBody = ViewBindings.findChildViewById(rootView, id);
            if (linearBody == null) {
                break missingId;
            }
            id = R.id.recyclerList;
            RecyclerView recyclerList = ViewBindings.findChildViewById(rootView, id);
            if (recyclerList == null) {
                break missingId;
            }
            id = R.id.cardContainer;
            CardView cardContainer = ViewBindings.findChildViewById(rootView, id);
            if (cardContainer == null) {
                break missingId;
            }
            id = R.id.textEmpty;
            TextView textEmpty = ViewBindings.findChildViewById(rootView, id);
            if (textEmpty == null) {
                break missingId;
            }
            id = R.id.loadingView;
            LoadingView loadingView = ViewBindings.findChildViewById(rootView, id);
            if (loadingView == null) {
                break missingId;
            }
            id = R.id.swipeRefresh;
            // As with every lookup here, a view of a different class under this id throws
            // ClassCastException on assignment instead of taking the missing-id path.
            AccentColorSwipeRefreshLayout swipeRefresh = ViewBindings.findChildViewById(rootView, id);
            if (swipeRefresh == null) {
                break missingId;
            }
            id = R.id.imageIcon;
            ImageView imageIcon = ViewBindings.findChildViewById(rootView, id);
            if (imageIcon == null) {
                break missingId;
            }
            id = R.id.textTitle;
            TextView textTitle = ViewBindings.findChildViewById(rootView, id);
            if (textTitle == null) {
                break missingId;
            }
            id = R.id.textSubtitle;
            TextView textSubtitle = ViewBindings.findChildViewById(rootView, id);
            if (textSubtitle == null) {
                break missingId;
            }
            id = R.id.cardFooter;
            CardView cardFooter = ViewBindings.findChildViewById(rootView, id);
            if (cardFooter == null) {
                break missingId;
            }
            id = R.id.textFooter;
            TextView textFooter = ViewBindings.findChildViewById(rootView, id);
            if (textFooter == null) {
                break missingId;
            }

            // The LinearLayout cast comes after all twelve lookups, so a wrong root type surfaces
            // only once every child was found.
            return new RefreshListBinding4((LinearLayout) rootView, linearHeader, linearBody,
                    recyclerList, cardContainer, textEmpty, loadingView, swipeRefresh, imageIcon,
                    textTitle, textSubtitle, cardFooter, textFooter);
        }
        // Reached only through a break; getResourceName turns id into its full resource name, for
        // example one ending in id/textFooter when that was the first id absent.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
