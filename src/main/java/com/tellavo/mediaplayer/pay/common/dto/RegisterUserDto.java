/*
 * Request body with user name and password, used by both pay/register and pay/login.
 */
package com.tellavo.mediaplayer.pay.common.dto;

import com.tellavo.mediaplayer.pay.BaseDto;

public class RegisterUserDto extends BaseDto {
    public String userName;
    public String password;

    public RegisterUserDto(String userName, String password) {
        this.userName = userName;
        this.password = password;
    }
}
