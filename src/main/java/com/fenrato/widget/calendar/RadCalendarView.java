/*
 * A calendar that shows a month, a week or a year as a grid of cells below a title (and the day
 * names in Month and Week modes). The adapter holds the cells; CalendarAccessibilityDelegate
 * exposes each cell to accessibility services, and gets every hover event first.
 */
package com.fenrato.widget.calendar;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.core.view.ViewCompat;

import com.fenrato.android.common.Util;

import java.util.ArrayList;
import java.util.List;

public class RadCalendarView extends View {
    private final CalendarAdapter adapter;
    private final CalendarAccessibilityDelegate accessibilityDelegate;
    private CalendarDisplayMode displayMode = CalendarDisplayMode.Month;
    private long displayDate = System.currentTimeMillis();
    /**
     * Held as given: the accessibility delegate adds clicked dates to this list and removes them.
     */
    private List<Long> selectedDates = new ArrayList<Long>();

    public RadCalendarView(Context context) {
        this(context, null);
    }

    public RadCalendarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The delegate reads the adapter once in its constructor, so the adapter comes first and
        // is never replaced.
        this.adapter = new CalendarAdapter(this);
        this.adapter.updateCells();
        this.accessibilityDelegate = new CalendarAccessibilityDelegate(this);
        ViewCompat.setAccessibilityDelegate(this, this.accessibilityDelegate);
    }

    public CalendarAdapter getAdapter() {
        return this.adapter;
    }

    public CalendarDisplayMode getDisplayMode() {
        return this.displayMode;
    }

    public void setDisplayMode(CalendarDisplayMode displayMode) {
        this.displayMode = displayMode;
        this.adapter.updateCells();
    }

    public long getDisplayDate() {
        return this.displayDate;
    }

    /**
     * Chooses the month, week or year shown: the one that holds this date.
     */
    public void setDisplayDate(long displayDate) {
        this.displayDate = displayDate;
        this.adapter.updateCells();
    }

    public int getTitleHeight() {
        return Util.getDP(40);
    }

    public int getDayNamesHeight() {
        return Util.getDP(20);
    }

    public List<Long> getSelectedDates() {
        return this.selectedDates;
    }

    public void setSelectedDates(List<Long> selectedDates) {
        this.selectedDates = selectedDates;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        this.adapter.updateCells();
    }

    @Override
    protected boolean dispatchHoverEvent(MotionEvent event) {
        return this.accessibilityDelegate.dispatchHoverEvent(event) || super.dispatchHoverEvent(event);
    }
}
