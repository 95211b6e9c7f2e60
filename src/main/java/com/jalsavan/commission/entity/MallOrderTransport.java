/*
 * Holds logistics results for an order: a company name, the nu field, a message text and an
 * ordered list of MallOrderTransportItem entries in data.
 */
package com.jalsavan.commission.entity;

import java.util.List;

/**
 * 物流信息
 */
public class MallOrderTransport {

    private String logisticsName; //物流公司
    private String nu; //运单号
    private String message;
    /**
     * Null until setData is called, so callers must check it before iterating; the list passed in
     * is stored as the same reference.
     */
    private List<MallOrderTransportItem> data;

    public String getLogisticsName() {
        return logisticsName;
    }

    public void setLogisticsName(String logisticsName) {
        this.logisticsName = logisticsName;
    }

    public String getNu() {
        return nu;
    }

    public void setNu(String nu) {
        this.nu = nu;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public List<MallOrderTransportItem> getData() {
        return data;
    }

    public void setData(List<MallOrderTransportItem> data) {
        this.data = data;
    }
}
