package com.tellavo.mediaplayer.pay;

/**
 * The server's answer: {success, message}. A failed request becomes an answer whose success() is
 * false (see ApiResponseCallAdapter).
 */
public class ApiResponse {
    boolean success;
    String message;

    public boolean success() {
        return success;
    }

    public String getMessage() {
        return message;
    }
}
