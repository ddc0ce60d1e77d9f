/*
 * Copies success and message into a class of its own, so EventBus subscribers, which match by
 * event class, can take just this answer.
 */
package com.tellavo.mediaplayer.pay;

/**
 * Posted on EventBus by LoginInterfaces.deleteAccount.
 */
public class DeleteAccountResponse extends ApiResponse {
    public DeleteAccountResponse(ApiResponse response) {
        success = response.success;
        message = response.message;
    }
}
