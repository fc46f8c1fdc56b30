/*
 * Gathers app and device facts into static fields and copies them, as ${name} keys, into a
 * caller's parameter map so URL templates can be filled from it. init(Context, ...) supplies the
 * context, platform, channel, language id and device version. The no-argument init then reads the
 * version code, locale, build fields and a persistent client id once. buildPostRequestUrl only
 * fills the map, while buildGetRequestUrl also fills it and expands a URL's path and query through
 * UrlReplacer. The client id is kept both in SharedPrefsStore and in a file on external storage,
 * so either copy can restore the other.
 */
package com.brabevel.net.business.base.params;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.text.TextUtils;

import com.brabevel.karaoke.storage.impl.SharedPrefsStore;
import com.brabevel.net.business.base.utils.EmojiTextUtil;
import com.brabevel.net.business.base.utils.UrlReplacer;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.util.HashMap;
import java.util.Locale;
import java.util.UUID;

public class ServerParamsUtils {

    /**
     * Placeholder keys written into params; each is the literal ${...} token used as a map key.
     */
    private static final String OS_SKD_VERSION_KEY = "${osSkdVersion}";
    private static final String _DeviceVersion_KEY = "${deviceType}";
    private static final String IMEI_KEY = "${imei}";
    private static final String _UUID = "${uuid}";
    private static final String DEVICE = "${device}";
    private static final String reqKey = "${reqKey}";

    private static final String _SoftwareVersion_KEY = "${softwareVersion}";
    private static final String _Language_KEY = "${language}";
    private static final String _Language_Id_KEY = "${languageId}";
    private static final String _DeviceOSType_KEY = "${deviceOSType}";//手机操作系统
    private static final String _ChipType_KEY = "${chipType}";//芯片类型
    private static final String _DeviceOSVersion_KEY = "${deviceOSVersion}";//手机操作系统的版本
    private static final String _Manufacturer_KEY = "${manufacturer}";//手机生产者
    private static final String _Channel_KEY = "${channel}";
    private static final String _AreaCode_KEY = "${areaCode}";
    private static final String _Platform_KEY = "${platform}";


    /**
     * Values behind the placeholders. platform, updateChannel, languageId and deviceVersion come
     * from init(Context, ...) or setLanguageId. The no-argument init reads the rest from the
     * device, and the defaults hold until then.
     */
    public static int softwareVersion = 0;//软件版本
    public static String language = "";
    public static String languageId = "102";//语言ID
    public static String deviceOSType = "Android";
    public static String deviceVersion = "android";
    public static String deviceOSVersion = "";//手机操作系统的版本
    public static String manufacturer = "";//手机生产者
    public static String updateChannel;
    public static int platform;
    public static String chipType = "";//手机型号
    /**
     * Holds the client id after init, not a hardware identifier, and it feeds both ${imei} and
     * ${uuid}.
     */
    public static String imei = " ";
    /**
     * Once set, init does nothing more. init(Context, ...) does not clear it, so if a request runs
     * before that call, the version code read with a null context stays 0.
     */
    private static boolean isInit = false;
    private static String rootpath;
    private static Context context;
    public static String areaCode = "110";


