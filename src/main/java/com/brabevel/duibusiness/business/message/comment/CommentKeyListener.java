/*
 * Passes the main activity's keyboard show and hide events on to the KeyBoardStatus given at
 * construction.
 */
package com.brabevel.duibusiness.business.message.comment;

import com.solbelio.dui.MainActivity;

class CommentKeyListener implements MainActivity.OnKeyboardListener {
    interface KeyBoardStatus {
        void show();

        void hide();
    }
    private KeyBoardStatus status;

    /**
     * No null check is made, so a null status throws a NullPointerException on the first keyboard
     * event.
     */
    public CommentKeyListener(KeyBoardStatus status) {
        this.status = status;
    }

    @Override
    public void hide() {
        status.hide();
    }

    @Override
    public void show() {
        status.show();
    }
}
