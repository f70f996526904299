/*
 * Holds one comment's identifiers, author, text and creation time as immutable values.
 */
package com.bratelio.sticker.pojo

data class ShowCommentBean(
    val id: String?,
    val postId: String?,
    val stickerId: String?,
    val userId: String,
    val text: String?,
    val createTime: Long
)
