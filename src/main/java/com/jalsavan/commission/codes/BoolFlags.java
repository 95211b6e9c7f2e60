/*
 * Names the ints 0 and 1 as false and true values.
 */
package com.jalsavan.commission.codes;

public interface BoolFlags {
    public static final int boolFalse = 0;
    public static final int boolTrue = 1;
}
