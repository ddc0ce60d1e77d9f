/*
 * Single payment type; GiveRewardActivity passes it to PayInterface.pay.
 */
package com.tellavo.mediaplayer.pay.constants;

public enum PayTypeEnum {
    ALIPAY_APP
}
