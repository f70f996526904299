package menu

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import logging.Logger

/** A bottom sheet with one row per action; tapping a row closes the sheet and runs the action. */
class MenuSheet : BottomSheetDialogFragment() {
    private var actions: Map<MenuAction, () -> Unit> = emptyMap()
    private var from: String = ""

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val context = requireContext()
        val padding = (16 * resources.displayMetrics.density).toInt()
        val list = LinearLayout(context).apply { orientation = LinearLayout.VERTICAL }
        for ((action, run) in actions) {
            list.addView(TextView(context).apply {
                setText(action.label)
                setPadding(padding, padding, padding, padding)
                setOnClickListener {
                    Logger.d("MenuSheet", "$from: $action")
                    dismiss()
                    run()
                }
            })
        }
        return list
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The actions are lambdas and do not survive a recreation: a restored sheet closes.
        if (savedInstanceState != null && actions.isEmpty()) dismissAllowingStateLoss()
    }

    companion object {
        @JvmStatic
        fun newInstance(actions: Map<MenuAction, () -> Unit>, from: String): MenuSheet =
            MenuSheet().also {
                it.actions = actions
                it.from = from
            }

        @JvmStatic
        fun create(actions: Map<MenuAction, () -> Unit>, from: String): MenuSheet = newInstance(actions, from)
    }
}
