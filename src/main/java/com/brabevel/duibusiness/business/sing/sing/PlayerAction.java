/*
 * Carries one integer action code; ACTION_PAUSE is the value 1.
 */
package com.brabevel.duibusiness.business.sing.sing;

public class PlayerAction {

    public static final int ACTION_PAUSE = 1;

    public int action;


}
