/*
 * Five step values from 0 to 40, so adjacent codes always differ by ten.
 */
package com.jalsavan.commission.codes;

public interface StepCodes {
    public static final int stepZero = 0;
    public static final int stepTen = 10;
    public static final int stepTwenty = 20;
    public static final int stepThirty = 30;
    public static final int stepForty = 40;
}
