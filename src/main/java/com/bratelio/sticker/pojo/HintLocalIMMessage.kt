/*
 * Local hint message of type 1001 whose text can be reloaded from JSON.
 */
package com.bratelio.sticker.pojo

import org.json.JSONObject
import util.IdGenerator

class HintLocalIMMessage(text: String) : LocalIMMessage() {

    var text: String = text

    init {
        type = 1001
        status = 1
        sender = Sender("local", "local")
        createTime = System.currentTimeMillis()
        id = IdGenerator.nextId()
    }

    override fun supplyModel(jsonObj: JSONObject?) {
        super.supplyModel(jsonObj)
        // A null jsonObj fails at !! inside runCatching, which keeps the old text; a missing
        // "text" key yields an empty string.
        runCatching {
            text = jsonObj!!.optString("text")
        }
    }
}
