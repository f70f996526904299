package view;

import androidx.fragment.app.FragmentActivity;

/** The screen side of a presenter: the activity it lives in. */
public interface MvpView {
    FragmentActivity getActivity();
}
