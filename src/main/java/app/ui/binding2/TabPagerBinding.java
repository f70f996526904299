/*
 * Inflates or binds the tab_pager layout. Its ConstraintLayout root holds two cards, a tab icon, a
 * TabLayout, a container and a ViewPager2. inflate always ends in bind. bind resolves six ids in a
 * fixed order and throws with the name of the first missing one. The tab layout and the pager are
 * exposed as separate fields.
 */
package app.ui.binding2;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager2.widget.ViewPager2;

import com.bratelio.sticker.R;
import com.google.android.material.tabs.TabLayout;

public final class TabPagerBinding implements ViewBinding {
    @NonNull
    private final ConstraintLayout rootView;

    @NonNull
    public final CardView firstCard;

    @NonNull
    public final CardView secondCard;

    @NonNull
    public final ConstraintLayout tabContainer;

    @NonNull
    public final ImageView tabIcon;

    @NonNull
    public final TabLayout tabLayout;

    @NonNull
    public final ViewPager2 viewPager;

    /**
     * firstCard and secondCard are both CardView. The argument order in bind keeps them apart, and
     * swapping them would compile unnoticed. The same applies to the root and tabContainer, which
     * are both ConstraintLayout.
     */
    private TabPagerBinding(@NonNull ConstraintLayout rootView, @NonNull CardView firstCard,
            @NonNull CardView secondCard, @NonNull ImageView tabIcon, @NonNull TabLayout tabLayout,
            @NonNull ConstraintLayout tabContainer, @NonNull ViewPager2 viewPager) {
        this.rootView = rootView;
        this.firstCard = firstCard;
        this.secondCard = secondCard;
        this.tabIcon = tabIcon;
        this.tabLayout = tabLayout;
        this.tabContainer = tabContainer;
        this.viewPager = viewPager;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static TabPagerBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflating with attach set to false returns the tab_pager root rather than the parent.
        // attachToParent true then needs a non-null parent for addView.
        View root = inflater.inflate(R.layout.tab_pager, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static TabPagerBinding bind(@NonNull View rootView) {
        int id;
        missingId: {
            id = R.id.first_card;
            CardView firstCard = ViewBindings.findChildViewById(rootView, id);
            if (firstCard == null) {
                break missingId;
            }

            id = R.id.second_card;
            CardView secondCard = ViewBindings.findChildViewById(rootView, id);
            if (secondCard == null) {
                break missingId;
            }

            id = R.id.tab_icon;
            ImageView tabIcon = ViewBindings.findChildViewById(rootView, id);
            if (tabIcon == null) {
                break missingId;
            }

            id = R.id.tab_layout;
            // The TabLayout is only looked up here, not attached to the pager. Both are handed to
            // the caller as separate fields.
            TabLayout tabLayout = ViewBindings.findChildViewById(rootView, id);
            if (tabLayout == null) {
                break missingId;
            }

            // tabContainer is read from text3_2 and must be a ConstraintLayout, even though
            // StickerPageBinding reads a TextView under the same id in its own layout.
            id = R.id.text3_2;
            ConstraintLayout tabContainer = ViewBindings.findChildViewById(rootView, id);
            if (tabContainer == null) {
                break missingId;
            }

            id = R.id.view_pager;
            // The pager must be a ViewPager2 found under view_pager.
            ViewPager2 viewPager = ViewBindings.findChildViewById(rootView, id);
            if (viewPager == null) {
                break missingId;
            }

            // The root cast to ConstraintLayout happens only after all six children were found. A
            // wrong root type therefore surfaces as ClassCastException, not as the missing-view
            // message.
            return new TabPagerBinding((ConstraintLayout) rootView, firstCard, secondCard,
                    tabIcon, tabLayout, tabContainer, viewPager);
        }
        // Only reached by break; if several views are missing, the one reported is the earliest in
        // lookup order, for example first_card before view_pager.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
