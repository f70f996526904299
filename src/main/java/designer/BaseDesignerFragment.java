package designer;

import androidx.fragment.app.Fragment;

/** A page of the designer; it may take the back press for a step of its own. */
public abstract class BaseDesignerFragment extends Fragment {

    /** True when the page used the back press itself. */
    public boolean handleBackPressed() {
        return false;
    }
}
