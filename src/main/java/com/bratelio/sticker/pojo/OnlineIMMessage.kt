/*
 * Abstract IMMessage subtype with no members of its own, alongside LocalIMMessage.
 */
package com.bratelio.sticker.pojo

abstract class OnlineIMMessage : IMMessage() {
}
