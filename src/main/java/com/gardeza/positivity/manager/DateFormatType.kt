package com.gardeza.positivity.manager

/**
 * Type of the date format.
 * */
enum class DateFormatType {
    /**
     * Ordinals are passed around as integers, so reordering these changes what stored and passed
     * values mean.
     */
    EUROPE, AMERICAN, PC_READABLE;
}
