/*
 * Abstract activity base that first lets the superclass handle each activity result and then
 * passes it, with this activity, to WaHelper.handleInstallResult.
 */
package app.core;

import app.login.ActivityRef;

import android.content.Intent;

import app.brand.WaHelper;

/**
 * 基类
 */
public abstract class BaseActivity extends ActivityRef {

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        WaHelper.handleInstallResult(this, requestCode, resultCode, data);
    }

}
