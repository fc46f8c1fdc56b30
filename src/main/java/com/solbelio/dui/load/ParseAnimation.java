/*
 * Converts one JSON animation description into an Animation bean. parseAnimation picks a subtype
 * builder from the "type" string, then fills the shared timing, fill, repeat, interpolator and
 * callback fields on whichever object it gets back. An unknown or absent type falls back to a
 * plain Animation that carries only those shared fields. Tween numbers are read as strings with a
 * "0" default and parsed as floats, value-based types take a pipe-separated list of floats, and
 * the two set types keep their children as raw strings.
 */
package com.solbelio.dui.load;

import com.solbelio.dui.bean.Animation;
import com.solbelio.dui.bean.AnimationAlpha;
import com.solbelio.dui.bean.AnimationDrawable;
import com.solbelio.dui.bean.AnimationDrawableItem;
import com.solbelio.dui.bean.AnimationHolder;
import com.solbelio.dui.bean.AnimationHolderItem;
import com.solbelio.dui.bean.AnimationObject;
import com.solbelio.dui.bean.AnimationRotate;
import com.solbelio.dui.bean.AnimationScale;
import com.solbelio.dui.bean.AnimationTranslate;
import com.solbelio.dui.bean.AnimationTweenSet;
import com.solbelio.dui.bean.AnimationValue;
import com.solbelio.dui.bean.AnimationValueSet;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

class ParseAnimation {

