/*
 * Static helpers that read and change the current user's profile, counters and tags, and turn them
 * into display values. Most calls start from userModel(), which takes the logged-in user model
 * from LoginManager or, when there is none, builds a new empty UserModel. Changes made through the
 * setters therefore stay on a shared model only while a login model exists. Getters turn raw
 * numeric fields into display strings, mostly "@string/" or "@img/" keys. The relation counters
 * are read, changed and formatted through the RelationModel returned by getRelation().
 */
package com.solbelio.dui.utils;

import android.text.TextUtils;

import com.solbelio.dui.manager.base.Manager;
import com.brabevel.karaoke.storage.impl.SharedPrefsStore;
import com.brabevel.net.business.login.LoginManager;
import com.brabevel.net.business.user.impls.AgeTagModel;
import com.brabevel.net.business.user.impls.RelationModel;
import com.brabevel.net.business.user.impls.UserModel;
import com.brabevel.net.business.user.impls.UserTagModel;

import java.util.ArrayList;

public class UserInfoUtil {
    /**
     * Public flag; in this class it is only ever cleared, by logout().
     */
    public static boolean isSign = false;

    public static String getUid(){
        return  userModel().getUid();
    }
    public static String getToken(){
        // The token comes from shared preferences under "login_token", with "" when absent, so it
        // does not depend on the login model.
        return SharedPrefsStore.getInstance().getString2("login_token","");
    }

    public static void logout(){
        // Only the flag is cleared; the login model, the stored token and the counters on the
        // model are left as they are.
        isSign = false;
    }

    /**
     * Setters write to whatever userModel() returns; with no login model that is a new instance
     * that is not stored, so the value is not kept.
     */
    public static void setSex(int sex){
        userModel().setSex(sex);
    }

    public static void setConstellation(int constellation){
        userModel().setConstellation(constellation);
    }

    public static void setName(String name){
        userModel().setNickname(name);
    }

    public static void setIco(String ico){
        userModel().setIco(ico);
    }

    public static void setSign(String sign){
        userModel().setSign(sign);
    }

    public static boolean isMySelf(String uid){
        // An empty or null uid never matches, even when the current model also has no uid.
        if(TextUtils.isEmpty(uid))return false;
        return uid.equals(getUid());
    }

    public static UserModel userModel(){
        UserModel model = LoginManager.getManager().getUserModel();
        if(model != null)return model;
        // A fresh UserModel is made on each call while there is no login model, so two calls then
        // return different objects.
        model = new UserModel();
        return  model;
    }

    public static String getIcon(UserModel model){
        // A null model or an empty icon falls back to the stranger image.
        if(model == null || TextUtils.isEmpty(model.getIco()))return "@img/stranger_icon.png";
        return model.getIco();
    }

    public static String getIcon(){
        return getIcon(userModel());
    }

    public static String getName(){
       return getName(userModel());
    }

    public static String getName(UserModel userModel){
        // A missing model or nickname gives a single space rather than an empty string.
        if(userModel == null)return " ";
        String name = userModel.getNickname();
        if(TextUtils.isEmpty(name))return " ";
        return name;
    }

    public static String getChSex(UserModel model){
        // A null model falls back to the current user; sex 0 and 1 each get their own fixed label,
        // and every other value, such as 2 or a negative, gets the third.
        if(model == null){
            model = userModel();
        }
        if(model.getSex() == 0){
            return "\u79d8\u5bc6";
        }else if(model.getSex() == 1){
            return "\u7537\u6027";
        }
        return "\u5973\u6027";
    }

    public static String getMultiLanguageSex(UserModel userModel){
        if(userModel == null){
            // Only sex 1 yields the "he" label; a null model and every other value, including 0,
            // resolve to the "she" label through StringManager.
            return Manager.StringManager().findAndExecute("@string/common_label_Gender_she",null);
        }else if(userModel.getSex() == 1){
            return Manager.StringManager().findAndExecute("@string/common_label_Gender_he",null);
        }else {
            return Manager.StringManager().findAndExecute("@string/common_label_Gender_she",null);
        }
    }

    public static AgeTagModel getTag(){
        // The first age tag counts as the current one; null tags, a null list or an empty list all
        // give null.
        if(userModel().getUserTags() != null && userModel().getUserTags().getAge() != null && userModel().getUserTags().getAge().size() > 0){
            return userModel().getUserTags().getAge().get(0);
        }
        return null;
    }

