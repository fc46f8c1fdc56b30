/*
 * Groups the ranking home sections: chorus and solo rankings as RankModleNew and the song ranking
 * as HomeSongMode, held in package-private fields with getters and setters.
 */
package com.brabevel.net.business.rank.impls;

import com.brabevel.net.business.system.model.BaseModel;

import java.util.HashMap;

public class RankHomeModel extends BaseModel{
    RankModleNew hitChorus;
    RankModleNew hitSolo;
    HomeSongMode hitSong;
    HashMap<String, RankModleNew> map = new HashMap<>();

    public RankModleNew getHitChorus() {
        return hitChorus;
    }

    public RankModleNew getHitSolo() {
        return hitSolo;
    }

    /**
     * Returns the section as stored; its links are filled only when getOrdered or getUgcs is
     * called on it.
     */
    public HomeSongMode getHitSong() {
        return hitSong;
    }

    public void setHitChorus(RankModleNew hitChorus) {
        this.hitChorus = hitChorus;
    }

    public void setHitSolo(RankModleNew hitSolo) {
        this.hitSolo = hitSolo;
    }

    public void setHitSong(HomeSongMode hitSong) {
        this.hitSong = hitSong;
    }
}
