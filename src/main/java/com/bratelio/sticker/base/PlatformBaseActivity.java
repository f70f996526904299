/*
 * Base activity that can set up the shared context and a loading overlay on creation, tracks
 * whether the page is resumed, and logs timing events for named pages. A single stopwatch is
 * started in onCreate, lapped in onResume to mark the start of each visible span, and lapped again
 * in onPause to measure that span; onDestroy reports its total for a named page. Subclasses
 * configure behaviour through the setters, which must run before onCreate reads them. A nested
 * dialog fragment shows a message with an optional title and an OK button.
 */
package com.bratelio.sticker.base;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import analytics.EventLogger;

import cleanup.CleanupHolder;

import com.calrolin.libs.common.R;
import app.core.BaseActivity;

import core.AppContext;

import overlay.OverlayView;

import app.analytics.EventParams;

import util.Stopwatch;

import utils.ActivityUtils;
import utils.ContextUtils;
import com.bratelio.sticker.utils.StringUtils;

public abstract class PlatformBaseActivity extends BaseActivity {

    protected OverlayView loadingView;

    /**
     * Volatile so that isPageResumed() sees the current value from any thread.
     */
    private volatile boolean resumed;
    /**
     * Started once in onCreate; the lap() calls in onResume and onPause bracket each visible
     * period.
     */
    private Stopwatch timer = new Stopwatch();
    private CleanupHolder cleanupHolder = new CleanupHolder();

    private String pageName;
    /**
     * Read only in onCreate after super.onCreate, so a subclass must set these flags before its
     * call to super.onCreate for them to take effect.
     */
    private boolean skipInit;
    private boolean skipSetup;

    protected void setLoadingVisible(boolean visible) {
        if (loadingView == null) {
            return;
        }
        loadingView.setVisible(visible);
    }

    public boolean isPageResumed() {
        return resumed;
    }

    protected void setPageName(String pageName) {
        this.pageName = pageName;
    }

    protected void setSkipInit(boolean skipInit) {
        this.skipInit = skipInit;
    }

    protected void setSkipSetup(boolean skipSetup) {
        this.skipSetup = skipSetup;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (!skipInit) ContextUtils.setup(AppContext.get());

        if (!skipSetup) {
            try {
                loadingView = new OverlayView(this);
                loadingView.setColor(R.color.b);
                ActivityUtils.applyWindowStyle(this, true);

            } catch (Exception e) {

            }
        }

        timer.start();
    }

    @Override
    protected void onDestroy() {
        cleanupHolder.clear();
        super.onDestroy();
        if (!StringUtils.isEmpty(pageName)) {
            // Logged only for named pages; total() is divided by 1,000,000, turning the
            // stopwatch's nanoseconds into milliseconds.
            EventLogger.log("Page_" + pageName + "_Active", EventParams.builder().put("time", EventParams.format(timer.total() / 1000000)).build());
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        resumed = false;
        // The lap since onResume gives the visible time; for example 2,000,000,000 ns passes the
        // threshold and is logged as 2000 ms, while 1,200,000,000 ns is dropped.
        long time = timer.lap();
        // Only report visits longer than 1.5 seconds (time is in nanoseconds)
        if (!StringUtils.isEmpty(pageName) && time > 1500000000) {
            EventLogger.log("Page_" + pageName + "_Show", EventParams.builder().put("time", EventParams.format(time / 1000000)).build());
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        resumed = true;
        com.bratelio.sticker.base.ActivityTracker.onResumed(this);
        // Restarts the lap so the next onPause measures only this resumed span.
        timer.lap();
    }


    public static final class MessageDialogFragment extends DialogFragment {

        private void onPositiveClick(DialogInterface dialog, int which) {
            dismiss();
        }

        public static DialogFragment newInstance(int title, String message) {
            MessageDialogFragment fragment = new MessageDialogFragment();
            Bundle args = new Bundle();
            args.putInt("title_id", title);
            args.putString("message", message);
            fragment.setArguments(args);
            return fragment;
        }

        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            int title = getArguments().getInt("title_id");
            String message = getArguments().getString("message");
            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity())
                    .setMessage(message)
                    .setCancelable(true)
                    .setPositiveButton(android.R.string.ok, (dialog, which) -> onPositiveClick(dialog, which));
            // A title id of 0 leaves the dialog untitled; any other value is used as a string
            // resource id.
            if (title != 0) {
                builder.setTitle(title);
            }
            return builder.create();
        }
    }

}
