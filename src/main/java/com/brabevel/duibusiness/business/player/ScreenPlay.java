package com.brabevel.duibusiness.business.player;

import com.brabevel.duibusiness.business.base.PlayerIconBusinessSuper;

/**
 * The business of a player screen that BusinessBuilder maps the window name "ScreenPlay" to. No model or class of
 * the app calls anything of it beyond the player icon its base already serves.
 */
public class ScreenPlay extends PlayerIconBusinessSuper
{
}
