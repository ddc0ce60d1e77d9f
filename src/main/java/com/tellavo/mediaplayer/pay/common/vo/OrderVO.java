/*
 * An order as the server returns it: its number and a payment status, which Gson maps by name onto
 * the four PayStatus values.
 */
package com.tellavo.mediaplayer.pay.common.vo;

public class OrderVO {
    private String orderNo;
    private PayStatus payStatus;

    public String getOrderNo() {
        return orderNo;
    }

    public PayStatus getPayStatus() {
        return payStatus;
    }

    public enum PayStatus {
        PENDING, PAID, REFUNDED, CLOSED
    }
}
