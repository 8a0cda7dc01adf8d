/*
 * Tests RadSegmentedView from outside: one button per value with a label from a converter, images
 * placed inside each button, selection with recolouring and listener calls, group-wide and
 * per-button enabling, background and text styling, the type chosen by attribute, and the
 * accessibility description. Each test drives the view through its setters and reads the results
 * back from the child buttons, their background shadows and the drawables' bounds.
 */
package com.fenrato.widget.segmented;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.fenrato.widget.calendar.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowGradientDrawable;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class RadSegmentedViewTest {
    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * JUnit makes a new test instance for each test method, so each test starts from its own fresh
     * view.
     */
    private final RadSegmentedView view = new RadSegmentedView(context);

    /**
     * Children follow the order of the values or images, so index i is the button for entry i.
     */
    private RadioButton button(int index) {
        return (RadioButton) view.getChildAt(index);
    }

    /**
     * setSize gives the drawable an intrinsic size, which lets the image tests tell the button's
     * requested size from the image's own.
     */
    private static GradientDrawable image(int width, int height) {
        GradientDrawable image = new GradientDrawable();
        image.setSize(width, height);
        return image;
    }

    /**
     * Bounds are read only after this layout and a draw onto a real bitmap, the pass in which the
     * button is expected to place its image.
     */
    private static void draw(View button, int width, int height) {
        button.layout(0, 0, width, height);
        button.draw(new Canvas(Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)));
    }

    /**
     * getCurrent takes the drawable the background shows in the button's present state, so a
     * checked button yields its selected shape.
     */
    private static ShadowGradientDrawable shape(RadioButton button) {
        return shadowOf((GradientDrawable) button.getBackground().getCurrent());
    }

    @Test
    public void setValuesMakesOneLabelledButtonPerValue() {
        Object[] values = {"a", 2};
        view.setValues(values);
        assertEquals(2, view.getChildCount());
        assertTrue(button(0) instanceof RadSegmentedButton);
        // The tag holds the value itself, here the Integer 2, and with no converter the label is
        // its string form.
        assertEquals(2, button(1).getTag());
        assertEquals("2", button(1).getText().toString());

        View first = button(0);
        // Setting the same values again keeps the existing buttons instead of making new ones.
        view.setValues(values);
        assertSame(first, button(0));

        view.setValueToStringConverter(value -> "#" + value);
        view.setValues(new Object[]{"x"});
        assertEquals("#x", button(0).getText().toString());

        // null clears every button, while an empty array is refused below.
        view.setValues(null);
        assertEquals(0, view.getChildCount());
    }

    @Test(expected = IllegalArgumentException.class)
    public void emptyValuesAreRefused() {
        view.setValues(new Object[0]);
    }

    @Test
    public void imageIsCentredAtTheGivenSize() {
        GradientDrawable image = image(24, 24);
        view.setButtonImageSize(40, 20);
        view.setButtonImages(new Drawable[]{image});
        draw(button(0), 200, 100);
        // The requested 40 by 20 replaces the image's 24 by 24 and is centred: (200 - 40) / 2 = 80
        // across, (100 - 20) / 2 = 40 down.
        assertEquals(new Rect(80, 40, 120, 60), image.getBounds());
    }

    @Test
    public void imageFollowsVerticalGravityAtItsOwnSize() {
        GradientDrawable bottom = image(24, 30), top = image(24, 30);
        // No values are set; the two images alone give the two buttons used below.
        view.setButtonImages(new Drawable[]{bottom, top});
        button(0).setGravity(Gravity.BOTTOM);
        button(1).setGravity(Gravity.TOP);
        draw(button(0), 200, 100);
        draw(button(1), 200, 100);
        // With no image size set, each image keeps its own 24 by 30: centred across at (200 - 24)
        // / 2 = 88, and down at 100 - 30 = 70 for BOTTOM or 0 for TOP.
        assertEquals(new Rect(88, 70, 112, 100), bottom.getBounds());
        assertEquals(new Rect(88, 0, 112, 30), top.getBounds());
    }

    @Test
    public void selectionChecksRecoloursAndNotifies() {
        view.setValues(new Object[]{"a", "b"});
        List<Integer> heard = new ArrayList<Integer>();
        RadioGroup.OnCheckedChangeListener listener = (group, checkedId) -> heard.add(checkedId);
        view.addCheckedChangeListener(listener);

        view.setSelected("a");
        button(1).performClick();
        assertSame(button(1), view.getSelectedButton());
        // The programmatic selection of a and the click on b each notify once, in that order.
        assertEquals(Arrays.asList(button(0).getId(), button(1).getId()), heard);
        assertEquals(view.getSelectedTextColor(), button(1).getCurrentTextColor());
        assertEquals(view.getTextColor(), button(0).getCurrentTextColor());

        view.removeCheckedChangeListener(listener);
        view.setSelected("a");
        // After removal the listener hears nothing, so the count stays at the two earlier calls.
        assertEquals(2, heard.size());
    }

    @Test
    public void unknownValueChangesNothing() {
        view.setValues(new Object[]{"a", "b"});
        view.setSelected("a");
        view.setSelected("z");
        // A value with no button leaves the current selection as it was.
        assertSame(button(0), view.getSelectedButton());
    }

    @Test
    public void groupEnablingSkipsButtonsDisabledOneAtATime() {
        view.setValues(new Object[]{"a", "b", "c"});
        view.setSelected("c");
        view.setButtonEnabled(1, false);
        view.setEnabled(false);
        // Disabling the group turns off every button and gives it the disabled text colour.
        assertFalse(view.getButtonEnabled(0));
        assertEquals(view.getDisabledTextColor(), button(0).getCurrentTextColor());

        view.setEnabled(true);
        assertTrue(view.getButtonEnabled(0));
        // Re-enabling the group restores each button's own setting, so button 1, disabled on its
        // own, stays off while the selected button 2 gets the selected colour.
        assertFalse(view.getButtonEnabled(1));
        assertEquals(view.getTextColor(), button(0).getCurrentTextColor());
        assertEquals(view.getDisabledTextColor(), button(1).getCurrentTextColor());
        assertEquals(view.getSelectedTextColor(), button(2).getCurrentTextColor());
        // An index with no button reads as disabled.
        assertFalse(view.getButtonEnabled(5));
    }

    @Test
    public void enablingAButtonOfADisabledGroupOnlyRecordsIt() {
        view.setValues(new Object[]{"a", "b"});
        view.setEnabled(false);
        view.setButtonEnabled(0, true);
        // While the group is disabled the button's own setting is only stored, and it takes effect
        // when the group is enabled.
        assertFalse(view.getButtonEnabled(0));
        view.setEnabled(true);
        assertTrue(view.getButtonEnabled(0));
    }

    @Test
    public void stylingReachesEveryButton() {
        view.setValues(new Object[]{"a", "b", "c"});
        view.setSelected("b");
        view.setButtonColor(Color.RED);
        view.setSelectedButtonColor(Color.BLUE);
        view.setStroke(Color.GREEN, 5);
        view.setSelectedStroke(Color.BLACK, 7);
        // Unchecked buttons take the plain colour and stroke, the checked one the selected colour
        // and the 7 px stroke.
        assertEquals(Color.RED, shape(button(0)).getLastSetColor());
        assertEquals(Color.GREEN, shape(button(2)).getStrokeColor());
        assertEquals(5, shape(button(2)).getStrokeWidth());
        assertEquals(Color.BLUE, shape(button(1)).getLastSetColor());
        assertEquals(7, shape(button(1)).getStrokeWidth());

        view.setButtonEnabled(2, false);
        view.setTextColor(Color.DKGRAY);
        view.setSelectedTextColor(Color.YELLOW);
        view.setDisabledTextColor(Color.LTGRAY);
        view.setButtonTextSize(20F);
        assertEquals(Color.DKGRAY, button(0).getCurrentTextColor());
        assertEquals(Color.YELLOW, button(1).getCurrentTextColor());
        // Text colours follow each button's state: normal, selected, or disabled for button 2.
        assertEquals(Color.LTGRAY, button(2).getCurrentTextColor());
        // The size is in sp, so the pixel size is 20 times the scaled density.
        assertEquals(20F * context.getResources().getDisplayMetrics().scaledDensity, button(0).getTextSize(), 0.01F);

        view.setCustomizeButtons(button -> button.setHint("custom"));
        // The customizer runs at once on existing buttons and again on buttons made by later
        // setValues calls.
        assertEquals("custom", button(0).getHint().toString());
        view.setValues(new Object[]{"d"});
        assertEquals("custom", button(0).getHint().toString());
    }

    @Test
    public void attributesChooseTheType() {
        RadSegmentedView radio = new RadSegmentedView(context, Robolectric.buildAttributeSet()
                .addAttribute(R.attr.rad_segmented_view_type, "radio").build());
        radio.setValues(new Object[]{"a"});
        // The radio type stacks its buttons vertically with no weight.
        assertEquals(LinearLayout.VERTICAL, radio.getOrientation());
        assertEquals(0F, ((LinearLayout.LayoutParams) radio.getChildAt(0).getLayoutParams()).weight, 0F);

        RadSegmentedView segmented = new RadSegmentedView(context, Robolectric.buildAttributeSet()
                .addAttribute(R.attr.rad_segmented_view_type, "segmented").build());
        segmented.setValues(new Object[]{"a", "b"});
        assertEquals(LinearLayout.HORIZONTAL, segmented.getOrientation());
        // The segmented type lays buttons out in a row with weight 1 each, so they share the width
        // equally.
        assertEquals(1F, ((LinearLayout.LayoutParams) segmented.getChildAt(1).getLayoutParams()).weight, 0F);
        assertEquals(context.getColor(R.color.segmented_view_button_color), shape((RadioButton) segmented.getChildAt(0)).getLastSetColor());
        // The default selected text colour is the segmented_view_text_color resource.
        assertEquals(context.getColor(R.color.segmented_view_text_color), segmented.getSelectedTextColor());
    }

    @Test
    public void segmentIsDescribedByClassTabAndText() {
        view.setValues(new Object[]{"a"});
        // The description joins the button's simple class name, a tab and its text.
        assertEquals("RadSegmentedButton\ta", button(0).createAccessibilityNodeInfo().getContentDescription().toString());
    }
}
