/*
 * Builds the parameter set for publishing a new UGC item, storing each constructor argument under
 * a ${name} key of the same name. Every argument except selectionSegment is already a String, so
 * scores, lengths, flags and rates have to be formatted by the caller; selectionSegment is the
 * only value converted here.
 */
package com.brabevel.net.business.ugc.impls;

import com.brabevel.net.business.base.params.TLBaseParamas;

public class UgcAddParams extends TLBaseParamas {

	/**
	 * The long run of String parameters is matched by position only, so callers have to keep the
	 * exact order; two swapped strings still compile and are stored under each other's keys.
	 */
	public UgcAddParams( String systemLevel, String coverResourceId,
			String ugcType,String singStartTime, String title,String singLength, String description, String userId,
			String audioImgResourceIds, String vocal,String lock, String songId,String headset,String tune,
			String privacy, String soundId,String systemScore, String singType, String ugcResourceId,
			String token, String device, String accompanyAlign,String areaId,
			String singerId, String singerName, String songName, String lyricScore
			,String audioImgPlayRate
			, String accompanyUgcId //合唱
			, String accompanyUserId
            , String vocalResourcesId
            , String topicids
            , int selectionSegment) {
	
		// Values go in as given, so a null argument is handed to params as null rather than
		// skipped, unlike the isEmpty checks in GetUgcByTopicParams.
		params.put("${systemLevel}", systemLevel);
		params.put("${coverResourceId}", coverResourceId);
		params.put("${ugcType}", ugcType);
		params.put("${singStartTime}", singStartTime);
		params.put("${title}", title);
		params.put("${singLength}", singLength);
		params.put("${description}", description);
		params.put("${userId}", userId);
		params.put("${audioImgResourceIds}", audioImgResourceIds);
		params.put("${vocal}", vocal);
		params.put("${lock}", lock);
		params.put("${songId}", songId);
		params.put("${headset}", headset);
		params.put("${tune}", tune);
		params.put("${privacy}", privacy);
		params.put("${soundId}", soundId);
		params.put("${systemScore}", systemScore);
		params.put("${singType}", singType);
		params.put("${ugcResourceId}", ugcResourceId);
		params.put("${token}", token);
		params.put("${device}", device);
		params.put("${accompanyAlign}",accompanyAlign);
		params.put("${areaId}",areaId);

		params.put("${singerId}",singerId);
		params.put("${singerName}", singerName);
		params.put("${songName}", songName);
		params.put("${lyricScore}",lyricScore);

		params.put("${audioImgPlayRate}", audioImgPlayRate);

		params.put("${accompanyUgcId}" ,accompanyUgcId);//合唱
		params.put("${accompanyUserId}" ,accompanyUserId);

        params.put("${vocalResourcesId}" ,vocalResourcesId);
        // The topic ids travel as one string, so the whole list has to be combined into it before
        // the call.
        params.put("${topicids}" ,topicids);// 话题id列表


        // The only int argument, turned into text here, e.g. 3 becomes "3".
        params.put("${selectionSegment}", String.valueOf(selectionSegment));

	}
	
	
	
}
