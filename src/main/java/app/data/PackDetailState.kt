package app.data

/** Where making a pack stands (PackMakeViewModel.makeState). */
enum class PackDetailState {
    CREATE,
    PREPARE,
    CONNECT,
    FAIL,
    DOWNLOAD_BEGIN,
}
