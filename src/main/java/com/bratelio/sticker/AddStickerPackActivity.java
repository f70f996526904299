package com.bratelio.sticker;

import android.content.Intent;

import com.bratelio.sticker.base.PlatformBaseActivity;

import stickerpack.AddPackResultHandler;

public abstract class AddStickerPackActivity extends PlatformBaseActivity {
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result is handed to the handler after the base class has processed it, whatever
        // the request code.
        AddPackResultHandler.handle(this, requestCode, resultCode, data);
    }
}
