/*
 * Routes notification analytics events through a bound Android service. Each static send method
 * tags the caller's intent with a message type, points it at this service, then binds and
 * immediately unbinds using an application context. The system hands the intent to onBind or
 * onRebind, and both call dispatchMessage to choose the matching MessagingAnalytics call. Received
 * events are always logged, while foreground and dismiss events are logged only when
 * shouldUploadScionMetrics approves the intent. All three send methods share one static
 * ServiceConnection.
 */
package com.google.firebase.event;

import android.app.Application;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.util.Log;

import androidx.annotation.Nullable;

import com.google.firebase.messaging.MessagingAnalytics;

public class MessageEventService extends Service {
    private static String TAG = "MessageEventService";
    /**
     * Extra key carrying the event type. Codes 1 to 3 below select a branch in dispatchMessage;
     * any other value, including the default 0, is ignored.
     */
    private static String MESSAGE_TYPE_EXTRA = "SERVICE_MESSAGE_TYPE";
    private static int TYPE_NOTIFICATION_RECEIVED = 1;
    private static int TYPE_NOTIFICATION_FOREGROUND = 2;
    private static int TYPE_NOTIFICATION_DISMISS = 3;
    private static Context bindingContext;

    /**
     * One static instance is shared by every send call, so bindService and unbindService within a
     * method always refer to the same connection object.
     */
    private static ServiceConnection unbindConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            try {
                bindingContext.unbindService(unbindConnection);
            } catch (Exception ignored) {
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {

        }
    };

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        Log.d(TAG, "onBind");
        dispatchMessage(intent);

        // Returning null gives clients no binder, so the binding exists only to deliver the
        // intent.
        return null;
    }

    private void dispatchMessage(Intent intent) {
        // Stays 0 for a null intent, which matches no branch, so nothing is logged.
        int messageType = 0;
        if (intent != null) {
            messageType = intent.getIntExtra(MESSAGE_TYPE_EXTRA, 0);
        }
        if (messageType == TYPE_NOTIFICATION_RECEIVED) {
            Log.d(TAG, "logNotificationReceived");
            MessagingAnalytics.logNotificationReceived(intent);
        } else if (messageType == TYPE_NOTIFICATION_FOREGROUND) {
            Log.d(TAG, "logNotificationForeground");
            if (MessagingAnalytics.shouldUploadScionMetrics(intent)) {
                MessagingAnalytics.logNotificationForeground(intent);
            }
        } else if (messageType == TYPE_NOTIFICATION_DISMISS) {
            Log.d(TAG, "logNotificationDismiss");
            if (MessagingAnalytics.shouldUploadScionMetrics(intent)) {
                MessagingAnalytics.logNotificationDismiss(intent);
            }
        }
    }

    @Override
    public void onRebind(Intent intent) {
        Log.d(TAG, "onRebind");
        dispatchMessage(intent);
        super.onRebind(intent);
    }

    public static void sendNotificationReceived(Context context, Intent intent) {
        Log.d(TAG, "static logNotificationReceived");
        // setClass changes and returns the caller's own intent, so the caller's object also gains
        // the type extra.
        intent = intent.setClass(context, MessageEventService.class);
        intent.putExtra(MESSAGE_TYPE_EXTRA, TYPE_NOTIFICATION_RECEIVED);
        // A non-Application context is replaced by its application context, and that same context
        // is used for both bind and unbind.
        if (!(context instanceof Application)) {
            context = context.getApplicationContext();
        }
        try {
            // Binding hands the intent to onBind; the connection is released right away
            context.bindService(intent, unbindConnection, Context.BIND_AUTO_CREATE);
            context.unbindService(unbindConnection);
        } catch (Exception ignored) {
        }
    }

    public static void sendNotificationDismiss(Context context, Intent intent) {
        Log.d(TAG, "static shouldUploadScionMetrics_logNotificationDismiss");
        // Same steps as sendNotificationReceived, with the dismiss code 3.
        intent = intent.setClass(context, MessageEventService.class);
        intent.putExtra(MESSAGE_TYPE_EXTRA, TYPE_NOTIFICATION_DISMISS);
        if (!(context instanceof Application)) {
            context = context.getApplicationContext();
        }
        try {
            context.bindService(intent, unbindConnection, Context.BIND_AUTO_CREATE);
            context.unbindService(unbindConnection);
        } catch (Exception ignored) {
        }
    }

    public static void sendNotificationForeground(Context context, Intent intent) {
        Log.d(TAG, "static shouldUploadScionMetrics_logNotificationForeground");
        // Same steps again, with the foreground code 2.
        intent = intent.setClass(context, MessageEventService.class);
        intent.putExtra(MESSAGE_TYPE_EXTRA, TYPE_NOTIFICATION_FOREGROUND);
        if (!(context instanceof Application)) {
            context = context.getApplicationContext();
        }
        try {
            context.bindService(intent, unbindConnection, Context.BIND_AUTO_CREATE);
            context.unbindService(unbindConnection);
        } catch (Exception ignored) {
        }
    }

}
