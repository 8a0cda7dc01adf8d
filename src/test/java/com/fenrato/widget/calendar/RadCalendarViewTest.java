/*
 * Checks the calendar's accessibility through its node provider: which cell a hover finds, each
 * cell node's text, bounds, click action and selection, and the events sent on focus and click.
 * setUp lays out a 280 by 300 view showing March 2024 in Month mode, so every test starts from the
 * same grid, and the shadow manager records the events the view sends.
 */
package com.fenrato.widget.calendar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.os.Looper;
import android.view.InputDevice;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.accessibility.AccessibilityEvent;
import android.view.accessibility.AccessibilityManager;
import android.view.accessibility.AccessibilityNodeInfo;
import android.view.accessibility.AccessibilityNodeProvider;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAccessibilityManager;

import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class RadCalendarViewTest {
    // 7 columns of 40 px; a title of 40 and day names of 20 above 6 rows of 40 in Month mode.
    private static final long MARCH_1 = new GregorianCalendar(2024, Calendar.MARCH, 1).getTimeInMillis();
    private RadCalendarView view;
    private ShadowAccessibilityManager accessibility;

    @Before
    public void setUp() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Accessibility and touch exploration are switched on so that the view's events are sent
        // and recorded and hovers count as exploration, which the hover and event tests read.
        accessibility = shadowOf((AccessibilityManager) activity.getSystemService(Context.ACCESSIBILITY_SERVICE));
        accessibility.setEnabled(true);
        accessibility.setTouchExplorationEnabled(true);
        view = new RadCalendarView(activity);
        // The date is set before the view has a size; the layout pass that follows calls
        // onSizeChanged, which rebuilds the cells at 40 by 40 px below 60 px of headers.
        view.setDisplayDate(new GregorianCalendar(2024, Calendar.MARCH, 15).getTimeInMillis());
        activity.setContentView(view, new ViewGroup.LayoutParams(280, 300));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * View.NO_ID, -1, asks for the host node that holds the cells as children; an id from 0 up is
     * an index into the adapter's cells.
     */
    private AccessibilityNodeInfo node(int virtualViewId) {
        AccessibilityNodeProvider provider = view.getAccessibilityNodeProvider();
        return provider.createAccessibilityNodeInfo(virtualViewId);
    }

    private static Rect bounds(AccessibilityNodeInfo node) {
        Rect bounds = new Rect();
        node.getBoundsInParent(bounds);
        return bounds;
    }

    /**
     * A touchscreen source is a pointer source, so View routes this hover move to
     * dispatchHoverEvent, where the calendar asks its delegate first.
     */
    private boolean hover(int x, int y) {
        MotionEvent event = MotionEvent.obtain(0, 0, MotionEvent.ACTION_HOVER_MOVE, x, y, 0);
        event.setSource(InputDevice.SOURCE_TOUCHSCREEN);
        return view.dispatchGenericMotionEvent(event);
    }

    private boolean perform(int virtualViewId, int action) {
        return view.getAccessibilityNodeProvider().performAction(virtualViewId, action, null);
    }

    private AccessibilityEvent lastEvent() {
        List<AccessibilityEvent> events = accessibility.getSentAccessibilityEvents();
        return events.get(events.size() - 1);
    }

    @Test
    public void hoverFindsTheCellUnderThePoint() {
        // y 70 minus the 60 px of headers is 10, and x 210 lies in column 5 (200 to 240), so row 0
        // gives cell 5.
        assertTrue(hover(210, 70));
        assertEquals(AccessibilityEvent.TYPE_VIEW_HOVER_ENTER, lastEvent().getEventType());
        // y 50 lies over the day names, where no cell is found.
        assertFalse(hover(210, 50));
        assertEquals(42, node(View.NO_ID).getChildCount());
    }

    @Test
    public void dayCellNodeReadsTheDateInItsPlace() {
        // Sunday starts the week: the grid opens on February 25th and March 1st is cell 5.
        assertEquals(MARCH_1, view.getAdapter().dateCells.get(5).getDate());
        // The view hands out its own list, so adding to it marks the date selected.
        view.getSelectedDates().add(MARCH_1);

        AccessibilityNodeInfo node = node(5);
        assertEquals(new Date(MARCH_1).toString(), node.getText().toString());
        // Cell 5 spans 200 to 240 across and 0 to 40 down in the cell area; moved down by the 60
        // px of headers that becomes 60 to 100.
        assertEquals(new Rect(200, 60, 240, 100), bounds(node));
        assertEquals(new Rect(200, 60, 240, 100), bounds(node(5)));
        assertTrue(node.getActionList().contains(AccessibilityNodeInfo.AccessibilityAction.ACTION_CLICK));
        assertTrue(node.isSelected());
        assertFalse(node(6).isSelected());
    }

    @Test
    public void weekModeShowsTheWeekOfTheDisplayDate() {
        // March 15, 2024 is a Friday, five days after Sunday, so the single row of 7 starts on
        // March 10.
        view.setDisplayMode(CalendarDisplayMode.Week);
        assertEquals(7, node(View.NO_ID).getChildCount());
        long march10 = new GregorianCalendar(2024, Calendar.MARCH, 10).getTimeInMillis();
        assertEquals(new Date(march10).toString(), node(0).getText().toString());
    }

    @Test
    public void monthCellNodeReadsMonthAndYearBelowTheTitleOnly() {
        view.setDisplayMode(CalendarDisplayMode.Year);
        assertEquals(12, node(View.NO_ID).getChildCount());
        // Year mode has only the 40 px title above 4 rows of 3, so rows are 260 / 4 = 65 px high;
        // cell 4 is row 1, column 1: x from 280 / 3 = 93 to 560 / 3 = 186, y 65 to 130, or 105 to
        // 170 below the title, and January plus 4 months is May.
        AccessibilityNodeInfo node = node(4);
        assertEquals("May 2024", node.getText().toString());
        assertEquals(new Rect(93, 105, 186, 170), bounds(node));
    }

    @Test
    public void idPastTheCellsGetsAnEmptyNode() {
        // The cells run from 0 to 41, so 42 matches none.
        AccessibilityNodeInfo node = node(42);
        assertEquals("", node.getText().toString());
        assertTrue(bounds(node).isEmpty());
    }

    @Test
    public void cellEventCarriesItsDate() {
        // Focusing a cell sends a focus event whose first text is the cell's date.
        assertTrue(perform(5, AccessibilityNodeInfo.ACTION_ACCESSIBILITY_FOCUS));
        assertEquals(AccessibilityEvent.TYPE_VIEW_ACCESSIBILITY_FOCUSED, lastEvent().getEventType());
        assertEquals(new Date(MARCH_1).toString(), lastEvent().getText().get(0).toString());
    }

    @Test
    public void clickTogglesTheDayAndAnnouncesIt() {
        // The first click adds the date and the second removes it again.
        assertTrue(perform(5, AccessibilityNodeInfo.ACTION_CLICK));
        assertTrue(view.getSelectedDates().contains(MARCH_1));
        assertEquals(AccessibilityEvent.TYPE_VIEW_CLICKED, lastEvent().getEventType());
        assertTrue(node(5).isSelected());

        assertTrue(perform(5, AccessibilityNodeInfo.ACTION_CLICK));
        assertTrue(view.getSelectedDates().isEmpty());
    }

    @Test
    public void clickOnAMonthCellIsNotHandled() {
        view.setDisplayMode(CalendarDisplayMode.Year);
        // Year mode's month cells are not days: the click is refused and nothing is selected.
        assertFalse(perform(2, AccessibilityNodeInfo.ACTION_CLICK));
        assertTrue(view.getSelectedDates().isEmpty());
    }
}
