/*
 * Holds the cells that the calendar view shows, rebuilt in place from the view's display date,
 * display mode and size: Month, 6 weeks from the start of the week that holds the 1st; Week, the
 * week that holds the display date; Year, the 12 months of its year in 4 rows of 3. The cells
 * share the area below the headers evenly.
 */
package com.fenrato.widget.calendar;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class CalendarAdapter {
    final List<CalendarCell> dateCells = new ArrayList<CalendarCell>();
    private final RadCalendarView calendarView;

    CalendarAdapter(RadCalendarView view) {
        this.calendarView = view;
    }

    void updateCells() {
        this.dateCells.clear();
        CalendarDisplayMode displayMode = this.calendarView.getDisplayMode();
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(this.calendarView.getDisplayDate());
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);

        int rows = 1, columns = 7, step = Calendar.DAY_OF_MONTH;
        if (displayMode == CalendarDisplayMode.Year) {
            calendar.set(Calendar.DAY_OF_YEAR, 1);
            rows = 4;
            columns = 3;
            step = Calendar.MONTH;
        } else {
            if (displayMode == CalendarDisplayMode.Month) {
                calendar.set(Calendar.DAY_OF_MONTH, 1);
                rows = 6;
            }
            int daysFromWeekStart = (calendar.get(Calendar.DAY_OF_WEEK) - calendar.getFirstDayOfWeek() + 7) % 7;
            calendar.add(Calendar.DAY_OF_MONTH, -daysFromWeekStart);
        }

        int width = this.calendarView.getWidth();
        int height = this.calendarView.getHeight() - getHeaderHeight();
        for (int row = 0; row < rows; row++) {
            int top = row * height / rows;
            int bottom = (row + 1) * height / rows;
            for (int column = 0; column < columns; column++) {
                int left = column * width / columns;
                int right = (column + 1) * width / columns;
                long date = calendar.getTimeInMillis();
                this.dateCells.add(displayMode == CalendarDisplayMode.Year
                        ? new CalendarCell(date, left, top, right - left, bottom - top)
                        : new CalendarDayCell(date, left, top, right - left, bottom - top));
                calendar.add(step, 1);
            }
        }
    }

    /**
     * The index of the cell under a point in the view's coordinates, or -1 when no cell is there
     * (over the title or the day names, or outside).
     */
    public int getCellIndexFromCoordinates(int x, int y) {
        int cellY = y - getHeaderHeight();
        for (int i = 0; i < this.dateCells.size(); i++) {
            if (this.dateCells.get(i).calcBorderRect().contains(x, cellY)) {
                return i;
            }
        }
        return -1;
    }

    private int getHeaderHeight() {
        // The title always; the day names in Month and Week modes only.
        int height = this.calendarView.getTitleHeight();
        if (this.calendarView.getDisplayMode() != CalendarDisplayMode.Year) {
            height += this.calendarView.getDayNamesHeight();
        }
        return height;
    }
}
