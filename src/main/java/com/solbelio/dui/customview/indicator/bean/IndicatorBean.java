/*
 * Holds the settings for an indicator bar as a plain mutable bean. The settings are several string
 * arrays for images, text and notice values, plus colours, sizes, stroke settings, notice badge
 * styling, margins and flags. Getters return exactly what the setters stored. Nothing is validated
 * or parsed here, and colours and several sizes stay as strings for the consumer to convert. The
 * only behaviour beyond storage is mapping the text style string to a Typeface, logging the notice
 * list when it is set, and a summary toString.
 */
package com.solbelio.dui.customview.indicator.bean;

import android.graphics.Typeface;

import com.solbelio.dui.core.DUI;

import java.util.Arrays;

/**
 * Every field starts at its Java default (null, 0 or false) unless given an initializer, so a
 * consumer must handle unset values.
 */
public class IndicatorBean {
    /**
     * The array setters keep the caller's array reference, not a copy, so later changes to that
     * array show up through the getters.
     */
    private String[] dui_view;
    private String[] imageDefault;
    private String[] imageSelected;
    private String[] text;
    private String indicatorLocation; // 指示栏所在的位置
    /**
     * Unlike indicatorLocation, this position is held as an int and reads 0 until setTextLocation
     * is called.
     */
    private int textLocation; // 图标的位置
    private String textDColor; //指示栏默认字体颜色
    private String textNormalColor; //未选中字体颜色
    private String textSColor; // 指示栏选中字体颜色
    private String textSelectColor; // 选中文本颜色

    private String bgColor; // 指示栏背景颜色
    private String lineColor; // 指示栏下方的线的颜色
    private int textSize; // 指示栏字体大小
    /**
     * Stored as a string, like height and noticeTextSize, while textSize and selectedTextSize are
     * ints.
     */
    private String lineSize; //指示栏下方的线的粗细

    private int selectedTextSize; //指示栏选中时  文字的大小
    private int maxTabSize; //横排item的个数
    private String stokeType; //描边类型
    private String stokeSelectColor; //描边选中颜色
    private String stokeNormalColor; //描边正常颜色
    private int stokeSize; //描边宽度

    private int hasNotice; //是否显示消息提示
    private String noticeTextSize; //消息提示数字字体大小
    private String noticeTextColor; //消息提示数字颜色
    private String noticeText;//存放每个消息提示的数字
    private String noticeColor; //消息提示背景颜色
    private String[] notice_list; //消息提示
    private String noticeRa; //消息提示圆角

    private int marginTop; //指示栏与顶部的间距
    private int scrollEnable; //指示栏是否可滚动
    private String height; // 指示栏高度
    /**
     * This class has no setter for this flag, so getShowFlower returns false unless the field is
     * changed from within this class.
     */
    private boolean showFlower = false; //小黄花是否在添加的时候生效
    /**
     * Package-private, so classes in the same package can assign it without setTextStyle.
     */
    String textStyle = "default"; // 设置字体样式值    bold,default

    /**
     * Public and without accessors, so callers read and write it directly; it stays 0 if never
     * assigned.
     */
    public int noticeTopMargin = 0; //消息icon的间距
    /**
     * Only an exact, case-sensitive match of "bold" gives DEFAULT_BOLD. "Bold", null or the
     * initial "default" all return Typeface.DEFAULT.
     */
    public Typeface getTextStyle() {
        if("bold".equals(this.textStyle)){
            return Typeface.DEFAULT_BOLD;
        }else{
            return Typeface.DEFAULT;
        }
    }

    public void setTextStyle(String textStyle) {
        this.textStyle = textStyle;
    }

    public int getScrollEnable() {
        return scrollEnable;
    }



    public String getBgColor() {
        return bgColor;
    }

    public String[] getDui_view() {
        return dui_view;
    }

    public int getHasNotice() {
        return hasNotice;
    }

    public String getHeight() {
        return height;
    }

    public String[] getImageDefault() {
        return imageDefault;
    }

    public String[] getImageSelected() {
        return imageSelected;
    }

    public String getIndicatorLocation() {
        return indicatorLocation;
    }


    public String getLineColor() {
        return lineColor;
    }

    public String getLineSize() {
        return lineSize;
    }

    public int getMarginTop() {
        return marginTop;
    }

    public int getMaxTabSize() {
        return maxTabSize;
    }

    public String getNoticeColor() {
        return noticeColor;
    }

    /**
     * The property is called noticeRadius in its accessors but is backed by the field noticeRa.
     */
    public String getNoticeRadius() {
        return noticeRa;
    }

    public String getNoticeText() {
        return noticeText;
    }

    public String getNoticeTextColor() {
        return noticeTextColor;
    }

    public String getNoticeTextSize() {
        return noticeTextSize;
    }

    public String[] getNotice_list() {
        return notice_list;
    }

