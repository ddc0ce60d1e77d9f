/*
 * Request body for pay/deleteUserBySelf, carrying the account password.
 */
package com.tellavo.mediaplayer.pay.common.dto;

import com.tellavo.mediaplayer.pay.BaseDto;

public class DeleteUserBySelfDto extends BaseDto {
    public String password;

    public DeleteUserBySelfDto(String password) {
        this.password = password;
    }
}
