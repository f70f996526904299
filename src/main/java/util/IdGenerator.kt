package util

import java.util.UUID

/** Ids for messages made on the device. */
object IdGenerator {
    @JvmStatic
    fun nextId(): String = UUID.randomUUID().toString()
}
