package com.calrolin.uikit.widget;

import android.app.Activity;
import android.content.Context;
import android.os.Parcelable;
import android.view.View;

import com.google.android.material.snackbar.Snackbar;

/**
 * A snackbar at the bottom of an activity's content: a message and, when given, an action that
 * calls back.
 */
public class SnackBarUtils {
    private final Context context;
    private String message;
    private String actionMessage;
    private OnClickListener listener;

    private SnackBarUtils(Context context) {
        this.context = context;
    }

    public static SnackBarUtils alert(Context context) {
        return new SnackBarUtils(context);
    }

    public SnackBarUtils withMessage(String message) {
        this.message = message;
        return this;
    }

    public SnackBarUtils withActionMessage(String actionMessage) {
        this.actionMessage = actionMessage;
        return this;
    }

    public SnackBarUtils withOnClickListener(OnClickListener listener) {
        this.listener = listener;
        return this;
    }

    /** Shows nothing unless the context is an activity that is still showing. */
    public void show() {
        if (!(context instanceof Activity) || ((Activity) context).isFinishing()) {
            return;
        }
        View content = ((Activity) context).findViewById(android.R.id.content);
        Snackbar snackbar = Snackbar.make(content, message, Snackbar.LENGTH_LONG);
        if (actionMessage != null) {
            snackbar.setAction(actionMessage, v -> {
                if (listener != null) {
                    listener.onClick(null);
                }
            });
        }
        snackbar.show();
    }

    /** Called when the action is tapped; data is what the snackbar carries (none here). */
    public interface OnClickListener {
        void onClick(Parcelable data);
    }
}
