/*
 * Request body naming the order for pay/mergeFeatureFromOrder.
 */
package com.tellavo.mediaplayer.pay.common.dto;

import com.tellavo.mediaplayer.pay.BaseDto;

public class MergeFeatureFromOrderDto extends BaseDto {
    public String orderNo;

    public MergeFeatureFromOrderDto(String orderNo) {
        this.orderNo = orderNo;
    }
}
