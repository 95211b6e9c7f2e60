/*
 * Names four modes as consecutive ints 1 to 4; no constant takes zero.
 */
package com.jalsavan.commission.codes;

public interface ModeFlags {
    public static final int modeOne = 1;
    public static final int modeTwo = 2;
    public static final int modeThree = 3;
    public static final int modeFour = 4;
}
