/*
 * Two switch values, 1 and 2; neither of them is zero.
 */
package com.jalsavan.commission.codes;

public interface SwitchFlags {
    public static final int switchOne = 1;
    public static final int switchTwo = 2;
}
