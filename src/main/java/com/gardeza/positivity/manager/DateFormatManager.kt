/*
 * Formats dates and times for display in one of three styles held in memory. init must run first,
 * because it stores the context and loads the saved style into the lateinit fields the
 * style-dependent methods read. formatFullDate, formatDay and formatTime branch on that style to
 * pick one of the formatter fields. setDateFormat changes the style in memory and persists it, and
 * getDateFormat returns it as an enum index. getDay turns a timestamp into a local day number, and
 * formatDay uses it through isYesterday to show relative day labels.
 */
package com.gardeza.positivity.manager

import android.content.Context
import android.text.format.DateUtils
import com.gardeza.positivity.R
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.TimeZone

/**
 * Manages the date formatting.
 */
object DateFormatManager {

    /**
     * Set only by init; reading it earlier throws UninitializedPropertyAccessException.
     */
    private lateinit var applicationContext : Context
    /**
     * Loaded by init and replaced by setDateFormat; every style-dependent formatter reads it.
     */
    private lateinit var currentDateFormat : DateFormatType

    private val MONTH_YEAR_FORMAT = SimpleDateFormat("MMMM '-' yyyy")
    private val FULL_DATE_FORMATTER = SimpleDateFormat("dd/MM/yyyy 'at' HH:mm")
    private val FULL_DATE_FORMATTER_EN = SimpleDateFormat("MM/dd/yyyy 'at' hh:mm a")
    private val FULL_DATE_FORMATTER_PC_R = SimpleDateFormat("yyyy.MM.dd HH:mm")
    private val DAY_FORMAT = SimpleDateFormat("dd/MM")
    private val DAY_FORMAT_EN = SimpleDateFormat("MM/dd")
    private val DAY_FORMAT_PC_R = SimpleDateFormat("MM.dd")
    private val TIME_FORMAT = SimpleDateFormat("HH:mm")
    private val TIME_FORMAT_EN = SimpleDateFormat("hh:mm a")
    private val TIME_FORMAT_PC_R = SimpleDateFormat("HH:mm")
    private val WEEKDAY_FORMAT = SimpleDateFormat("EEE")
    /**
     * The UTC zone stops the local offset from shifting a duration treated as a timestamp.
     */
    private val ELAPSED_TIME_FORMAT = SimpleDateFormat("mm:ss").apply { timeZone = TimeZone.getTimeZone("UTC") }


    fun init(context: Context) {
        applicationContext = context

        currentDateFormat = PreferencesManager.getDateFormatType(context)
    }

    /**
     * Format full date.
     */
    fun formatFullDate(date: Date): String {
        return when (currentDateFormat) {
            DateFormatType.AMERICAN -> FULL_DATE_FORMATTER_EN.format(date)
            DateFormatType.PC_READABLE -> FULL_DATE_FORMATTER_PC_R.format(date)
            else -> FULL_DATE_FORMATTER.format(date)
        }
    }

    /**
     * Format full date.
     */
    fun formatFullDate(date: Date, dateFormat: Int): String {
        // The index follows enum order: 0 EUROPE, 1 AMERICAN, 2 PC_READABLE, the same numbering
        // getDateFormat returns. An index outside 0..2 throws ArrayIndexOutOfBoundsException. This
        // local value shadows the stored style, so the stored style is neither read nor changed
        // here.
        val currentDateFormat = DateFormatType.values()[dateFormat]

        return when (currentDateFormat) {
            DateFormatType.AMERICAN -> FULL_DATE_FORMATTER_EN.format(date)
            DateFormatType.PC_READABLE -> FULL_DATE_FORMATTER_PC_R.format(date)
            else -> FULL_DATE_FORMATTER.format(date)
        }
    }

    /**
     * Format day.
     */
    fun formatDay(time: Date): String {
        // The relative labels are checked before the style, so today and yesterday show the same
        // text in every style.
        if (DateUtils.isToday(time.time)) {
            return applicationContext.getString(R.string.today)
        } else if (isYesterday(time)) {
            return applicationContext.getString(R.string.yesterday)
        } else if (currentDateFormat == DateFormatType.AMERICAN) {
            return DAY_FORMAT_EN.format(time)
        } else if (currentDateFormat == DateFormatType.PC_READABLE) {
            return DAY_FORMAT_PC_R.format(time)
        } else {
            return DAY_FORMAT.format(time)
        }
    }

    /**
     * Format weekday.
     */
    fun formatWeekDay(time: Date): String {
        return WEEKDAY_FORMAT.format(time)
    }

    /**
     * Format Time.
     */
    fun formatTime(time: Date): String {
        return if (currentDateFormat == DateFormatType.AMERICAN) {
            TIME_FORMAT_EN.format(time)
        } else if (currentDateFormat == DateFormatType.PC_READABLE) {
            TIME_FORMAT_PC_R.format(time)
        } else {
            TIME_FORMAT.format(time)
        }
    }

    /**
     * Format elapsed time.
     */
    fun formatElapsedTime(duration: Long): String {
        // Only minutes and seconds are shown. For example, 125,000 ms gives "02:05", and 3,725,000
        // ms also gives "02:05" because the hour is dropped.
        return ELAPSED_TIME_FORMAT.format(Date(duration))
    }

    /**
     * Format date to month - year.
     */
    fun formatMonthYear(date: Date): String {
        return MONTH_YEAR_FORMAT.format(date)
    }

    /**
     * True if the date is yesterday.
     * */
    private fun isYesterday(time: Date): Boolean {
        // Comparing local day numbers matches calendar days rather than 24-hour spans. A time at
        // 00:30 today is not yesterday, but 23:59 the previous evening is.
        return getDay(time.time) == getDay(System.currentTimeMillis() ) - 1;
    }

    /**
     * Get the number of days since the epoch, shifted by the local time zone offset at that time.
     * */
    fun getDay(timestamp : Long) : Int {
        // The zone offset is added before the integer division, so days break at local midnight.
        // For example, 86,399,000 ms (23:59:59 UTC on day 0) with a +2h offset becomes 93,599,000
        // ms, which divides to day 1.
        return ((timestamp + Calendar.getInstance().timeZone.getOffset(timestamp))/1000/60/60/24).toInt()
    }

    /**
     * Set the date format
     * */
    fun setDateFormat(dateFormat: DateFormatType){
        // The new style takes effect at once for later calls and is also saved, so init loads it
        // on the next start.
        currentDateFormat = dateFormat;
        PreferencesManager.setDateFormat(dateFormat, applicationContext)
    }

    /**
     * Get the date format
     * */
    fun getDateFormat() = DateFormatType.values().indexOf(currentDateFormat)
}
