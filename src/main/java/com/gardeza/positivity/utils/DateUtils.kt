/*
 * Compares two Calendar instants by calendar day in the device's default time zone, ignoring time
 * of day.
 */
package com.gardeza.positivity.utils

import android.os.Build
import androidx.annotation.RequiresApi
import java.time.LocalDate
import java.time.ZoneId
import java.time.temporal.ChronoUnit
import java.util.Calendar

object DateUtils {

    /**
     * Checks if two dates are on the same day ignoring time.
     */
    @JvmStatic
    @RequiresApi(Build.VERSION_CODES.O)
    fun isSameDay(
        currentDate: Calendar,
        eventDate: Calendar
    ): Boolean {
        return ChronoUnit.DAYS.between(eventDate.toLocalDate(), currentDate.toLocalDate()) == 0L
    }

    @JvmStatic
    fun isYesterday(
        currentDate: Calendar,
        eventDate: Calendar
    ): Boolean {
        // DAYS.between is signed, so this is true only when eventDate falls on the day before
        // currentDate; for example, 23:59 and then 00:01 counts as one day.
        return ChronoUnit.DAYS.between(eventDate.toLocalDate(), currentDate.toLocalDate()) == 1L
    }

    /**
     * Results follow the system default zone at call time.
     */
    @RequiresApi(Build.VERSION_CODES.O)
    private fun Calendar.toLocalDate(): LocalDate {
        return toInstant().atZone(ZoneId.systemDefault()).toLocalDate()
    }
}