    public void setDui_view(String[] dui_view) {
        this.dui_view = dui_view;
    }

    public int getSelectedTextSize() {
        return selectedTextSize;
    }

    public boolean getShowFlower(){
        return showFlower;
    }

    public String getStokeNormalColor() {
        return stokeNormalColor;
    }

    public String getStokeSelectColor() {
        return stokeSelectColor;
    }

    public int getStokeSize() {
        return stokeSize;
    }

    public String getStokeType() {
        return stokeType;
    }

    public String[] getText() {
        return text;
    }

    public String getTextDColor() {
        return textDColor;
    }

    public int getTextLocation() {
        return textLocation;
    }

    public String getTextNormalColor() {
        return textNormalColor;
    }

    public String getTextSColor() {
        return textSColor;
    }

    public String getTextSelectColor() {
        return textSelectColor;
    }

    public int getTextSize() {
        return textSize;
    }

    public void setBgColor(String bgColor) {
        this.bgColor = bgColor;
    }

    public void setHasNotice(int hasNotice) {
        this.hasNotice = hasNotice;
    }

    public void setHeight(String height) {
        this.height = height;
    }

    public void setImageDefault(String[] imageDefault) {
        this.imageDefault = imageDefault;
    }

    public void setImageSelected(String[] imageSelected) {
        this.imageSelected = imageSelected;
    }

    public void setIndicatorLocation(String indicatorLocation) {
        this.indicatorLocation = indicatorLocation;
    }



    public void setLineColor(String lineColor) {
        this.lineColor = lineColor;
    }

    public void setLineSize(String lineSize) {
        this.lineSize = lineSize;
    }

    public void setMarginTop(int marginTop) {
        this.marginTop = marginTop;
    }

    public void setMaxTabSize(int maxTabSize) {
        this.maxTabSize = maxTabSize;
    }

    public void setNoticeColor(String noticeColor) {
        this.noticeColor = noticeColor;
    }

    /**
     * Writes the same noticeRa field that getNoticeRadius reads.
     */
    public void setNoticeRadius(String radius) {
        this.noticeRa = radius;
    }

    public void setNoticeText(String noticeText) {
        this.noticeText = noticeText;
    }

    public void setNoticeTextColor(String noticeTextColor) {
        this.noticeTextColor = noticeTextColor;
    }

    public void setNoticeTextSize(String noticeTextSize) {
        this.noticeTextSize = noticeTextSize;
    }

    /**
     * Logs the whole notice_list, whatever its length, before storing it.
     */
    public void setNotice_list(String[] notice_list) {
        // Arrays.toString prints "null" for a null array, so logging does not fail when the list
        // is cleared.
        DUI.logInfo("getUnReadMsgCount in indicatorbean : " + Arrays.toString(notice_list));
        this.notice_list = notice_list;
    }

    public void setScrollEnable(int scrollEnable) {
        this.scrollEnable = scrollEnable;
    }

    public void setSelectedTextSize(int selectedTextSize) {
        this.selectedTextSize = selectedTextSize;
    }

    public void setStokeNormalColor(String stokeNormalColor) {
        this.stokeNormalColor = stokeNormalColor;
    }

    public void setStokeSelectColor(String stokeSelectColor) {
        this.stokeSelectColor = stokeSelectColor;
    }

    public void setStokeSize(int stokeSize) {
        this.stokeSize = stokeSize;
    }

    public void setStokeType(String stokeType) {
        this.stokeType = stokeType;
    }

    public void setText(String[] text) {
        this.text = text;
    }

    public void setTextDColor(String textDColor) {
        this.textDColor = textDColor;
    }

    public void setTextLocation(int textLocation) {
        this.textLocation = textLocation;
    }

    public void setTextNormalColor(String textNormalColor) {
        this.textNormalColor = textNormalColor;
    }

    public void setTextSColor(String textSColor) {
        this.textSColor = textSColor;
    }

    public void setTextSelectColor(String textSelectColor) {
        this.textSelectColor = textSelectColor;
    }

    public void setTextSize(int textSize) {
        this.textSize = textSize;
    }

    @Override
    public String toString() {
        // Includes only some fields. The arrays are shown element by element through
        // Arrays.toString, and null arrays print as "null".
        return "IndicatorBean{" +
                "imageDefault=" + Arrays.toString(imageDefault) +
                ", imageSelected=" + Arrays.toString(imageSelected) +
                ", text=" + Arrays.toString(text) +
                ", textLocation='" + textLocation + '\'' +
                ", textDColor='" + textDColor + '\'' +
                ", textSColor='" + textSColor + '\'' +
                ", bgColor='" + bgColor + '\'' +
                ", lineColor='" + lineColor + '\'' +
                ", textSize=" + textSize +
                ", lineSize=" + lineSize +
                ", scrollEnable=" + scrollEnable +
                '}';
    }
}
