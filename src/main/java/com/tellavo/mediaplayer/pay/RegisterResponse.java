/*
 * Copies success and message into a class of its own, so EventBus subscribers, which match by
 * event class, can take just this answer.
 */
package com.tellavo.mediaplayer.pay;

/**
 * Posted on EventBus by LoginInterfaces.register.
 */
public class RegisterResponse extends ApiResponse {
    public RegisterResponse(ApiResponse response) {
        success = response.success;
        message = response.message;
    }
}
