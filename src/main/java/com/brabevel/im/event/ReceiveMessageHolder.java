/*
 * A MessageHolder subclass with no members of its own; only its type differs.
 */
package com.brabevel.im.event;

public class ReceiveMessageHolder extends MessageHolder {
}
