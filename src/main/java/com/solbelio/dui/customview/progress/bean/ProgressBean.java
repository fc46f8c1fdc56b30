/*
 * Plain data holder for progress-indicator settings, with every value kept as an unparsed string;
 * toString prints only the visibility, type, color, location and content fields.
 */
package com.solbelio.dui.customview.progress.bean;

public class ProgressBean {

    /**
     * Fields are public and start as null, which toString prints as "null".
     */
    public String pro_visibility;

    public String pro_size;
    public String pro_type;

    public String center_color;    //圆心颜色
    public String center_size;     //圆心大小

    public String border_color;     //边框颜色
    public String border_size;      //边框大小

    public String pro_color;         //进度条颜色
    public String pro_location;      //进度条位置


    public String pro_content;        //进度条内容

    @Override
    public String toString() {
        return "ProgressBean{" +
                "pro_visibility='" + pro_visibility + '\'' +
                ", pro_type='" + pro_type + '\'' +
                ", pro_color='" + pro_color + '\'' +
                ", pro_location='" + pro_location + '\'' +
                ", pro_content='" + pro_content + '\'' +
                '}';
    }
}
