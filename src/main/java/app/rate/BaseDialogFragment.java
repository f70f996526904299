/*
 * Base dialog fragment that keeps lifecycle and show or dismiss failures from crashing the host.
 * Exceptions thrown by dismiss, onStart and show are caught: onStart failures go to reportError on
 * a worker thread, and show failures go to the logger. The dialog window gets a fade animation
 * when it is created and a window style once the activity exists. When there is no dialog, the
 * fragment stops acting as one before the superclass handler runs.
 */
package app.rate;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.Window;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import com.bratelio.sticker.R;
import com.calrolin.common.utils.ThreadUtils;
import com.bratelio.sticker.utils.DisplayUtils;

import logging.Logger;

import java.util.HashMap;
import java.util.LinkedHashMap;

public class BaseDialogFragment extends DialogFragment {
    /**
     * Nothing in the shown code changes this, so applyWindowStyle runs whenever a dialog exists.
     */
    private boolean animateWindow = true;
    protected String showTag = null;
    protected String label = null;
    protected LinkedHashMap extras = null;

    private static void reportError(String activityName, String fragmentName, String message) {
        // Runs on a ThreadUtils worker, and the Throwable catch keeps any failure from escaping
        // that thread.
        ThreadUtils.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    // The report is assembled but not sent anywhere.
                    HashMap map = new LinkedHashMap();
                    map.put("activity", activityName + "-" + fragmentName);
                    map.put("error", message);
                } catch (Throwable th) {
                }
            }
        });
    }

    @Override
    public void dismiss() {
        try {
            super.dismiss();
        } catch (Exception unused) {
        }
    }

    @Override
    public void onActivityCreated(Bundle bundle) {
        Dialog dialog = getDialog();
        if (dialog != null) {
            if (this.animateWindow) {
                DisplayUtils.applyWindowStyle(dialog.getWindow(), 0);
            }
        } else {
            // With no dialog, showsDialog is turned off before super.onActivityCreated, so the
            // superclass does not try to put the view into a dialog.
            setShowsDialog(false);
        }
        try {
            super.onActivityCreated(bundle);
        } catch (NullPointerException unused) {
        }
    }

    @Override
    public void onCancel(DialogInterface dialogInterface) {
        super.onCancel(dialogInterface);
    }

    @Override
    public Dialog onCreateDialog(Bundle bundle) {
        Dialog onCreateDialog = super.onCreateDialog(bundle);
        Window window = onCreateDialog.getWindow();
        if (window != null) {
            window.setWindowAnimations(R.style.DialogFadeAnimation);
        }
        return onCreateDialog;
    }

    @Override
    public void onStart() {
        try {
            super.onStart();
        } catch (Exception e) {
            try {
                // getActivity() can be null once the fragment is detached; the inner catch keeps
                // that failure from escaping onStart.
                reportError(getActivity().getClass().getSimpleName(), getClass().getName(), e.getMessage());
            } catch (Throwable unused) {
            }
        }
    }

    @Override
    public void show(FragmentManager fragmentManager, String tag) {
        try {
            // The tag is stored before super.show, so it is kept even when show throws, for
            // example an IllegalStateException after the host has saved its state.
            this.showTag = tag;
            super.show(fragmentManager, tag);
        } catch (IllegalStateException e) {
            Logger.e("BaseDialogFragment", "show dialog exception ", e);
        }
    }
}
