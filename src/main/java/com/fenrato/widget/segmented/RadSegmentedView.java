/*
 * Shows a set of values or images as checkable RadSegmentedButton children of a RadioGroup, with
 * at most one checked. setValues or setButtonImages replaces the source, and recreateRadioButtons
 * rebuilds every child through createButton. createButton applies the shared background shapes,
 * text size, text color and the optional customization callback. The view listens to its own check
 * changes: it recolors the previous and new selection, then forwards the event to listeners added
 * with addCheckedChangeListener. Indices disabled one at a time are kept in disabledIndices, so
 * enabling the whole group does not turn them back on.
 */
package com.fenrato.widget.segmented;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.fenrato.android.common.Function;
import com.fenrato.android.common.Procedure;
import com.fenrato.android.common.Util;
import com.fenrato.widget.calendar.R;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

public class RadSegmentedView extends RadioGroup implements RadioGroup.OnCheckedChangeListener
{
    /**
     * Set once in the constructor from the rad_segmented_view_type attribute; only SEGMENTED
     * buttons get the shared background, padding and weighted layout.
     */
    private RadSegmentedViewType type = RadSegmentedViewType.SEGMENTED;
    private Object[] values;
    private Drawable[] buttonImages;
    /**
     * Button last checked, as seen by onCheckedChanged; kept so its text color can be restored
     * when the selection moves.
     */
    private RadioButton selectedButton;
    private Function<Object, String> converter;
    /**
     * One pair shared by every child's StateListDrawable, so changing their color or stroke
     * restyles all buttons once drawableChanged invalidates them.
     */
    private GradientDrawable shape, selectedShape;
    private List<RadioGroup.OnCheckedChangeListener> listeners;
    /**
     * Child positions disabled through setButtonEnabled; positions lose meaning when children are
     * rebuilt, so recreateRadioButtons clears the set.
     */
    private HashSet<Integer> disabledIndices;
    private int selectedButtonColor, selectedStrokeColor, selectedTextColor, buttonColor, strokeColor, disabledTextColor;
    /**
     * A textColor of 0 means not set, and createButton then replaces it with the theme's default
     * text color. Image sizes of -1 make RadSegmentedButton use the drawable's intrinsic size.
     */
    private int selectedStrokeWidth = 3, strokeWidth = 3, textColor = 0, buttonImageWidth = -1, buttonImageHeight = -1;
    private float buttonTextSize = 14F;

    private Procedure<RadioButton> customizeButtons;
    public Procedure<RadioButton> getCustomizeButtons()
    {
        return customizeButtons;
    }
    /**
     * Passing the same instance does nothing; a new callback runs at once over existing children
     * and later for each button createButton makes.
     */
    public void setCustomizeButtons (Procedure<RadioButton> customizeButtons)
    {
        if (this.customizeButtons == customizeButtons)
            return;

        this.customizeButtons = customizeButtons;
        applyCustomizeButtons();
    }
    public void applyCustomizeButtons()
    {
        if (customizeButtons == null)
            return;

        // Every child is cast to RadioButton, so only radio buttons may be added to this group.
        int count = getChildCount();
        for (int i = 0; i < count; i++)
        {
            RadioButton button = (RadioButton)getChildAt(i);
            customizeButtons.apply(button);
        }
    }

    public Function<Object, String> getValueToStringConverter(){
        return this.converter;
    }
    /**
     * Only affects labels built afterwards; existing buttons keep their text until the buttons are
     * rebuilt.
     */
    public void setValueToStringConverter(Function<Object, String> converter)
    {
        this.converter = converter;
    }

    public RadSegmentedView(Context context)
    {
        this(context, null);
    }

    public RadSegmentedView(Context context, AttributeSet attrs)
    {
        super(context, attrs);

        // Colors come from resources before the shapes are built, so the shapes start with these
        // colors and the default stroke width of 3.
        Resources resources = context.getResources();
        buttonColor = resources.getColor(R.color.segmented_view_button_color);
        selectedTextColor = resources.getColor(R.color.segmented_view_text_color);
        selectedButtonColor = resources.getColor(R.color.segmented_view_selected_button_color);
        selectedStrokeColor = resources.getColor(R.color.segmented_view_selected_stroke_color);
        strokeColor = resources.getColor(R.color.segmented_view_stroke_color);
        disabledTextColor = resources.getColor(R.color.segmented_view_disabled_text_color);
        disabledIndices = new HashSet<Integer>();

        setInitialType(attrs);
        // Only a view built in code with no attributes gets default layout parameters; an inflated
        // view gets them from its layout.
        if (attrs == null)
            setDefaultAttributes();

        selectedShape = createGradientDrawable(selectedButtonColor, getSelectedStrokeColor(), getSelectedStrokeWidth());
        shape = createGradientDrawable(buttonColor, getStrokeColor(), getStrokeWidth());

        listeners = new ArrayList<OnCheckedChangeListener>();
        // RadioGroup holds a single listener of this kind, so outside code must use
        // addCheckedChangeListener; replacing this one would stop the recoloring.
        this.setOnCheckedChangeListener(this);

        if (getType() == RadSegmentedViewType.SEGMENTED)
            this.setOrientation(RadioGroup.HORIZONTAL);
    }

