/*
 * Request body for pay/createOrder: the chosen product's sku and price, the payment type and, for
 * tips, a DashangDto serialized to JSON.
 */
package com.tellavo.mediaplayer.pay.common.dto;

import com.tellavo.mediaplayer.pay.BaseDto;
import com.tellavo.mediaplayer.pay.constants.PayTypeEnum;

import java.math.BigDecimal;

public class CreateOrderDto extends BaseDto {
    public String sku;
    /**
     * BigDecimal keeps the amount exact when Gson writes it.
     */
    public BigDecimal price;
    public PayTypeEnum payType;
    /** a DashangDto as JSON */
    public String extJson;

    public CreateOrderDto(String sku, BigDecimal price, PayTypeEnum payType, String extJson) {
        this.sku = sku;
        this.price = price;
        this.payType = payType;
        this.extJson = extJson;
    }
}
