/*
 * Declares an empty interface with no methods or constants.
 */
package com.brabevel.net.business.log;

public interface ILogNet {
}
