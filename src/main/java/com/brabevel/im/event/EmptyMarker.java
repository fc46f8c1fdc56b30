/*
 * A class with no fields or methods, so an instance carries no data.
 */
package com.brabevel.im.event;

public class EmptyMarker {
}