    @Override
    public void setEnabled(boolean enabled)
    {
        super.setEnabled(enabled);

        // Indices in disabledIndices are skipped, so setButtonEnabled(2, false) followed by
        // setEnabled(true) leaves child 2 disabled.
        int childCount = getChildCount();
        for (int i = 0; i < childCount; i++)
        {
            RadioButton button = (RadioButton)this.getChildAt(i);
            if (disabledIndices.contains(i))
                continue;

            setButtonEnabledCore(button, enabled);
        }
    }
    public void setButtonEnabled(int index, boolean value)
    {
        RadioButton button = (RadioButton)this.getChildAt(index);
        // While the group is disabled only the index is recorded; the button itself is left alone.
        if (this.isEnabled())
            setButtonEnabledCore(button, value);
        if (value)
            disabledIndices.remove(index);
        else
            disabledIndices.add(index);
    }
    private void setButtonEnabledCore(RadioButton button, boolean enabled)
    {
        button.setEnabled(enabled);

        // The color follows the resulting state: the disabled color wins, then the selected color
        // for a checked button, otherwise the normal text color.
        if (!button.isEnabled())
            button.setTextColor(disabledTextColor);
        else if (button.isChecked())
            button.setTextColor(selectedTextColor);
        else
            button.setTextColor(textColor);
    }
    public boolean getButtonEnabled(int index)
    {
        RadioButton button = (RadioButton)this.getChildAt(index);
        // An index with no child yields null from getChildAt, so it reports false rather than
        // throwing.
        if (button != null)
            return button.isEnabled();
        return false;
    }

    public void setValues(Object[] values)
    {
        // The same array reference is ignored. null is accepted and clears all buttons, while an
        // empty array is rejected.
        if (this.values == values)
            return;

        if (values != null && values.length == 0)
            throw new IllegalArgumentException("Array argument can not have zero length.");

        this.values = values;
        // Values and images are exclusive sources, so setting one drops the other.
        buttonImages = null;
        this.recreateRadioButtons();
    }
    /**
     * Unlike setValues there is no same-reference check, so passing the current array still
     * rebuilds every button.
     */
    public void setButtonImages(Drawable[] buttonImages)
    {
        if (buttonImages != null && buttonImages.length == 0)
            throw new IllegalArgumentException("Array argument can not have zero length.");

        this.buttonImages = buttonImages;
        values = null;
        this.recreateRadioButtons();
    }
    protected void recreateRadioButtons()
    {
        // Rebuilding drops all children, the current selection and every per-index disabled flag.
        this.removeAllViews();
        disabledIndices.clear();

        if (values == null && buttonImages == null)
            return;

        if (buttonImages != null)
        {
            for (Drawable drawable : buttonImages)
            {
                // Image buttons get no tag or text, so setSelected and findButtonByTag cannot
                // reach them by value.
                RadioButton button = createButton(this.getContext(), drawable);
                this.addView(button);
            }
        }
        else if (values != null)
        {
            for (Object value : values)
            {
                RadioButton button = createButton(this.getContext(), null);
                button.setTag(value);

                if (converter == null)
                    button.setText(value.toString());
                else
                    button.setText(converter.apply(value));

                this.addView(button);
            }

            // createButton has already applied the customization callback to each new button, so
            // value buttons receive it a second time here.
            applyCustomizeButtons();
        }
    }
    protected RadioButton createButton(Context context, Drawable image)
    {
        // The current image size is copied into each button, which is why changing the size
        // requires a rebuild.
        RadioButton button = new RadSegmentedButton(context, image, buttonImageWidth, buttonImageHeight);
        if (getType() == RadSegmentedViewType.SEGMENTED)
        {
            // An empty StateListDrawable replaces the radio circle, leaving only the background
            // shapes and the text.
            button.setButtonDrawable(new StateListDrawable());
            // Each button gets its own state list, but all of them share the same two shapes.
            button.setBackgroundDrawable(initState());

            int padding = Util.getDP(5);
            button.setPadding(0, padding, 0, padding);
            button.setGravity(Gravity.CENTER);

            // Zero width with weight 1 splits the row equally; e.g. three buttons in a 300px group
            // get 100px each.
            RadioGroup.LayoutParams params = new RadioGroup.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1);
            params.gravity = Gravity.CENTER;
            button.setLayoutParams(params);
        }

