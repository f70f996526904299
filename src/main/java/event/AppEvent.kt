package event

/** An app-wide event: a code and a message. */
open class AppEvent(val code: Int, val message: String?)
