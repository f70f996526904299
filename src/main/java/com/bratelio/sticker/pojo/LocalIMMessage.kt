/*
 * Abstract IMMessage subtype with no members, extended by the hint, admin-question and picture
 * messages.
 */
package com.bratelio.sticker.pojo

abstract class LocalIMMessage : IMMessage() {
}
