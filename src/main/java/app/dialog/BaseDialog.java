package app.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;

/**
 * A dialog whose content view its subclass builds in initView, when the dialog is first created.
 */
public abstract class BaseDialog extends Dialog {
    protected View contentView;

    public BaseDialog(Context context, int theme) {
        super(context, theme);
    }

    protected abstract void initView();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
        if (contentView != null) {
            setContentView(contentView);
        }
    }
}
