/*
 * Single-method callback taking any number of untyped arguments, handed to player start calls.
 */
package com.live;

public interface LiveCallback {
	void invoke(Object... args);
}
