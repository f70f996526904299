package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager2.widget.ViewPager2;

import com.bratelio.sticker.R;
import com.calrolin.uikit.widget.ITextView;

/** Binding for R.layout.login: the login sheet's pager, sign-in options, name form and terms. */
public final class LoginBinding implements ViewBinding {
    private final FrameLayout rootView;
    public final View closeButton;
    public final LinearLayout loginContainer;
    public final ViewPager2 viewPager;
    public final LinearLayout dotContainer;
    public final LinearLayout optionsContainer;
    public final View personalButton;
    public final View anonymousButton;
    public final View googleButton;
    public final View nameBtn;
    public final View nameBtn2;
    public final LinearLayout testerContainer;
    public final View backButton;
    public final FrameLayout nameInputBackground;
    public final EditText nameInput;
    public final FrameLayout passwordInputBackground;
    public final EditText passwordInput;
    public final View loginByNameButton;
    public final View nameAnonymousButton;
    public final ImageButton termsCheckbox;
    public final ITextView termsText;
    public final FrameLayout loadingView;

    private LoginBinding(FrameLayout rootView) {
        this.rootView = rootView;
        closeButton = find(rootView, R.id.close_button);
        loginContainer = find(rootView, R.id.login_container);
        viewPager = find(rootView, R.id.view_pager);
        dotContainer = find(rootView, R.id.dot_container);
        optionsContainer = find(rootView, R.id.options_container);
        personalButton = find(rootView, R.id.personal_button);
        anonymousButton = find(rootView, R.id.anonymous_button);
        googleButton = find(rootView, R.id.google_button);
        nameBtn = find(rootView, R.id.name_btn);
        nameBtn2 = find(rootView, R.id.name_btn2);
        testerContainer = find(rootView, R.id.tester_container);
        backButton = find(rootView, R.id.back_button);
        nameInputBackground = find(rootView, R.id.name_input_background);
        nameInput = find(rootView, R.id.name_input);
        passwordInputBackground = find(rootView, R.id.password_input_background);
        passwordInput = find(rootView, R.id.password_input);
        loginByNameButton = find(rootView, R.id.login_by_name_button);
        nameAnonymousButton = find(rootView, R.id.name_anonymous_button);
        termsCheckbox = find(rootView, R.id.terms_checkbox);
        termsText = find(rootView, R.id.terms_text);
        loadingView = find(rootView, R.id.loading_view);
    }

    private static <T extends View> T find(View rootView, int id) {
        T view = ViewBindings.findChildViewById(rootView, id);
        if (view == null) {
            String missingId = rootView.getResources().getResourceName(id);
            throw new NullPointerException("Missing required view with ID: ".concat(missingId));
        }
        return view;
    }

    @Override
    public FrameLayout getRoot() {
        return rootView;
    }

    public static LoginBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.login, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static LoginBinding bind(View rootView) {
        return new LoginBinding((FrameLayout) rootView);
    }
}
