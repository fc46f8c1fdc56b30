/*
 * Empty marker class with no fields; only its type can be told apart.
 */
package com.brabevel.duibusiness.business.live.event;

public class LiveMsgReadEvent {
}
