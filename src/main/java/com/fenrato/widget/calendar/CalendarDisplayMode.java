package com.fenrato.widget.calendar;

/**
 * What the calendar shows: the days of a month, the days of a week, or the months of a year.
 */
public enum CalendarDisplayMode {
    Month,
    Week,
    Year
}
