/*
 * Names levels one to three as ints 1, 2, 3; no level is zero.
 */
package com.jalsavan.commission.codes;

public interface LevelFlags {
    public static final int levelOne = 1;
    public static final int levelTwo = 2;
    public static final int levelThree = 3;
}