    public static Animation parseAnimation(JSONObject json) {
        Animation animation;
        // optString returns an empty string for a missing key, so an animation without "type"
        // takes the default branch.
        switch (json.optString("type")) {
            case "alpha":
                animation = parseAnimationAlpha(json);
                break;
            case "drawable":
                animation = parseAnimationDrawable(json);
                break;
            case "holder":
                animation = parseAnimationHolder(json);
                break;
            case "object":
                animation = parseAnimationObject(json);
                break;
            case "rotate":
                animation = parseAnimationRotate(json);
                break;
            case "scale":
                animation = parseAnimationScale(json);
                break;
            case "translate":
                animation = parseAnimationTranslate(json);
                break;
            case "tween_set":
                animation = parseAnimationTweenSet(json);
                break;
            case "value":
                animation = parseAnimationValue(json);
                break;
            case "value_set":
                animation = parseAnimationValueSet(json);
                break;
            default:
                animation = new Animation();
                break;
        }
        // The shared fields are set after the switch so that every subtype, including the default,
        // gets them; a missing int reads as 0 and a missing boolean as false.
        animation.type = json.optString("type");
        animation.startOffset = json.optInt("startOffset");
        animation.duration = json.optInt("duration");
        animation.fillEnabled = json.optBoolean("fillEnabled");
        animation.fillBefore = json.optBoolean("fillBefore");
        animation.fillAfter = json.optBoolean("fillAfter");
        animation.repeatMode = json.optInt("repeatMode");
        animation.repeatCount = json.optInt("repeatCount");
        animation.interpolator = json.optString("interpolator");
        animation.onStart = json.optString("onStart");
        animation.onEnd = json.optString("onEnd");
        animation.onRepeat = json.optString("onRepeat");
        return animation;
    }
    private static AnimationAlpha parseAnimationAlpha(JSONObject json) {
        AnimationAlpha aa = new AnimationAlpha();
        // optString gives a JSON number in text form and parseFloat turns it back, so
        // {"fromAlpha":0.5} yields 0.5f, and an absent key yields 0.
        aa.fromAlpha = Float.parseFloat(json.optString("fromAlpha", "0"));
        aa.toAlpha = Float.parseFloat(json.optString("toAlpha", "0"));
        return aa;
    }
    private static AnimationDrawable parseAnimationDrawable(JSONObject json) {
        AnimationDrawable ad = new AnimationDrawable();
        // Both flags read as false when absent.
        ad.oneshot = json.optBoolean("oneshot");
        ad.autostart = json.optBoolean("autostart");
        ad.children = new ArrayList<>();
        JSONArray array = json.optJSONArray("children");
        // Each entry of the "children" array becomes one frame item, kept in array order.
        for (int i = 0; i < array.length(); i++) {
            JSONObject child = array.optJSONObject(i);
            AnimationDrawableItem item = new AnimationDrawableItem();
            item.drawable = child.optString("drawable");
            item.duration = child.optInt("duration");
            ad.children.add(item);
        }
        return ad;
    }
    private static AnimationHolder parseAnimationHolder(JSONObject json) {
        AnimationHolder ah = new AnimationHolder();
        ah.children = new ArrayList<>();
        JSONArray array = json.optJSONArray("children");
        for (int i = 0; i < array.length(); i++) {
            AnimationHolderItem item = new AnimationHolderItem();
            item.property = array.optJSONObject(i).optString("property");
            // split takes a regular expression, so the pipe is escaped to mean a literal "|";
            // "0|0.5|1" becomes three parts, and each part is then parsed into the float array at
            // the same index.
            String[] parts = array.optJSONObject(i).optString("value").split("\\|");
            item.value = new float[parts.length];
            for (int j = 0; j < parts.length; j++) {
                item.value[j] = Float.valueOf(parts[j]);
            }
            ah.children.add(item);
        }
        // The update string is read after the children loop and is independent of it.
        ah.update = json.optString("update");
        return ah;
    }
    private static AnimationObject parseAnimationObject(JSONObject json) {
        AnimationObject ao = new AnimationObject();
        // Reuses the value parser for the float list and update string, then adds the property
        // that this subtype targets.
        AnimationValue av = parseAnimationValue(json);
        ao.value = av.value;
        ao.update = av.update;
        ao.property = json.optString("property");
        return ao;
    }
    private static AnimationRotate parseAnimationRotate(JSONObject json) {
        AnimationRotate ar = new AnimationRotate();
        // Degrees and pivot coordinates each default to 0 when their key is absent.
        ar.fromDegrees = Float.parseFloat(json.optString("fromDegrees", "0"));
        ar.toDegrees = Float.parseFloat(json.optString("toDegrees", "0"));
        ar.pivotX = Float.parseFloat(json.optString("pivotX", "0"));
        ar.pivotY = Float.parseFloat(json.optString("pivotY", "0"));
        return ar;
    }
    private static AnimationScale parseAnimationScale(JSONObject json) {
        AnimationScale as = new AnimationScale();
        // All six values go through the same string-then-float path, so a scale left unset reads
        // as 0 rather than 1.
        as.fromXScale = Float.parseFloat(json.optString("fromXScale", "0"));
        as.toXScale = Float.parseFloat(json.optString("toXScale", "0"));
        as.fromYScale = Float.parseFloat(json.optString("fromYScale", "0"));
        as.toYScale = Float.parseFloat(json.optString("toYScale", "0"));
        as.pivotX = Float.parseFloat(json.optString("pivotX", "0"));
        as.pivotY = Float.parseFloat(json.optString("pivotY", "0"));
        return as;
    }
    private static AnimationTranslate parseAnimationTranslate(JSONObject json) {
        AnimationTranslate at = new AnimationTranslate();
        // The four deltas default to 0, so {"toXDelta":100} moves from 0 to 100 on x and stays at
        // 0 on y.
        at.fromXDelta = Float.parseFloat(json.optString("fromXDelta", "0"));
        at.toXDelta = Float.parseFloat(json.optString("toXDelta", "0"));
        at.fromYDelta = Float.parseFloat(json.optString("fromYDelta", "0"));
        at.toYDelta = Float.parseFloat(json.optString("toYDelta", "0"));
        return at;
    }
    private static AnimationTweenSet parseAnimationTweenSet(JSONObject json) {
        AnimationTweenSet ats = new AnimationTweenSet();
        ats.shareInterpolator = json.optBoolean("shareInterpolator");
        JSONArray array = json.optJSONArray("children");
        ats.children = new ArrayList<>();
        // Children are copied as plain strings in array order and are not parsed into Animation
        // objects here.
        for (int i = 0; i < array.length(); i++) {
            ats.children.add(array.optString(i));
        }
        return ats;
    }
    private static AnimationValue parseAnimationValue(JSONObject json) {
        AnimationValue av = new AnimationValue();
        // "2|4|8" splits into ["2","4","8"] and fills value with 2.0, 4.0 and 8.0 in that order.
        String[] parts = json.optString("value").split("\\|");
        av.value = new float[parts.length];
        for (int i = 0; i < parts.length; i++) {
            av.value[i] = Float.valueOf(parts[i]);
        }
        av.update = json.optString("update");
        return av;
    }
    private static AnimationValueSet parseAnimationValueSet(JSONObject json) {
        AnimationValueSet avs =new AnimationValueSet();
        // play falls back to "together" when the key is absent.
        avs.play = json.optString("play","together");
        JSONArray array = json.optJSONArray("children");
        avs.children = new ArrayList<>();
        // As with tween sets, each child is kept as its string form, in array order.
        for (int i = 0; i < array.length(); i++) {
            avs.children.add(array.optString(i));
        }
        return avs;
    }

}
