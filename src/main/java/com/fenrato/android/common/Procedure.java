/*
 * A single-method callback that takes one T argument and returns nothing.
 */
package com.fenrato.android.common;

public interface Procedure<T>
{
    void apply(T argument);
}
