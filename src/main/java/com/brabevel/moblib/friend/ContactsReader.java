/*
 * Reads phone numbers and display names from the device contacts on a new background thread and
 * passes them to a callback as FriendUser entries. Each phone row becomes one entry whose uid is
 * the number, so a contact with two numbers appears twice. No icon is set.
 */
package com.brabevel.moblib.friend;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract;

import java.util.ArrayList;
import java.util.List;

/**
 * 手机通讯录好友读取
 */
public class ContactsReader {

    private static Uri contactsUri = ContactsContract.CommonDataKinds.Phone.CONTENT_URI;

    public static void readContacts(final Context context, final ContactsCallback callback) {

        // Each call starts a new thread, and the callback runs on that thread, not the main
        // thread. Callers must switch threads before they touch views.
        new Thread(new Runnable() {
            @Override
            public void run() {
                List<FriendPage.FriendUser> friendUsers = new ArrayList<>();

                ContentResolver resolver = context.getContentResolver();
                // Needs permission to read contacts; query can return null, and the list then
                // stays empty.
                Cursor phoneCursor = resolver.query(contactsUri, new String[]{ContactsContract.CommonDataKinds.Phone.NUMBER, ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME},
                        null, null, null);

                FriendPage.FriendUser user;
                while (phoneCursor != null && phoneCursor.moveToNext()) {
                    user = new FriendPage.FriendUser();

                    String name = phoneCursor.getString(phoneCursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME));
                    String number = phoneCursor.getString(phoneCursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
                    user.name = name;
                    user.uid = number;
                    friendUsers.add(user);
                }
                if (phoneCursor != null) {
                    phoneCursor.close();
                }
                // Also reached when the query returned null, and the list is then empty. With a
                // null callback the contacts are read and then discarded.
                if (callback != null){
                    callback.onComplete(friendUsers);
                }
            }
        }).start();

    }

    public interface ContactsCallback {
        void onComplete(List<FriendPage.FriendUser> friendUsers);
    }

}
