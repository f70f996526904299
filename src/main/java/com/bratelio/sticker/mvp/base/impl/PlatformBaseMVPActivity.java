/*
 * Base activity for MVP screens that creates its presenter lazily on the first getPresenter call,
 * forwards onPause to it, and detaches and drops it on release.
 */
package com.bratelio.sticker.mvp.base.impl;

import androidx.fragment.app.FragmentActivity;

import com.bratelio.sticker.base.PlatformBaseActivity;

import presenter.Presenter;

import view.MvpView;

public abstract class PlatformBaseMVPActivity<P extends Presenter> extends PlatformBaseActivity
        implements MvpView {

    private Presenter presenter;

    @Override
    protected void onRelease() {
        super.onRelease();
        if (presenter != null) presenter.detach();
        presenter = null;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

    }

    @Override
    protected void onPause() {
        super.onPause();
        if (presenter != null) {
            presenter.onPause();
        }
    }

    public Presenter getPresenter() {
        // createPresenter runs only while no presenter is held, so after onRelease clears it a
        // later call builds a new one.
        if (presenter == null) {
            presenter = createPresenter();
        }
        return presenter;
    }

    @Override
    public FragmentActivity getActivity() {
        return this;
    }

    public abstract Presenter createPresenter();
}
