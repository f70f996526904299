/*
 * Forwards the model's list callbacks to the presenter's view: a result replaces the sticker list,
 * and an error is shown as the description.
 */
package app.sticker.detail;

import app.listener.ListListenerAdapter;

import java.util.List;

class StickerListListener extends ListListenerAdapter {
    final StickerDetailPresenterImpl presenter;

    StickerListListener(StickerDetailPresenterImpl presenter) {
        this.presenter = presenter;
    }

    private void updateList(List list, StickerDetailScreen view) {
        // The third argument is the model's isVip, read through the presenter's static accessor at
        // the moment the callback runs.
        view.setStickers(list, false, StickerDetailPresenterImpl.getModel(presenter).isVip());
    }

    @Override
    public void onResult(boolean fill, boolean modify, List list) {
        presenter.runOnView(view -> updateList(list, view));
    }

    @Override
    public void onError(List ignored, String error) {
        presenter.runOnView(view -> view.setDescription(error));
    }
}
