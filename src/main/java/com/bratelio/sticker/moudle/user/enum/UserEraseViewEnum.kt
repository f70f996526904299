package com.bratelio.sticker.moudle.user.enum

/** The steps of the delete-account dialog, in the order it goes through them. */
enum class UserEraseViewEnum {
    START,
    CONTINUE,
    DELETE,
    END
}
