/*
 * Small helpers shared by the widgets: density conversion without a Context, and null-safe
 * equality.
 */
package com.fenrato.android.common;

import android.content.res.Resources;

import java.util.Objects;

public class Util
{
    /**
     * Converts dp to whole pixels by the screen density of the system resources.
     */
    public static int getDP(int dp)
    {
        return Math.round(dp * Resources.getSystem().getDisplayMetrics().density);
    }

    /**
     * Equality that accepts null on either side; two nulls are equal.
     */
    public static boolean Equals(Object a, Object b)
    {
        return Objects.equals(a, b);
    }
}
