/*
 * Stand-in for the xly server response bean (com.xly.sdk.response.BaseDataResponseBean), which no
 * registry serves: a result code, a message and the data.
 */
package com.xly.sdk.response;

public class BaseDataResponseBean<T> {
    private String code;
    private String msg;
    private T data;

    public BaseDataResponseBean<T> fail(String code, String msg) {
        this.code = code;
        this.msg = msg;
        return this;
    }
}
