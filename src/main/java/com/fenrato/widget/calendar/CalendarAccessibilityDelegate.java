/*
 * Exposes each date cell of the calendar view as a virtual accessibility node, so screen readers
 * can explore, read and click individual cells. A virtual id is an index into the adapter's
 * dateCells list: touch coordinates are mapped to an index, every index is reported as visible,
 * and nodes and events are filled from the cell at that index. Node bounds are moved down by the
 * header heights of the current display mode. Clicking a day cell toggles its date in the view's
 * selected dates, then refreshes and announces that node.
 */
package com.fenrato.widget.calendar;

import android.graphics.Rect;
import android.os.Bundle;
import android.view.accessibility.AccessibilityEvent;
import android.view.accessibility.AccessibilityNodeInfo;

import androidx.core.view.accessibility.AccessibilityNodeInfoCompat;
import androidx.customview.widget.ExploreByTouchHelper;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class CalendarAccessibilityDelegate extends ExploreByTouchHelper {
    private RadCalendarView calendarView;
    private CalendarAdapter adapter;
    /**
     * Pattern used in Year mode, where a cell is read as an abbreviated month and year instead of
     * a full date.
     */
    static String MonthYearFormat = "MMM yyyy";

    public CalendarAccessibilityDelegate(RadCalendarView view) {
        super(view);
        this.calendarView = view;
        this.adapter = view.getAdapter();
    }

    @Override
    protected int getVirtualViewAt(float x, float y) {
        // The adapter returns -1 when no cell lies under the point, and that is translated to
        // INVALID_ID so the helper treats the touch as hitting no virtual view.
        int index = this.adapter.getCellIndexFromCoordinates((int) x, (int) y);
        return index == -1 ? ExploreByTouchHelper.INVALID_ID : index;
    }

    @Override
    protected void getVisibleVirtualViews(List<Integer> virtualViewIds) {
        // Ids run from 0 to size-1, matching the indices the populate and action methods use to
        // look up cells.
        int cellCount = this.adapter.dateCells.size();
        for (int i = 0; i < cellCount; i++) {
            virtualViewIds.add(i);
        }
    }

    @Override
    protected void onPopulateEventForVirtualView(int virtualViewId, AccessibilityEvent event) {
        // With 42 cells the valid ids are 0 to 41, so id 42 leaves the event untouched instead of
        // failing in get.
        if (this.adapter.dateCells.size() - 1 < virtualViewId) {
            return;
        }
        CalendarCell cell = this.adapter.dateCells.get(virtualViewId);
        if (cell == null) throw new IllegalArgumentException("Invalid virtualViewId");
        Date date = new Date(cell.getDate());
        event.getText().add(date.toString());
    }

    @Override
    protected void onPopulateNodeForVirtualView(int virtualViewId, AccessibilityNodeInfoCompat node) {
        int cellCount = this.adapter.dateCells.size();
        // Ids beyond the list still receive a node, but with empty bounds and empty text.
        if (cellCount - 1 < virtualViewId) {
            node.setBoundsInParent(new Rect());
            node.setText("");
            node.setCheckable(false);
            return;
        }

        CalendarCell cell = this.adapter.dateCells.get(virtualViewId);
        if (cell == null) throw new IllegalArgumentException("Invalid virtualViewId");

        long timestamp = cell.getDate();
        Date date = new Date(timestamp);

        // Cells are laid out below the title (and the day names in month/week mode).
        int heightOffset = 0;
        String text = null;
        CalendarDisplayMode displayMode = this.calendarView.getDisplayMode();
        // Only Month, Week and Year set an offset and text, so in any other mode the offset stays
        // 0 and the text stays null.
        if (displayMode == CalendarDisplayMode.Month || displayMode == CalendarDisplayMode.Week) {
            heightOffset = this.calendarView.getTitleHeight() + this.calendarView.getDayNamesHeight();
            text = date.toString();
        } else if (displayMode == CalendarDisplayMode.Year) {
            heightOffset = this.calendarView.getTitleHeight();
            SimpleDateFormat formatter = new SimpleDateFormat(MonthYearFormat);

            text = formatter.format(date);
        }
        node.setText(text);

        Rect borderRect = cell.calcBorderRect();
        // Adding the same offset to top and bottom moves the rectangle down without changing its
        // height: with a title of 40 and day names of 20, a rectangle from 0 to 50 becomes 60 to
        // 110.
        borderRect.top += heightOffset;
        borderRect.bottom += heightOffset;
        node.setBoundsInParent(borderRect);
        node.addAction(AccessibilityNodeInfo.ACTION_CLICK);
        node.setCheckable(false);

        List<Long> selectedDates = this.calendarView.getSelectedDates();
        for (Long d: selectedDates) {
            // Comparing longValue checks the numeric value, so the node is marked selected only on
            // an exact timestamp match.
            if (d.longValue() == timestamp) {
                node.setSelected(true);
                break;
            }
        }
    }

    @Override
    protected boolean onPerformActionForVirtualView(int virtualViewId, int action, Bundle arguments) {
        boolean handled = false;
        switch (action) {
            case AccessibilityNodeInfo.ACTION_CLICK: {
                CalendarCell cell = this.adapter.dateCells.get(virtualViewId);
                if (cell == null) throw new IllegalArgumentException("Invalid virtualViewId");
                // Clicks on cells that are not day cells fall through, so handled stays false.
                if (cell instanceof CalendarDayCell) {
                    List<Long> selectedDates = this.calendarView.getSelectedDates();
                    Long dateValue = cell.getDate();
                    if (selectedDates.contains(dateValue)) {
                        selectedDates.remove(dateValue);
                    } else {
                        selectedDates.add(dateValue);
                    }
                    this.calendarView.setSelectedDates(selectedDates);
                    // Invalidating first makes the helper rebuild the node with its new selected
                    // state before the click is announced.
                    invalidateVirtualView(virtualViewId);
                    sendEventForVirtualView(virtualViewId, AccessibilityEvent.TYPE_VIEW_CLICKED);
                    handled = true;
                }
            }
            break;

            default:
                break;
        }

        return handled;
    }

}
