/*
 * Holds one row of power, states and time. Each is a string returned exactly as stored and null
 * before its setter runs. time is text rather than a date type, so sorting rows by it needs
 * parsing unless every value shares one fixed-width format.
 */
package com.zenvafen.backend.entity;

/**
 * Filled and read by ChargeRecordInforActivity.
 */
public class PowerListEntity {

    private String power;
    private String states;
    private String time;

    public String getPower() {
        return power;
    }

    public void setPower(String power) {
        this.power = power;
    }

    public String getStates() {
        return states;
    }

    public void setStates(String states) {
        this.states = states;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }
}
