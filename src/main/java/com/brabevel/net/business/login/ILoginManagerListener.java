/*
 * Callback that LoginManager runs after each login outcome and on logout; it carries no state.
 */
package com.brabevel.net.business.login;

public interface ILoginManagerListener {
	
	void onLoginStatusChanged();

}
