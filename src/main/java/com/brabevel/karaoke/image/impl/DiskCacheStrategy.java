/*
 * Set of five disk caching modes, from caching all to none.
 */
package com.brabevel.karaoke.image.impl;

public enum DiskCacheStrategy {

  ALL,

  NONE,

  DATA,

  RESOURCE,

  AUTOMATIC
}