    /**
     * Get
     */
    public static String buildGetRequestUrl(String urlStr, HashMap<String, String> params) {
        // Runs the lazy init before the static values below are read.
        if (!isInit) init();
        String result = "";
        // Fills params in place, overwriting any caller entries with the same keys. ${reqKey} gets
        // a fresh random UUID on every call.
        if (params != null) {
            params.put(_SoftwareVersion_KEY, softwareVersion + "");
            params.put(_Language_KEY, language);
            params.put(_Language_Id_KEY, languageId);
            params.put(_DeviceOSType_KEY, deviceOSType);
            params.put(_DeviceOSVersion_KEY, deviceOSVersion);
            params.put(_DeviceVersion_KEY, deviceVersion);
            params.put(_ChipType_KEY, chipType);
            params.put(_Manufacturer_KEY, manufacturer);
            params.put(_Channel_KEY, updateChannel);
            params.put(_AreaCode_KEY, areaCode);
            params.put(_Platform_KEY, platform + "");
            params.put(OS_SKD_VERSION_KEY, "" + getOsSdkVersion());
            params.put(IMEI_KEY, imei);
            params.put(DEVICE, getDevice());
            params.put(_UUID, imei);
            params.put(reqKey, getReqKey());
        }
        if (!TextUtils.isEmpty(urlStr)) {
            // Every "?" becomes the "#,#" marker before splitting, so only the text before the
            // first "?" and the text between the first and second are used.
            urlStr = urlStr.replace("?", "#,#");
            String[] us = urlStr.split("#,#");
            // String.split drops trailing empty strings, so "a/b?" yields one segment and is
            // returned expanded without any "?".
            if (us.length > 1) {
                if (!TextUtils.isEmpty(us[1])) {
                    String[] ps = us[1].split("&");
                    for (int i = 0; i < ps.length; i++) {
                        // Example: "a/b?x=${uid}&y=" gives the pairs "x=${uid}" and "y=". The y
                        // pair has an empty value and is dropped, so the result is the expanded
                        // path, "?", and "x=" with the encoded value and a trailing "&".
                        String[] kv = ps[i].split("=", 2);
                        // Pairs with an empty key or value, or with no "=", are skipped entirely;
                        // a value containing "=" is kept whole.
                        if (kv.length > 1 && !TextUtils.isEmpty(kv[0]) && !TextUtils.isEmpty(kv[1])) {
                            String k = new UrlReplacer(kv[0], params).replace();
                            String v = new UrlReplacer(kv[1], params).replace();
                            // Pairs whose key or value expands to empty are dropped. Keys are not
                            // percent-encoded; values go through EmojiTextUtil.encode and then
                            // Uri.encode.
                            if (!TextUtils.isEmpty(k) && !TextUtils.isEmpty(v))
                                result += (k + "=" + Uri.encode(EmojiTextUtil.encode(v)) + "&");
                        }
                    }
                }
                String path = new UrlReplacer(us[0], params).replace();
                // Each kept pair ends with "&", so the result carries a trailing "&". With no kept
                // pairs it ends in a bare "?".
                return path + "?" + result;
            } else if (!TextUtils.isEmpty(us[0])) {
                return new UrlReplacer(us[0], params).replace();
            } else {
                return us[0];
            }
        } else {
            return "";
        }
    }

    /**
     * Post
     */
    public static void buildPostRequestUrl(HashMap<String, String> params) {
        // Fills params with the same ${...} values as buildGetRequestUrl. Despite the name, it
        // builds no URL and returns nothing.
        if (!isInit) init();
        if (params != null) {
            params.put(_SoftwareVersion_KEY, softwareVersion + "");
            params.put(_Language_KEY, language);
            params.put(_Language_Id_KEY, languageId);
            params.put(_DeviceOSType_KEY, deviceOSType);
            params.put(_DeviceOSVersion_KEY, deviceOSVersion);
            params.put(_DeviceVersion_KEY, deviceVersion);
            params.put(_ChipType_KEY, chipType);
            params.put(_Manufacturer_KEY, manufacturer);
            params.put(_Channel_KEY, updateChannel);
            params.put(_AreaCode_KEY, areaCode);
            params.put(_Platform_KEY, platform + "");
            params.put(OS_SKD_VERSION_KEY, "" + getOsSdkVersion());
            params.put(IMEI_KEY, imei);
            params.put(DEVICE, getDevice());
            params.put(_UUID, imei);
            params.put(reqKey, getReqKey());
        }
    }

    /**
     * Produces a new random UUID on each call, so each filled map carries a distinct ${reqKey}.
     */
    private static String getReqKey() {
        return UUID.randomUUID().toString();
    }


    public static String getDeviceOSVersion() {//手机操作系统的版本
        return Build.VERSION.RELEASE;
    }

    public static String getDeviceOSType() {//手机操作系统
        return "android";
    }

    /**
     * Returns the same Build.MODEL string as getDevice, so ${chipType} and ${device} carry equal
     * values.
     */
    public static String getChipType() {//芯片类型
        return Build.MODEL;
    }

    public static String getManufacturer() {//手机生产厂商
        return Build.DEVICE;
    }

