/*
 * Opens the topic web page as DUI page 43000 with hitTitle true. A non-null URL is first rebuilt
 * as a GET URL that carries the album id, and a null URL is passed on as null.
 */
package com.brabevel.duibusiness.utils;

import android.os.Bundle;

import com.solbelio.dui.utils.Window;
import com.brabevel.net.business.urlform.TopicHtmlParams;

public class HtmlEnterUtil {
   public static void toTopicHtml(String album_id, String title, String url) {

       Bundle extra = new Bundle();
       if (url != null) {

           TopicHtmlParams topicHtmlParams = new TopicHtmlParams(album_id, "");
           url = topicHtmlParams.buildGetRequestUrl(url);
       }
       extra.putString("url", url);

       extra.putBoolean("hitTitle", true);
       Window.openNewDui("43000", extra);
   }
}
