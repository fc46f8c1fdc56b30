/*
 * Empty marker class: its type alone carries the event and it holds no data.
 */
package com.brabevel.duibusiness.business.live.event;

public class KickEvent {
}
