/*
 * Request body asking for one page of the tip list in a given order.
 */
package com.tellavo.mediaplayer.pay.common.dto;

import com.tellavo.mediaplayer.pay.BaseDto;

public class DashangListDto extends BaseDto {
    /** from 0 */
    public int pageIndex;
    /** "time" or "price" */
    public String orderBy;
}
