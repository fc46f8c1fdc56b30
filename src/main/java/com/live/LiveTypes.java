/*
 * Holds the enums shared by players and live models: the participant role, and media, song and
 * accompany kinds that each expose a fixed integer through getCode.
 */
package com.live;

public interface LiveTypes {
	/**
	 * BaseLivePlayer implements this interface, so its subclasses can name these enums
	 * unqualified.
	 */
	enum Role {
		AUDIENCE,
		BROADCASTER,
		CHORISTER,
	}
	enum MediaType2 {
		AUDIO(0),
		VIDEO(1);
		int code;
		MediaType2(int code) {
			this.code = code;
		}
		public int getCode(){
			return code;
		}
	}

	enum SongType{
		SINGLE(0),
		CHORUS(1);
		int code;
		SongType(int code) {
			this.code = code;
		}
		public int getCode(){
			return code;
		}
	}

	enum AccompanyMode {
		ACCOMPANY(0),
		CLEAN(1);
		int code;
		AccompanyMode(int code) {
			this.code = code;
		}
		public int getCode(){
			return code;
		}

	}
}