    public static void setTag(AgeTagModel tag){
        if(tag == null)return;
        if(userModel().getUserTags() != null && userModel().getUserTags().getAge() != null){
            // Inserting at index 0 makes the new tag the one getTag() returns next, with older
            // tags kept behind it.
            userModel().getUserTags().getAge().add(0,tag);
        }else {
            // When the tag holder or its age list is missing, a new holder with a one-element list
            // replaces the user's tags, so anything else on an old UserTagModel is dropped.
            UserTagModel userTagModel = new UserTagModel();
            ArrayList<AgeTagModel> ageTagModels = new ArrayList<>(1);
            ageTagModels.add(tag);
            userTagModel.setAge(ageTagModels);
            userModel().setUserTags(userTagModel);
        }
    }

    //返回tag 去掉,tagName
    public static String getTag(UserModel userModel){
        // userModel must not be null here; getTagDef0 checks that before delegating. An empty list
        // or a null first entry gives "".
        if(userModel.getUserTags() != null){
            ArrayList<AgeTagModel> ageTagModels = userModel.getUserTags().getAge();
            if(ageTagModels != null && ageTagModels.size() > 0){
                AgeTagModel model = ageTagModels.get(0);
                if(model != null) {
                    return model.getName();
                }
            }
        }
        return "";
    }

    public static String getTagDef0(UserModel userModel){
        // A missing model or an empty tag name both give "0".
        if(userModel == null)return "0";
        String tag = getTag(userModel);
        if(TextUtils.isEmpty(tag))return "0";
        return tag;
    }

    public static String getTagId(UserModel userModel){
        if(userModel.getUserTags() != null){
            ArrayList<AgeTagModel> ageTagModels = userModel.getUserTags().getAge();
            if(ageTagModels != null && ageTagModels.size() > 0){
                AgeTagModel model = ageTagModels.get(0);
                if(model != null) {
                    return model.getId();
                }
            }
        }
        // Same first-tag lookup as getTag(UserModel), but a missing tag yields "0" instead of "".
        return "0";
    }

    public static String getTagIcon(){
        return  getTagIcon(userModel());
    }

    public static String getTagIcon(UserModel userModel){
        // Returns the first age tag's icon, or "" when there is none; the model itself must not be
        // null.
        if(userModel.getUserTags() != null){
            ArrayList<AgeTagModel> ageTagModels = userModel.getUserTags().getAge();
            if(ageTagModels != null && ageTagModels.size() > 0){
                AgeTagModel model = ageTagModels.get(0);
                if(model != null) {
                    return model.getIcon();
                }
            }
        }
        return "";
    }

    //返回标签国际化keyName,标签中文名
    public static String getTagString(){
        if(getTag() != null){
            // Joins the tag's key and plain name with a comma, e.g. nameKey "k" and name "n" give
            // "@string/k,n"; without a tag the no-pick key is returned.
            return "@string/"+getTag().getNameKey()+","+getTag().getName();
        }else {
            return "@string/profile_title_pick_no";
        }
    }

    public static String getTagValue(){
        if(getTag() != null){
            // Gives null when no tag is set, unlike the "0" from getTagId.
            return getTag().getId();
        }
        return null;
    }

    public static int getConstellationValue(){
        return getConstellationValue(userModel());
    }

    public static int getConstellationValue(UserModel userModel){
        return userModel.getConstellation();
    }

    public static int getSexValue(){
        return userModel().getSex();
    }

    /**
     * The counter getters and adders use getRelation() without a null check, so the current model
     * must carry a RelationModel.
     */
    public static int getFollowNum(){
        return getRelation().getFlow_count();
    }

    public static int getFansNum(){
        return getRelation().getFans_count();
    }

    public static int getFriendNum(){
        return getRelation().getFriend_count();
    }

    //加减关注数 减0保护
    public static void addFollowNum(int add){
        // Adds a signed delta and clamps at zero: a count of 2 with add = -5 stores 0, and with
        // add = 3 it stores 5.
        int num = getRelation().getFlow_count() + add;
        if(num < 0){
            getRelation().setFlow_count(0);
        }else {
            getRelation().setFlow_count(num);
        }
    }

    public static void addFansNum(int add){
        int num = getRelation().getFans_count() + add;
        if(num < 0){
            getRelation().setFans_count(0);
        }else {
            getRelation().setFans_count(num);
        }
    }

    public static void addFriendNum(int add){
        int num = getRelation().getFriend_count() + add;
        if(num < 0){
            getRelation().setFriend_count(0);
        }else {
            getRelation().setFriend_count(num);
        }
    }

    public static String getFormatFollowNum(){
        return getFormatNum(getRelation().getFlow_count());
    }

    public static String getFormatFansNum(){
        return getFormatNum(getRelation().getFans_count());
    }

