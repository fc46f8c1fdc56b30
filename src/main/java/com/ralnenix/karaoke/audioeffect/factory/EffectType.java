package com.ralnenix.karaoke.audioeffect.factory;

/**
 * Effect kinds the factory switches on; only Hisense gets its own implementation.
 */
public enum EffectType {
    KaraokeDirectPlayer, KaraokeGeneralPlayer, KaraokeVivoPlayer, KaraokeOnlineDirectPlayer, KaraokeOnlineGeneralPlayer, KarokeQingchangPlayer, Hisense;
}