    public static int getOsSdkVersion() {
        return Build.VERSION.SDK_INT;
    }

    public static String getDevice() {
        return Build.MODEL;
    }

    /**
     * 获取app的版本号
     */
    public static int getAPPVersionCode(Context cont) {
        // A null context or an unknown package name yields 0. Otherwise the result is the integer
        // versionCode of this app's package.
        if (cont == null) return 0;
        PackageManager pm = cont.getPackageManager();
        PackageInfo pinfo;
        try {
            pinfo = pm.getPackageInfo(cont.getPackageName(), 0);
            return pinfo.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return 0;
    }


    public static String getClientid(Context context) {
        // Checks the external file first, then SharedPrefsStore under "clientid", copying a found
        // value back to the file. As a last resort it creates a random UUID and stores it in both
        // places.
        String clientid = saveToSDcard(true, null);
        if (!TextUtils.isEmpty(clientid))
            return clientid;
        clientid = SharedPrefsStore.getInstance().getString2("clientid", "");
        if (!TextUtils.isEmpty(clientid)) {
            saveToSDcard(false, clientid);
            return clientid;
        }
        // Reached only when neither copy holds an id, so the id stays the same across runs as long
        // as one copy survives.
        clientid = UUID.randomUUID().toString();
        SharedPrefsStore.getInstance().setString("clientid", clientid);
        saveToSDcard(false, clientid);
        return clientid;
    }

    /**
     * Reads or writes one fixed file in the external storage root, depending on isRead. A read
     * returns the file's lines joined without line breaks; it returns null when storage is not
     * mounted or the file is absent. An empty file reads as "", which getClientid treats as
     * missing. A write replaces the file with content, does nothing for null content and returns
     * null. Any exception is printed and gives null.
     */
    public static String saveToSDcard(boolean isRead, String content) {
        String rv = null;
        try {
            if (Environment.getExternalStorageState().equals(
                    Environment.MEDIA_MOUNTED)) {
                File sdCardDir = Environment.getExternalStorageDirectory();
                File saveFile = new File(sdCardDir, ".ralnenix");
                if (saveFile.exists()) {
                    if (isRead) {
                        BufferedReader br = new BufferedReader(new FileReader(saveFile));
                        StringBuffer sb = new StringBuffer();
                        String line;
                        while ((line = br.readLine()) != null) {
                            sb.append(line);
                        }
                        br.close();
                        return sb.toString();
                    } else {
                        if (content == null) return rv;
                        FileOutputStream ot = new FileOutputStream(saveFile);
                        // getBytes uses the platform default charset.
                        ot.write(content.getBytes());
                        ot.close();
                    }
                } else {
                    if (content == null) return rv;
                    if (isRead) return rv;
                    FileOutputStream ot = new FileOutputStream(saveFile);
                    ot.write(content.getBytes());
                    ot.close();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Being synchronized, concurrent first requests run the body only once. language is taken from
     * the default Locale only while it is still empty, so a value set earlier is kept.
     */
    public static synchronized void init() {
        if (!isInit) {
            softwareVersion = ServerParamsUtils.getAPPVersionCode(context);
            language = TextUtils.isEmpty(language) ? Locale.getDefault().getLanguage() : language;
            deviceOSType = getDeviceOSType();
            deviceOSVersion = getDeviceOSVersion();
            chipType = ServerParamsUtils.getChipType();
            manufacturer = ServerParamsUtils.getManufacturer();
            imei = ServerParamsUtils.getClientid(context);
            isInit = true;
        }
    }

    /**
     * Only stores the given values. It neither runs nor resets the lazy init, so it has to be
     * called before the first request fills a map.
     */
    public static void init(Context c, int p, String updateChannel, String lid, String rp, String deviceVersion) {
        context = c;
        platform = p;
        ServerParamsUtils.updateChannel = updateChannel;
        languageId = lid;
        rootpath = rp;
        ServerParamsUtils.deviceVersion = deviceVersion;

    }

    /**
     * Changes languageId for later calls only; maps already filled keep the old value.
     */
    public static void setLanguageId(String id){
        languageId = id;
    }


}
