/*
 * Pairs a text entry, context, with ftime, both Strings; MallOrderTransport keeps a list of these
 * in its data field.
 */
package com.jalsavan.commission.entity;

/**
 * 物流轨迹
 */
public class MallOrderTransportItem {

    private String context;
    private String ftime;

    public String getContext() {
        return context;
    }

    public void setContext(String context) {
        this.context = context;
    }

    public String getFtime() {
        return ftime;
    }

    public void setFtime(String ftime) {
        this.ftime = ftime;
    }
}
