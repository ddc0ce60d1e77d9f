package com.tellavo.mediaplayer.pay.common.dto;

/**
 * The tipper's nick and wish, sent as the order's extJson; a paid tip shows them in the ranking.
 */
public class DashangDto {
    public String nickName;
    public String remark;
}
