package base;

import androidx.fragment.app.Fragment;

/** The app's fragment base. */
public abstract class BaseFragment extends Fragment {
}
