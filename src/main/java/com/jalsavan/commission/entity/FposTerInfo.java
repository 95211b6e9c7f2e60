/*
 * Describes one terminal record: its number, an employee name, an int activation state, the
 * activation time as a long and an activation commission as a double.
 */
package com.jalsavan.commission.entity;

public class FposTerInfo {
    /**
     * Shares activationCommission, activationTime and terminalNo with FposActivateLower, but holds
     * employeeName instead of activationName and adds activationState.
     */
    private double activationCommission;
    private long activationTime;
    private String terminalNo;
    private String employeeName;
    /**
     * An int code with no values defined here; a new object reads 0.
     */
    private int activationState;

    public int getActivationState() {
        return activationState;
    }

    public void setActivationState(int activationState) {
        this.activationState = activationState;
    }

    public String getTerminalNo() {
        return terminalNo;
    }

    public void setTerminalNo(String terminalNo) {
        this.terminalNo = terminalNo;
    }

    public String getEmployeeName() {
        return employeeName;
    }

    public void setEmployeeName(String employeeName) {
        this.employeeName = employeeName;
    }

    public double getActivationCommission() {
        return activationCommission;
    }

    public void setActivationCommission(double activationCommission) {
        this.activationCommission = activationCommission;
    }

    public long getActivationTime() {
        return activationTime;
    }

    public void setActivationTime(long activationTime) {
        this.activationTime = activationTime;
    }
}
