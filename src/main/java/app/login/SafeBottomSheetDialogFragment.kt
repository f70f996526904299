package app.login

import androidx.fragment.app.FragmentManager
import com.google.android.material.bottomsheet.BottomSheetDialogFragment

/**
 * A bottom sheet that can be shown after the host has saved its state: show then commits
 * allowing state loss instead of throwing.
 */
open class SafeBottomSheetDialogFragment : BottomSheetDialogFragment() {
    override fun show(manager: FragmentManager, tag: String?) {
        if (manager.isStateSaved) {
            manager.beginTransaction().add(this, tag).commitAllowingStateLoss()
        } else {
            super.show(manager, tag)
        }
    }
}
