/*
 * The look of a RadSegmentedView; the rad_segmented_view_type attribute holds the ordinal.
 */
package com.fenrato.widget.segmented;

public enum RadSegmentedViewType
{
    /** A horizontal row of equal buttons on shared backgrounds (the default). */
    SEGMENTED,
    /** Plain radio buttons, stacked, with their own circles. */
    RADIO
}
