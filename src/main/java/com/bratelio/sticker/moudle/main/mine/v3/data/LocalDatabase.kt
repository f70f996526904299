/*
 * Room database holding the local sticker and pack tables, both reached through one DAO, with
 * schema export turned off.
 */
package com.bratelio.sticker.moudle.main.mine.v3.data

import androidx.room.Database
import androidx.room.RoomDatabase
import com.bratelio.sticker.moudle.main.mine.v3.data.pack.MineLocalPack
import com.bratelio.sticker.moudle.main.mine.v3.data.sticker.MineLocalSticker
import app.sticker.loader.MineLocalDao

@Database(
    entities = [MineLocalSticker::class, MineLocalPack::class],
    version = 3,
    exportSchema = false,
)
abstract class LocalDatabase : RoomDatabase() {
    abstract fun dao(): MineLocalDao
}
