package com.fenrato.widget.calendar;

/**
 * A day cell of Month and Week modes; Year mode's month cells are plain CalendarCells.
 */
public class CalendarDayCell extends CalendarCell {
    public CalendarDayCell(long date, int x, int y, int width, int height) {
        super(date, x, y, width, height);
    }
}
