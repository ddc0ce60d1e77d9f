package com.tellavo.mediaplayer.pay.common.vo;

/**
 * A user feature as the server sends it; LoginVO keeps it.
 */
public class UserFeatureVO extends LoginVO.UserFeatureDto {
}
