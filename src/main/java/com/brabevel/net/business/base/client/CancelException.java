/*
 * A checked exception that adds nothing to Exception itself.
 */
package com.brabevel.net.business.base.client;

public class CancelException extends Exception {
}
