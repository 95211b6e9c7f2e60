/*
 * Four status values 1 to 4; unlike StateFlags, numbering starts at one.
 */
package com.jalsavan.commission.codes;

public interface StatusFlags {
    public static final int statusOne = 1;
    public static final int statusTwo = 2;
    public static final int statusThree = 3;
    public static final int statusFour = 4;
}
