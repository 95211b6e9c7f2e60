/*
 * Holds a duration split into hours, minutes and seconds as text. DateUtils.getTimeDiff pads each
 * part to at least two digits, and the hour part may run longer, such as "123".
 */
package com.jalsavan.commission.entity;

/**
 * 时间差(两位数字)
 */
public class TimeDiff {

    private String hour;
    private String min;
    private String sec;

    public TimeDiff() {
    }

    public TimeDiff(String hour, String min, String sec) {
        this.hour = hour;
        this.min = min;
        this.sec = sec;
    }

    public String getHour() {
        return hour;
    }

    public void setHour(String hour) {
        this.hour = hour;
    }

    public String getMin() {
        return min;
    }

    public void setMin(String min) {
        this.min = min;
    }

    public String getSec() {
        return sec;
    }

    public void setSec(String sec) {
        this.sec = sec;
    }
}
