/*
 * Event object carrying a payment outcome, made of a success flag, a message and an order number;
 * every setter returns this so all three can be set in one chained expression.
 */
package com.tellavo.mediaplayer.eventbus;

public class PayEventBus {
    private boolean succeed;
    private String msg;

    private String orderNo;

    public String getMsg() {
        return msg;
    }

    public PayEventBus setMsg(String msg) {
        this.msg = msg;
        return this;
    }

    public boolean isSucceed() {
        return succeed;
    }

    public PayEventBus setSucceed(boolean succeed) {
        this.succeed = succeed;
        return this;
    }

    public String getOrderNo() {
        return orderNo;
    }

    public PayEventBus setOrderNo(String orderNo) {
        this.orderNo = orderNo;
        return this;
    }
}
