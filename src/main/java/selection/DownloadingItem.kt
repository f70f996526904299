package selection

/** A selected sticker that is still downloading. */
interface DownloadingItem
