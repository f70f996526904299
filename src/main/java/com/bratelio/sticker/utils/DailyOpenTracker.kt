package com.bratelio.sticker.utils

import storage.KeyValueStore
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale

class DailyOpenTracker private constructor(private val suffix: String) {

  /**
   * Today in int, for example 20230409
   */
  private val todayInt: Int
    get() {
      val time = Calendar.getInstance()
      time.timeInMillis = System.currentTimeMillis()
      // Locale.US keeps ASCII digits so toInt parses. On failure the result is 0, which never
      // counts as a new day.
      return try {
        val formatted = DATE_FORMAT.format(time.time)
        formatted.toInt()
      } catch (error: Exception) {
        0
      }
    }

  private val recordKey: String
    get() = "DailyOpenRecord:$suffix"

  /**
   * Check whether new day opened
   * True for new day, false for not new
   */
  val isNewDayOpen: Boolean
    get() {
      // Defaults to 0, so the first check for a suffix is true. yyyyMMdd integers increase with
      // the date.
      val lastDay = KeyValueStore.getInstance().getInt(recordKey, 0)
      return todayInt > lastDay
    }

  /**
   * Record open day to today
   */
  fun recordOpenToday() {
    KeyValueStore.getInstance().putInt(recordKey, todayInt)
  }

  companion object {
    private val DATE_FORMAT: SimpleDateFormat = SimpleDateFormat("yyyyMMdd", Locale.US)

    /**
     * Init DailyOpenTracker from string
     */
    @JvmStatic
    fun fromString(string: String): DailyOpenTracker = DailyOpenTracker(string)
  }

}
