package rxbus

/** A message posted on RxBus. */
open class MsgEvent
