package com.bratelio.sticker.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

/**
 * The banner that asks to connect WhatsApp: a tap on it runs the connect action while it shows the
 * connect button; it says so while connecting and when connecting failed.
 */
public class ConnectWABanner extends FrameLayout {
    private final TextView text;
    private Function0<Unit> onConnect;
    private boolean connecting;

    public ConnectWABanner(Context context) {
        this(context, null);
    }

    public ConnectWABanner(Context context, AttributeSet attrs) {
        super(context, attrs);
        text = new TextView(context);
        text.setGravity(Gravity.CENTER);
        text.setTextColor(0xFF222222);
        int pad = (int) (12 * context.getResources().getDisplayMetrics().density);
        text.setPadding(pad, pad, pad, pad);
        addView(text, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        setOnClickListener(v -> {
            if (!connecting && onConnect != null) {
                onConnect.invoke();
            }
        });
        showConnectButton();
    }

    public void setOnConnect(Function0<Unit> onConnect) {
        this.onConnect = onConnect;
    }

    public void showConnectButton() {
        connecting = false;
        text.setText(com.bratelio.sticker.R.string.connect_wa_banner_connect);
    }

    public void showConnectingStatus() {
        connecting = true;
        text.setText(com.bratelio.sticker.R.string.connect_wa_banner_connecting);
    }

    public void showFailed() {
        connecting = false;
        text.setText(com.bratelio.sticker.R.string.connect_wa_banner_failed);
    }
}
