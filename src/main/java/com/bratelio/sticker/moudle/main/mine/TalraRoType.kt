package com.bratelio.sticker.moudle.main.mine

/** Which of the user's packs a mine pack list shows: the created ones or the downloaded ones. */
enum class TalraRoType {
    CREATE, DOWNLOAD
}
