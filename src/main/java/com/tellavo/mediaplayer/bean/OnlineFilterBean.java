/*
 * Holds the four filter ids of an online listing request as strings: sort order, type, region and
 * year. OnlineQueryParam carries one of these as its filterBean.
 */
package com.tellavo.mediaplayer.bean;

import com.tellavo.mediaplayer.data.IData;

import java.io.Serializable;

public class OnlineFilterBean implements Serializable, IData {

    private static final long serialVersionUID = -582784321L;

    /*请求参数*/
    /*排序*/
    private String paixu_id = "";
    /*类型*/
    private String leixing_id = "";

    /*地区*/
    private String diqu_id = "";

    /*年份*/
    private String nianfeng_id = "";

    /**
     * The ids are taken in the order sort, type, region, year and stored as given, so a null
     * argument replaces the empty-string default.
     */
    public OnlineFilterBean(String paixu_id, String leixing_id, String diqu_id, String nianfeng_id) {
        this.paixu_id = paixu_id;
        this.leixing_id = leixing_id;
        this.diqu_id = diqu_id;
        this.nianfeng_id = nianfeng_id;
    }

    public String getPaixu_id() {
        return paixu_id;
    }

    public void setPaixu_id(String paixu_id) {
        this.paixu_id = paixu_id;
    }

    public String getLeixing_id() {
        return leixing_id;
    }

    public void setLeixing_id(String leixing_id) {
        this.leixing_id = leixing_id;
    }

    public String getDiqu_id() {
        return diqu_id;
    }

    public void setDiqu_id(String diqu_id) {
        this.diqu_id = diqu_id;
    }

    public String getNianfeng_id() {
        return nianfeng_id;
    }

    public void setNianfeng_id(String nianfeng_id) {
        this.nianfeng_id = nianfeng_id;
    }
}
