/*
 * One cell of the calendar grid: its date and its place in the area below the headers.
 */
package com.fenrato.widget.calendar;

import android.graphics.Rect;

public class CalendarCell {
    private final long date;
    private final int x, y, width, height;

    public CalendarCell(long date, int x, int y, int width, int height) {
        this.date = date;
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
    }

    /**
     * The cell's date at local midnight; a month cell holds the 1st of its month.
     */
    public long getDate() {
        return this.date;
    }

    /**
     * A new Rect on every call, so a caller may move it without moving the cell.
     */
    public Rect calcBorderRect() {
        return new Rect(this.x, this.y, this.x + this.width, this.y + this.height);
    }
}
