package com.calrolin.uikit.widget.loading

import android.app.Dialog
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.GradientDrawable
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager

/**
 * A modal loading card: a spinner with an optional title. One is shown per fragment manager,
 * under a fixed tag, so dismissLoading finds it.
 */
class LoadingWithTitleFragment : DialogFragment() {

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        return super.onCreateDialog(savedInstanceState).apply {
            window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val args = requireArguments()
        val black = args.getString(ARG_STYLE) == LoadingWithTitleStyle.STYLE_BLACK.name
        isCancelable = args.getBoolean(ARG_CANCELABLE, false)
        val density = resources.displayMetrics.density
        val pad = (24 * density).toInt()
        return LinearLayout(inflater.context).apply {
            orientation = LinearLayout.VERTICAL
            gravity = Gravity.CENTER
            setPadding(pad, pad, pad, pad)
            background = GradientDrawable().apply {
                cornerRadius = 12 * density
                setColor(if (black) 0xCC000000.toInt() else Color.WHITE)
            }
            addView(ProgressBar(inflater.context))
            val title = args.getString(ARG_TITLE)
            if (!title.isNullOrEmpty()) {
                addView(TextView(inflater.context).apply {
                    text = title
                    setTextColor(if (black) Color.WHITE else Color.BLACK)
                    gravity = Gravity.CENTER
                    setPadding(0, pad / 2, 0, 0)
                })
            }
        }
    }

    /** Shows this card unless one is already showing in the manager. */
    fun showLoading(fm: FragmentManager) {
        if (fm.isStateSaved || fm.findFragmentByTag(TAG) != null) return
        fm.beginTransaction().add(this, TAG).commitAllowingStateLoss()
    }

    companion object {
        private const val TAG = "showProgress"
        private const val ARG_STYLE = "style"
        private const val ARG_CANCELABLE = "cancelable"
        private const val ARG_TITLE = "title"

        @JvmStatic
        @JvmOverloads
        fun newInstance(
            style: LoadingWithTitleStyle,
            cancelable: Boolean = false,
            title: String? = null
        ): LoadingWithTitleFragment = LoadingWithTitleFragment().apply {
            arguments = Bundle().apply {
                putString(ARG_STYLE, style.name)
                putBoolean(ARG_CANCELABLE, cancelable)
                putString(ARG_TITLE, title)
            }
        }

        /** Dismisses the card shown in the manager, if any. */
        @JvmStatic
        fun dismissLoading(fm: FragmentManager?) {
            (fm?.findFragmentByTag(TAG) as? DialogFragment)?.dismissAllowingStateLoss()
        }
    }
}
