/*
 * One tip as the server returns it: nick name, wish text, amount and time. Gson fills the fields,
 * and createTime uses the "yyyy-MM-dd HH:mm:ss" format of HttpUtils.GSON.
 */
package com.tellavo.mediaplayer.pay.common.vo;

import java.math.BigDecimal;
import java.util.Date;

public class DashangVO {
    private String nickName;
    private String remark;
    private BigDecimal price;
    private Date createTime;

    public String getNickName() {
        return nickName;
    }

    public String getRemark() {
        return remark;
    }

    public BigDecimal getPrice() {
        return price;
    }

    public Date getCreateTime() {
        return createTime;
    }
}
