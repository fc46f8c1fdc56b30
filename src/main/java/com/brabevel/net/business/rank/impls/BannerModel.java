/*
 * Holds one banner as flat strings and ints, most of them returned as stored. The toview and value
 * fields keep raw JSON text, and their getters parse that text on every call: into ToviewModel
 * through the shared ParserFactory Gson parser, and into ValueModel through a new Gson. Their
 * setters take the raw text.
 */
package com.brabevel.net.business.rank.impls;

import com.google.gson.Gson;
import com.brabevel.net.business.base.parser.ParserFactory;
import com.brabevel.net.business.toview.ToviewModel;

public class BannerModel {

    public String describe;
    public String endTime;
    public String extend;
    public int id;
    public String key;
    public String name;
    public int orderNum;
    public String picUrl;
    public String remark;
    public String startTime;
    public String toview;
    public String value;
    public int value_type;


    public String getDescribe() {
        return describe;
    }

    public String getEndTime() {
        return endTime;
    }

    public String getExtend() {
        return extend;
    }

    public int getId() {
        return id;
    }

    public String getKey() {
        return key;
    }

    public String getName() {
        return name;
    }

    public int getOrderNum() {
        return orderNum;
    }

    public String getPicUrl() {
        return picUrl;
    }

    public String getRemark() {
        return remark;
    }

    public String getStartTime() {
        return startTime;
    }

    /**
     * Parsed anew on each call, so changing the returned model does not alter the stored toview
     * text.
     */
    public ToviewModel getToview() {
        return ParserFactory.getInstance().getGsonParser().parserModel(toview,ToviewModel.class);
    }


    /**
     * Gson.fromJson returns null for a null value string and throws JsonSyntaxException for
     * malformed JSON; a new Gson is built on every call.
     */
    public ValueModel getValue() {
        return new Gson().fromJson(value,ValueModel.class);
    }

    public int getValue_type() {
        return value_type;
    }

    public void setDescribe(String describe) {
        this.describe = describe;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public void setExtend(String extend) {
        this.extend = extend;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setOrderNum(int orderNum) {
        this.orderNum = orderNum;
    }

    public void setPicUrl(String picUrl) {
        this.picUrl = picUrl;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public void setToview(String toview) {
        this.toview = toview;
    }

    /**
     * Takes raw JSON text, which getValue parses later, not a ValueModel.
     */
    public void setValue(String value) {
        this.value = value;
    }

    public void setValue_type(int value_type) {
        this.value_type = value_type;
    }
}
