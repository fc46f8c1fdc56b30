package com.brabevel.net.business.rank.impls;

/**
 * The JSON value of a banner node: the picture the banner shows.
 */
public class ValueModel {
    public String imageResourceId;
}
