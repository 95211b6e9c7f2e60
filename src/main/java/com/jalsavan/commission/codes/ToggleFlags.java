/*
 * Off and on as 0 and 1, the same ints as BoolFlags.
 */
package com.jalsavan.commission.codes;

public interface ToggleFlags {
    public static final int toggleOff = 0;
    public static final int toggleOn = 1;
}
