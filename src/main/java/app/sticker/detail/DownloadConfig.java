package app.sticker.detail;

import app.brand.DownloadDialogHelper;

/** How a sticker download was asked for: the dialog's operation, and whether the sticker is saved without the watermark (an unlocked download). */
public class DownloadConfig {
    private final DownloadDialogHelper.OperationType operation;
    private final boolean noWatermark;

    public DownloadConfig(DownloadDialogHelper.OperationType operation, boolean noWatermark) {
        this.operation = operation;
        this.noWatermark = noWatermark;
    }

    public DownloadDialogHelper.OperationType getOperation() {
        return operation;
    }

    public boolean isNoWatermark() {
        return noWatermark;
    }
}
