/*
 * Guesses a MIME type from a Uri by searching its lowercased string for known extensions. Image
 * extensions are checked before video ones. The result is an empty string when nothing matches or
 * when an exception is thrown.
 */
package com.brabevel.sharepay.business.share;

import android.net.Uri;

/**
 * 文件类型工具类
 */

public class ShareMediaType {

    /**
     * 根据文件uri获得文件类型
     *
     * @param uriFile
     * @return
     */
    public static String getMediaType(Uri uriFile) {
        try {
            // Lowercasing lets ".JPG" match; contains() matches anywhere in the string, so
            // "a.png.mp4" gives image/png because images are tested first.
            String path = uriFile.toString().toLowerCase();
            //处理图片类型
            if (path.contains(".jpeg") || path.contains(".jpg")) {

                return "image/jpeg";

            } else if (path.contains(".gif")) {

                return "image/gif";

            } else if (path.contains(".png")) {

                return "image/png";

            } else if (path.contains(".bmp")) {

                return "image/x-ms-bmp";

            } else if (path.contains(".wbmp")) {

                return "image/vnd.wap.wbmp";
            }
            //处理视频类型
            if (path.contains(".mp4") || path.contains(".m4v")) {

                return "video/mp4";

            } else if ((path.contains(".3gp") || path.contains(".3gpp")) && !path.contains(".3gpp2")) {

                // Reached only for .3gp or .3gpp without .3gpp2; "clip.3gpp2" contains ".3gp" but
                // is excluded here and so falls to video/3gpp2.
                return "video/3gpp";

            } else if (path.contains(".3g2") || path.contains(".3gpp2")) {

                return "video/3gpp2";

            } else if (path.contains(".wmv")) {

                return "video/x-ms-wmv";

            }

        } catch (Exception e) {
            // Any exception, such as a null Uri throwing NullPointerException, also yields the
            // empty string.
            return "";
        }
        return "";
    }
}
