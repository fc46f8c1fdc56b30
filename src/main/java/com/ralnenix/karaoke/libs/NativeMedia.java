/*
 * An empty class that declares no fields or methods.
 */
package com.ralnenix.karaoke.libs;

public class NativeMedia {

}
