/*
 * Common contract for message payloads: Parcelable, push text and JSON form.
 */
package com.brabevel.im.msg;

import android.os.Parcelable;

public interface IMContent extends Parcelable {

    String getPushText();
    String jsonForm(boolean simple);
}
