package download

/** Options a pack download is started with; a download given any options skips the download limit. */
class DownloadOptions
