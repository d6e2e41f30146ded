package app.ui.screens

/**
 * State of the update flow. Order matters: ActionHandler's update card branches on ordinals
 * (1 and 3 download, 4 and 5 install).
 */
enum class UpdateState {
    CHECKING, AVAILABLE, DOWNLOADING, DOWNLOAD_ERROR, READY, INSTALL_ERROR, UP_TO_DATE, ERROR;

    companion object {
        /** No newer version: the name StatusLoader and StatusRefresher use for UP_TO_DATE. */
        @JvmField
        val NONE = UP_TO_DATE
    }
}

