/*
 * Local message stamped in init with type 1002, status 1, sender ("local", "question"), the
 * current time and a generated id.
 */
package com.bratelio.sticker.pojo

import util.IdGenerator

class AdminQuestionLocalIMMessage() : LocalIMMessage() {
    init {
        type = 1002
        status = 1
        sender = Sender("local", "question")
        createTime = System.currentTimeMillis()
        id = IdGenerator.nextId()
    }
}
