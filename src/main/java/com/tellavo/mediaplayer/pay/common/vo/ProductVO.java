/*
 * A product offered for purchase: sku, description and exact price from the server, plus a flag
 * that only the screen uses. Gson skips transient fields, so checked is never sent and is false
 * after parsing.
 */
package com.tellavo.mediaplayer.pay.common.vo;

import java.math.BigDecimal;

public class ProductVO {
    private String sku;
    private String description;
    private BigDecimal price;
    /** chosen on the screen; never sent */
    private transient boolean checked;

    public String getSku() {
        return sku;
    }

    public String getDescription() {
        return description;
    }

    public BigDecimal getPrice() {
        return price;
    }

    public boolean isChecked() {
        return checked;
    }

    /**
     * Returns this so calls can be chained.
     */
    public ProductVO setChecked(boolean checked) {
        this.checked = checked;
        return this;
    }
}
