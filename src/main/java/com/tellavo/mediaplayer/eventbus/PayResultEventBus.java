/*
 * Event object holding a payment result as a success flag and a result string, with setters that
 * return this for chaining.
 */
package com.tellavo.mediaplayer.eventbus;

public class PayResultEventBus {
    private boolean success;
    private String result;

    public boolean isSuccess() {
        return success;
    }

    public PayResultEventBus setSuccess(boolean success) {
        this.success = success;
        return this;
    }

    public String getResult() {
        return result;
    }

    public PayResultEventBus setResult(String result) {
        this.result = result;
        return this;
    }


}
