package com.calrolin.uc

/** An editor save that waits for a login to be published; kept as JSON under "UserUploadTask:EditSaveRecord". */
class EditSavePublishTask

/** Publishes the editor saves that waited for a login, through the editor's publisher (none: dropped). */
object EditSaveTaskController {
    var publisher: ((EditSavePublishTask) -> Unit)? = null

    fun publish(task: EditSavePublishTask) {
        publisher?.invoke(task)
    }
}
