/*
 * Carries one activation record: a terminal number, an activation name, a long activation time and
 * a double commission amount, each exposed through a plain getter and setter.
 */
package com.jalsavan.commission.entity;

public class FposActivateLower {
    /**
     * A double, so sums of many commissions can carry binary rounding error; for example, 0.1 plus
     * 0.2 gives 0.30000000000000004.
     */
    private double activationCommission;
    private String activationName;
    /**
     * A long stamp whose unit is not fixed here; it is 0 until setActivationTime is called.
     */
    private long activationTime;
    private String terminalNo;

    public String getActivationName() {
        return activationName;
    }

    public void setActivationName(String activationName) {
        this.activationName = activationName;
    }

    public String getTerminalNo() {
        return terminalNo;
    }

    public void setTerminalNo(String terminalNo) {
        this.terminalNo = terminalNo;
    }

    public long getActivationTime() {
        return activationTime;
    }

    public void setActivationTime(long activationTime) {
        this.activationTime = activationTime;
    }

    public double getActivationCommission() {
        return activationCommission;
    }

    public void setActivationCommission(double activationCommission) {
        this.activationCommission = activationCommission;
    }
}
