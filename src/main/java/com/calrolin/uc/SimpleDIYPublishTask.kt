/*
 * Serialized form of a deferred DIY upload; its fields follow the uploader's parameter order.
 */
package com.calrolin.uc

data class SimpleDIYPublishTask(
    val styleTemplate: String?,
    val imgUri: String,
    val portal: String,
    val publish: Boolean,
    val bgPath: String,
    val styleTid: String?,
    val classification: String?,
    val tags: List<String>?,
    val sendEditorSaveUploadSucc: Boolean,
)
