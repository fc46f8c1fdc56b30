/*
 * Parses the online chorus heartbeat reply, whose JSON content has one of two shapes. After the
 * base assignment, content with a list key fills the list. Otherwise, content with a state key
 * fills the state and the optional room id, song and user, each parsed with the shared Gson
 * parser.
 */
package com.brabevel.net.business.live.impls;

import com.google.gson.reflect.TypeToken;
import com.brabevel.net.business.base.parser.ParserFactory;
import com.brabevel.net.business.base.response.BaseHttpResponse;
import com.brabevel.net.business.karaoke.impls.KSongModel;
import com.brabevel.net.business.live.impls.model.HeartModel;
import com.brabevel.net.business.user.impls.UserModel;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class HeartResponse extends BaseHttpResponse<JSONObject>{
	/**
	 * Starts as an empty list, so getList returns a non-null list when the reply has no list key,
	 * unless setList has stored null.
	 */
	ArrayList<HeartModel>list=new ArrayList<HeartModel>();
	int state;
	String roomId;
	KSongModel song;
	UserModel user;
	
	@Override
	public void assignment() {
		super.assignment();
		
		if(getContent()!=null){
			try {
				if(getContent().has("list")){
					// The TypeToken subclass keeps the HeartModel element type, which a raw class
					// literal would lose to erasure.
					list=ParserFactory.getInstance().getGsonParser().<ArrayList<HeartModel>>parserT(getContent().getJSONArray("list").toString(),new TypeToken<ArrayList<HeartModel>>(){}.getType());
				}else if(getContent().has("state")){
					state = getContent().getInt("state");
					if(getContent().has("roomId")){
						roomId = getContent().getString("roomId");
					}
					if(getContent().has("song")){
						song=ParserFactory.getInstance().getGsonParser().<KSongModel>parserT(getContent().getJSONObject("song").toString(),KSongModel.class);
					}
					if(getContent().has("user")){
						user=ParserFactory.getInstance().getGsonParser().<UserModel>parserT(getContent().getJSONObject("user").toString(),UserModel.class);
					}
				}
				
			} catch (JSONException e) {
				// A failure partway through keeps the fields already set: if song is not a JSON
				// object, state and roomId stay set and user is never parsed.
				e.printStackTrace();
			}
		}
	}
	
	public ArrayList<HeartModel> getList() {
		return list;
	}

	public String getRoomId() {
		return roomId;
	}

	public KSongModel getSong() {
		return song;
	}

	public int getState() {
		return state;
	}

	public UserModel getUser() {
		return user;
	}

	public void setList(ArrayList<HeartModel> list) {
		this.list = list;
	}

	public void setRoomId(String roomId) {
		this.roomId = roomId;
	}

	public void setSong(KSongModel song) {
		this.song = song;
	}

	public void setState(int state) {
		this.state = state;
	}

	public void setUser(UserModel user) {
		this.user = user;
	}


}
