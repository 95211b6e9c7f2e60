/*
 * Nine string ids of the form event_ plus a zero-padded three-digit number, 001 through 009.
 */
package com.jalsavan.commission.codes;

public interface EventIds {
    // Event IDs
    public static final String eventOne = "event_001";
    public static final String eventTwo = "event_002";
    public static final String eventThree = "event_003";
    public static final String eventFour = "event_004";
    public static final String eventFive = "event_005";
    public static final String eventSix = "event_006";
    public static final String eventSeven = "event_007";
    public static final String eventEight = "event_008";
    /**
     * Equal-length padding makes string order match numeric order, up to event_999.
     */
    public static final String eventNine = "event_009";
}