        button.setTextSize(TypedValue.COMPLEX_UNIT_SP, this.buttonTextSize);

        int defaultTextColor = button.getTextColors().getDefaultColor();
        //if explicit text color is not defined, use the default one from the theme
        if(textColor == 0)
            textColor = defaultTextColor;

        button.setTextColor(textColor);

        if (getCustomizeButtons() != null)
            getCustomizeButtons().apply(button);

        return button;
    }

    public Object[] getValues()
    {
        return values;
    }
    public void setSelected(Object value)
    {
        // Matches the first child whose tag equals the value. An unknown value leaves the
        // selection unchanged. Checking a button goes through onCheckedChanged, which recolors it
        // and notifies listeners.
        RadioButton button = findButtonByTag(value);
        if (button == null)
            return;

        button.setChecked(true);
    }
    public RadioButton getSelectedButton()
    {
        // Resolves the group's checked id to a child; null when no view is found for it.
        View v = this.findViewById(this.getCheckedRadioButtonId());
        if (v != null)
            return (RadioButton)v;

        return null;
    }

    public void setSelectedButtonColor(int color)
    {
        this.selectedButtonColor = color;
        // The selected shape is shared, so the new fill reaches every checked background once
        // drawableChanged invalidates them.
        selectedShape.setColor(selectedButtonColor);

        drawableChanged();
    }
    public int getSelectedButtonColor()
    {
        return this.selectedButtonColor;
    }

    public void setSelectedStroke(int color, int thickness)
    {
        this.selectedStrokeColor = color;
        this.selectedStrokeWidth = thickness;
        // Stroke thickness is in pixels, as GradientDrawable.setStroke takes it.
        selectedShape.setStroke(thickness, color);

        drawableChanged();
    }
    public int getSelectedStrokeColor()
    {
        return this.selectedStrokeColor;
    }
    public int getSelectedStrokeWidth()
    {
        return this.selectedStrokeWidth;
    }

    public void setSelectedTextColor(int color){
        this.selectedTextColor = color;

        // Only the currently checked button is recolored; a button checked later gets the color
        // from onCheckedChanged.
        RadioButton selectedButton = getSelectedButton();
        if (selectedButton != null)
            selectedButton.setTextColor(this.selectedTextColor);
    }
    public int getSelectedTextColor(){
        return this.selectedTextColor;
    }

    public void setButtonColor(int color)
    {
        this.buttonColor = color;
        shape.setColor(this.buttonColor);
        drawableChanged();
    }
    public int getButtonColor()
    {
        return buttonColor;
    }

    public void setTextColor(int color) {
        this.textColor = color;

        int childCount = getChildCount();
        for(int index = 0; index < childCount; ++index) {
            RadioButton child = (RadioButton) getChildAt(index);
            // Disabled and checked buttons keep their own colors, so only enabled, unchecked
            // buttons take the new one.
            if (child != null && child.isEnabled() && !child.isChecked())
                child.setTextColor(this.textColor);
        }
    }
    public int getTextColor()
    {
        return this.textColor;
    }

    public void setStroke(int color, int thickness)
    {
        this.strokeColor = color;
        this.strokeWidth = thickness;
        shape.setStroke(strokeWidth, color);
        drawableChanged();
    }
    public int getStrokeColor()
    {
        return this.strokeColor;
    }
    public int getStrokeWidth()
    {
        return this.strokeWidth;
    }

    public void setDisabledTextColor(int color)
    {
        this.disabledTextColor = color;

        int childCount = getChildCount();
        for (int i = 0; i < childCount; i++)
        {
            RadioButton button = (RadioButton)this.getChildAt(i);
            // Only disabled buttons take the new color; enabled ones are left untouched.
            if (button != null && !button.isEnabled())
                button.setTextColor(this.disabledTextColor);
        }
    }
    public int getDisabledTextColor()
    {
        return disabledTextColor;
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId)
    {
        // The previous selection goes back to the disabled or normal color before the new one is
        // marked, so two buttons never both show the selected color.
        if (selectedButton != null)
        {
            if (!selectedButton.isEnabled())
                selectedButton.setTextColor(this.getDisabledTextColor());
            else
                selectedButton.setTextColor(this.getTextColor());
        }

        selectedButton = getSelectedButton();
        if (selectedButton != null)
            selectedButton.setTextColor(this.getSelectedTextColor());

        // Outside listeners are told last, after colors reflect the new selection.
        notifyListeners(checkedId);
    }

    public void addCheckedChangeListener(RadioGroup.OnCheckedChangeListener listener){
        // Listeners run in the order added. Adding one twice makes it run twice, and remove drops
        // one occurrence.
        listeners.add(listener);
    }
    public void removeCheckedChangeListener(RadioGroup.OnCheckedChangeListener listener){
        listeners.remove(listener);
    }

    public void setButtonImageSize(int width, int height)
    {
        this.buttonImageWidth = width;
        this.buttonImageHeight = height;

        // Rebuilding is needed because each button copies the size at creation; it also clears the
        // selection and the disabled indices.
        this.recreateRadioButtons();
    }
    public int getButtonImageWidth()
    {
        return this.buttonImageWidth;
    }
    public int getButtonImageHeight()
    {
        return this.buttonImageHeight;
    }

    public void setButtonTextSize(float size){
        this.buttonTextSize = size;

        int childCount = getChildCount();
        for(int index = 0; index < childCount; ++index) {
            RadioButton child = (RadioButton) getChildAt(index);
            if(child != null) {
                // Size is in scaled pixels, both for existing children and for buttons created
                // later.
                child.setTextSize(TypedValue.COMPLEX_UNIT_SP, this.buttonTextSize);
            }
        }
    }
    public float getButtonTextSize(){
        return this.buttonTextSize;
    }

    private void notifyListeners(int checkedId)
    {
        for (RadioGroup.OnCheckedChangeListener listener : listeners)
            listener.onCheckedChanged(this, checkedId);
    }
    protected RadioButton findButtonByTag(Object tag)
    {
        for (int i = 0; i < this.getChildCount(); i++)
        {
            RadioButton button = (RadioButton)this.getChildAt(i);
            if (Util.Equals(tag, button.getTag()))
                return button;
        }

        return null;
    }

    private void setInitialType(AttributeSet attrs)
    {
        RadSegmentedViewType type = RadSegmentedViewType.SEGMENTED;
        // The attribute is read as an enum ordinal; absent (-1) keeps SEGMENTED, and an ordinal
        // past the enum's range throws.
        TypedArray ta = this.getContext().obtainStyledAttributes(attrs, R.styleable.RadSegmentedView);

        try
        {
            int index = ta.getInt(R.styleable.RadSegmentedView_rad_segmented_view_type, -1);
            if (index != -1)
                type = RadSegmentedViewType.values()[index];
        }
        finally
        {
            // Recycling in finally returns the TypedArray even when the ordinal lookup throws.
            ta.recycle();
        }

        setType(type);
    }
    private void setType(RadSegmentedViewType value)
    {
        this.type = value;
    }
    private RadSegmentedViewType getType()
    {
        return this.type;
    }

    private GradientDrawable createGradientDrawable(int color, int strokeColor, int strokeWidth)
    {
        GradientDrawable shape  = new GradientDrawable();
        shape.setShape(GradientDrawable.RECTANGLE);
        shape.setColor(color);
        shape.setStroke(strokeWidth, strokeColor);
        // mutate keeps later color and stroke changes on this instance from reaching other
        // drawables that share its state.
        shape.mutate();

        return shape;
    }

    private void drawableChanged()
    {
        int childCount = this.getChildCount();
        for (int i = 0; i < childCount; i++)
        {
            RadioButton button = (RadioButton)this.getChildAt(i);
            if (button != null)
            {
                // Invalidating each background makes a change to the shared shapes redraw on every
                // button.
                button.getBackground().invalidateSelf();
            }
        }
    }

    private StateListDrawable initState()
    {
        // A StateListDrawable draws the first entry whose states all match, so order matters. Each
        // state is paired checked/unchecked, and the last entry matches any checked button. An
        // unchecked, enabled button in a focused window that is neither pressed nor focused
        // matches no entry, so the drawable falls back to the first entry that an empty state set
        // matches: the unchecked shape.
        StateListDrawable states = new StateListDrawable();
        states.addState(new int[]{android.R.attr.state_checked, -android.R.attr.state_window_focused}, selectedShape);
        states.addState(new int[]{-android.R.attr.state_checked, -android.R.attr.state_window_focused}, shape);
        states.addState(new int[]{android.R.attr.state_checked, android.R.attr.state_pressed}, selectedShape);
        states.addState(new int[]{-android.R.attr.state_checked, android.R.attr.state_pressed}, shape);
        states.addState(new int[]{android.R.attr.state_checked, android.R.attr.state_focused}, selectedShape);
        states.addState(new int[]{-android.R.attr.state_checked, android.R.attr.state_focused}, shape);
        states.addState(new int[]{android.R.attr.state_checked, -android.R.attr.state_enabled}, selectedShape);
        states.addState(new int[]{-android.R.attr.state_checked, -android.R.attr.state_enabled}, shape);
        states.addState(new int[]{android.R.attr.state_checked}, selectedShape);
        return states;
    }
    private void setDefaultAttributes()
    {
        // Fills the parent's width and wraps the height of the buttons.
        this.setLayoutParams(new RadioGroup.LayoutParams(RadioGroup.LayoutParams.MATCH_PARENT, RadioGroup.LayoutParams.WRAP_CONTENT));
    }
}
