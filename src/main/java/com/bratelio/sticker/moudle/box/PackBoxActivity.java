/*
 * Hosts a PackBoxFragment in the common layout under a title bar whose Edit action switches the
 * fragment's edit mode and whose back button finishes the activity. onCreate sets the layout and
 * then builds the title bar and the fragment. The contentFragment field is the one piece of state
 * the title bar's click handler and the fragment setup share: the handler reads it to toggle edit
 * mode and to relabel the action.
 */
package com.bratelio.sticker.moudle.box;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.stickerstudio.text.R;
import com.bratelio.sticker.widgets.CustomTitleBar;

import titlebar.TitleBar;

import app.core.BaseActivity;

public class PackBoxActivity extends BaseActivity {

    /**
     * Kept so the edit action can reach the same fragment instance that was committed; it stays
     * null until initFragment runs, which updateEditMenu checks for.
     */
    private PackBoxFragment contentFragment;

    /* ************************************************
     * inner methods
     * ************************************************
     */
    private void initFragment() {
        contentFragment = new PackBoxFragment();

        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        // replace removes whatever fragment already sits in fragment_content before adding this
        // one, so the container holds only this instance.
        fragmentTransaction.replace(R.id.fragment_content, contentFragment);
        fragmentTransaction.commit();
    }

    private void initTitleBar() {
        TitleBar.TitleBarAction editAction = new TitleBar.TitleBarAction(this, getString(R.string.menu_edit));
        editAction.setTextColor(getResources().getColor(R.color.colorAccentDarkMore));
        // The listener passes the action itself, so its label can be switched between Edit and
        // Cancel.
        editAction.setOnClickListener(v -> updateEditMenu(editAction, v));

        // The view with id title_bar must be a CustomTitleBar, or this cast throws
        // ClassCastException.
        TitleBar titleBar = (CustomTitleBar) findViewById(R.id.title_bar);
        TitleBar.TitleBarConfig.TitleBarConfigBuilder builder = new TitleBar.TitleBarConfig.TitleBarConfigBuilder()
                .setBackgroundColor(getResources().getColor(R.color.titlebar_bg))
                .setTitleColor(getResources().getColor(R.color.titlebar_title_color))
                .addAction(editAction)
                .setOnBackClickListener(v -> onBackClicked(v))
                .setBackIcon(R.drawable.thin_back)
                .setBackVisible(true);
        titleBar.setConfig(builder.build());

        titleBar.setTitle(getString(R.string.main_box));
    }

    private void initViews() {
        initTitleBar();
        initFragment();
    }


    private void updateEditMenu(TitleBar.TitleBarAction editAction, View v) {
        // Guards a tap that arrives before initFragment has created the fragment.
        if (contentFragment == null) {
            return;
        }
        // The label follows the toggle's result: true shows the cancel text, false shows Edit
        // again.
        if (contentFragment.toggleEditMode()) {
            editAction.getTextView().setText(R.string.common_operate_cancel);
        } else {
            editAction.getTextView().setText(R.string.menu_edit);
        }
    }

    /* ************************************************
     * activity life cycle
     * ************************************************
     */
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initViews, because the title bar lookup and the fragment
        // container both need it.
        setContentView(R.layout.activity_common);
        initViews();
    }


    /* ************************************************
     * event handler
     * ************************************************
     */
    private void onBackClicked(View v) {
        finish();
    }

}
