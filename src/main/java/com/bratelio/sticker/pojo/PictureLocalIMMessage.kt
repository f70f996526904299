/*
 * Local message of type 1003 with a sender of ("local", "local") that also holds a mutable
 * questionType.
 */
package com.bratelio.sticker.pojo

import util.IdGenerator

class PictureLocalIMMessage(var questionType: Int) : LocalIMMessage() {
    init {
        type = 1003
        status = 1
        sender = Sender("local", "local")
        createTime = System.currentTimeMillis()
        id = IdGenerator.nextId()
    }
}
