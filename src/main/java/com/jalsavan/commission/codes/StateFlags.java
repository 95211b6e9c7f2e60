/*
 * Three state values, 0, 1 and 2, numbered from zero.
 */
package com.jalsavan.commission.codes;

public interface StateFlags {
    public static final int stateZero = 0;
    public static final int stateOne = 1;
    public static final int stateTwo = 2;
}
