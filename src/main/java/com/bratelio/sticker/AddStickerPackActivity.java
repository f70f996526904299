/*
 * Abstract activity base that, after the normal result handling, passes every activity result to
 * WaHelper's install-result handling.
 */
package com.bratelio.sticker;

import android.content.Intent;

import com.bratelio.sticker.base.PlatformBaseActivity;

import app.brand.WaHelper;

public abstract class AddStickerPackActivity extends PlatformBaseActivity {
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        WaHelper.handleInstallResult(this, requestCode, resultCode, data);
    }
}