    public static String getFormatNum(long value){
        // Below 1000 the value prints as is. Larger values are cut, not rounded, to one decimal:
        // integer division keeps one extra digit before dividing by 10f. So 1000 gives "1.0K",
        // 1550 gives 15 and then "1.5K", 999999 gives "999.9K", 2345678 gives "2.3M" and
        // 3456789012 gives "3.4B".
        if(value < 1000){
            return  String.valueOf(value);
        }else if(value < 1000*1000){
            float count = value/100/10f;
            return  count+"K";
        }else if(value < 1000*1000*1000){
            float count = value/(1000*100)/10f;
            return  count+"M";
        }else {
            float count = value/(1000*1000*100)/10f;
            return  count+"B";
        }
    }

    public static String getSex(){
        return getSex(userModel());
    }

    public static String getSex(UserModel userModel){
        // Only sex 1 maps to the man key; 0, 2 and any other value map to the woman key.
        if(userModel.getSex()  == 1){
            return "@string/profile_popup_btn_sex_man";
        }else {
            return "@string/profile_popup_btn_sex_woman";
        }
    }

    public static boolean isVip(){
        return isVip(userModel());
    }

    public static boolean isVip(UserModel userModel){
        // Only 1 counts; VipUtil.checkVip sets this field to 1 or 0.
        return userModel.getVip() == 1;
    }

    public static String getSexIcon(){
        return getSexIcon(userModel());
    }

    public static String getSexIcon(UserModel userModel){
        // Sex 1 maps to the male image, as getSex() maps it to the man string; other values get
        // the female image.
        if(userModel.getSex()  == 1){
            return "@img/male.png";
        }else {
            return "@img/female.png";
        }
    }

    public static String getSign(){
        return getSign(userModel());
    }

    public static String getSign(UserModel userModel){
        return userModel.getSign();
    }

    public static String getConstellation(){
        return  getConstellation(userModel());
    }

    public static String getConstellation(UserModel userModel){
        // Values 1 to 12 map through ConstellationUtil to a profile key, and 0 or below gives the
        // no-pick key. Values above 12 reach its default and give "@string/Pisces".
        if(userModel.getConstellation() > 0){
            int key = userModel.getConstellation();
            return "@string/"+ConstellationUtil.getConstellation(key);
        }
        return "@string/profile_title_pick_no";
    }

    public static String getConstellationIcon(){
        return getConstellationIcon(userModel());
    }

    public static String getConstellationIcon(UserModel userModel){
        // The raw value is used with no range check, so 3 gives "@img/element_3.png" and an unset
        // 0 gives "@img/element_0.png".
        int key = getConstellationValue(userModel);
        return "@img/element_"+key+".png";
    }

    //返回星座对应的字符串key
    public static class ConstellationUtil {
        /**
         * Maps 1 to 12 to string keys in zodiac order starting with Aries; any other number
         * returns the plain word "Pisces" and not a profile key.
         */
        public static String getConstellation(int type){
            String value = "";
            switch (type){
                case 1:
                    value = "profile_title_baiyang";//Aries
                    break;
                case 2:
                    value = "profile_btn_jinniu";//Taurus
                    break;
                case 3:
                    value = "profile_btn_shuangzi";//Gemini
                    break;
                case 4:
                    value = "profile_btn_juxie";//Cancer
                    break;
                case 5:
                    value = "profile_btn_shizi";//Leo
                    break;
                case 6:
                    value = "profile_btn_chunv";//Virgo
                    break;
                case 7:
                    value = "profile_btn_tiancheng";//Libra
                    break;
                case 8:
                    value = "profile_btn_tianxie";//Scorpio
                    break;
                case 9:
                    value = "profile_btn_sheshou";//Sagittarius
                    break;
                case 10:
                    value = "profile_btn_mojie";//Capricorn
                    break;
                case 11:
                    value = "profile_btn_shuiping";//Aquarius
                    break;
                case 12:
                    value = "profile_btn_shuangyu";//Pisces
                    break;
                default:
                    value = "Pisces";
                    break;
            }
            return value;
        }

        public static ArrayList getList(){
            // Holds the keys for types 1 to 12 in order, so position i holds the key for type i +
            // 1.
            ArrayList list = new ArrayList(12);
            int index = 1;
            while (index <=12){
                list.add(getConstellation(index));
                index ++;
            }
            return list;
        }

    }

    public static RelationModel getRelation() {
        // With no login model this is the relation of a fresh UserModel.
        return userModel().getRelation();
    }

    /**
     * 返回用户的tlkg_id.
     */
    public static String getTlkg_id() {
        return userModel().getTlkg_id();
    }
}
