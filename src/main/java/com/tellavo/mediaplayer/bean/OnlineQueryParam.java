/*
 * Bundles the parameters of an online video query together with grid layout hints. Each
 * constructor fills one kind of request: a filtered listing by auto_id and page, a single video by
 * vid, or a cid listing by page. Fields the chosen constructor does not set keep their defaults,
 * page_no "0" and empty strings, and filterBean stays null outside the filtered form. Image state,
 * page size and title are fixed values with no backing field.
 */
package com.tellavo.mediaplayer.bean;

import com.tellavo.mediaplayer.data.IData;

import java.io.Serializable;

public class OnlineQueryParam implements Serializable, IData {

    private static final long serialVersionUID = -582784321L;

    /*筛选参数*/
    private OnlineFilterBean filterBean;

    /*请求参数*/
    private String auto_id = "";
    /*vid*/
    private String vid = "";


    /*cid*/
    private String cid = "";

    /*分页页码*/
    private String page_no = "0";

    /*视频来源*/
    private String platform = "";

    /*列数及宽高比*/
    private int column = 3;
    /**
     * Column count and width-to-height ratio default to 3 and 1.2; no constructor sets them, so
     * only the setters change them.
     */
    private float scal = 1.2f;

    /*查询条件*/
    private String query = "";

    /**
     * Leaves filterBean null and page_no at "0".
     */
    public OnlineQueryParam() {
    }

    /**
     * Filtered listing request; vid and cid stay empty.
     */
    public OnlineQueryParam(OnlineFilterBean filterBean, String auto_id, String page_no, String platform) {
        this.filterBean = filterBean;
        this.auto_id = auto_id;
        this.page_no = page_no;
        this.platform = platform;
    }

    /**
     * Single-video request; page_no stays "0" and filterBean null.
     */
    public OnlineQueryParam(String vid, String platform) {
        this.vid = vid;
        this.platform = platform;
    }

    /**
     * Request by cid with a page number; filterBean stays null.
     */
    public OnlineQueryParam(String cid, String page_no, String platform) {
        this.cid = cid;
        this.page_no = page_no;
        this.platform = platform;
    }

    @Override
    public String toString() {
        // Only platform, query and page_no appear in the text.
        return "platform" + platform + " query:" + query + " page_no:" + page_no;
    }

    public String getTitle() {
        return "";
    }

    public String getAuto_id() {
        return auto_id;
    }

    public void setAuto_id(String auto_id) {
        this.auto_id = auto_id;
    }

    public String getVid() {
        return vid;
    }

    public void setVid(String vid) {
        this.vid = vid;
    }

    public String getCid() {
        return cid;
    }

    public void setCid(String cid) {
        this.cid = cid;
    }

    /**
     * Always "1"; there is no field or setter behind it.
     */
    public String getImage_state() {
        return "1";
    }

    public String getPage_no() {
        return page_no;
    }

    public void setPage_no(String page_no) {
        this.page_no = page_no;
    }

    public String getPlatform() {
        return platform;
    }

    public void setPlatform(String platform) {
        this.platform = platform;
    }

    /**
     * Page size is fixed at "100" whatever page_no holds.
     */
    public String getPage_size() {
        return "100";
    }

    public float getScal() {
        return scal;
    }

    public void setScal(float scal) {
        this.scal = scal;
    }

    public int getColumn() {
        return column;
    }

    public void setColumn(int column) {
        this.column = column;
    }

    public String getQuery() {
        return query;
    }

    public void setQuery(String query) {
        this.query = query;
    }

    public OnlineFilterBean getFilterBean() {
        return filterBean;
    }

    public void setFilterBean(OnlineFilterBean filterBean) {
        this.filterBean = filterBean;
    }
}
