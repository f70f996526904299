package com.bratelio.sticker.moudle.detail

/** The one repository instance the pack detail view model holds. */
class ApkRepository private constructor() {
    companion object {
        private val instance = ApkRepository()

        fun getInstance(): ApkRepository = instance
    }
}
