/*
 * Register and self-delete requests run inside lambdas handed to AppExecutors.runNetworkIO, and
 * the server answer is wrapped and posted on the default EventBus. Callers get RegisterResponse or
 * DeleteAccountResponse in a subscriber, not as a return value.
 */
package com.tellavo.mediaplayer.pay.interfaces;

import com.tellavo.mediaplayer.pay.AppExecutors;
import com.tellavo.mediaplayer.pay.DeleteAccountResponse;
import com.tellavo.mediaplayer.pay.HttpUtils;
import com.tellavo.mediaplayer.pay.RegisterResponse;
import com.tellavo.mediaplayer.pay.common.CommonApiService;
import com.tellavo.mediaplayer.pay.common.dto.DeleteUserBySelfDto;
import com.tellavo.mediaplayer.pay.common.dto.RegisterUserDto;

import de.greenrobot.event.EventBus;

/**
 * Account calls off the main thread; each answer is posted on EventBus.
 */
public class LoginInterfaces {

    public static void register(RegisterUserDto dto) {
        // The service call happens inside the lambda, so the caller must be subscribed to
        // RegisterResponse before the post arrives.
        AppExecutors.runNetworkIO(() -> EventBus.getDefault().post(
                new RegisterResponse(HttpUtils.getService(CommonApiService.class).register(dto))));
    }

    /** Deletes the logged-in account; dto carries its password. */
    public static void deleteAccount(DeleteUserBySelfDto dto) {
        AppExecutors.runNetworkIO(() -> EventBus.getDefault().post(
                new DeleteAccountResponse(HttpUtils.getService(CommonApiService.class).deleteUserBySelf(dto))));
    }
}
