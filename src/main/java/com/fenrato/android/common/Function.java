/*
 * A single-method callback that maps one T argument to an R result.
 */
package com.fenrato.android.common;

public interface Function<T, R>
{
    R apply(T argument);
}
