package com.tellavo.mediaplayer.pay;

/**
 * The server's answer with its data: {success, message, data}.
 */
public class DataResponse<T> extends ApiResponse {
    T data;

    public T getData() {
        return data;
    }
}
