/*
 * Holds the one shared word tree and filter, and runs loading, updating and checking on them. init
 * sets the save path and loads the last saved JSON from that file. updateSensitiveWords fetches
 * newer JSON from the server and hands it to loadAndSaveWords, which swaps in the new tree and
 * overwrites the file. checkSensitive runs the filter on the main thread, while loads run on the
 * pool under the class lock so two of them never interleave.
 */
package utils.sensitive;

import android.content.Context;
import android.text.TextUtils;

import com.solbelio.dui._interface.CallBack;
import com.solbelio.dui.business.BusinessSuper;
import com.solbelio.dui.utils.Toast;
import com.ralnenix.karaoke.thread.MainThreadHandler;
import com.ralnenix.karaoke.threads.ThreadPool;
import com.brabevel.karaoke.storage.impl.SharedPrefsStore;
import com.brabevel.net.business.base.client.BusinessCallBack;
import com.brabevel.net.business.base.response.BaseHttpResponse;
import com.brabevel.net.business.system.impls.SensitiveParams;
import com.brabevel.net.business.system.impls.SystemBusiness;

import io.rong.common.FileUtils;

import java.io.File;
import java.util.Map;

import org.json.JSONObject;

public class SensitiveWordManager {
    private static Map trie;

    /**
     * Stays empty until init runs; while it is empty, loadAndSaveWords still swaps the tree but
     * writes no file.
     */
    static String filePath = "";

    static SensitiveWordFilter filter = new SensitiveWordFilter();

    static String versionKey = "sensitive_version_key";

    /**
     * 判断敏感词
     */
    public static void checkSensitive(final BusinessSuper context, boolean isCheckSensitive, final String text, final CallBack callBack) {
        // When checking is off or the text is empty, the callback gets false at once with no
        // thread hop.
        if (!isCheckSensitive || TextUtils.isEmpty(text)) {
            callBack.call(false);
            return;
        }
        ThreadPool.submitNormal(new Runnable() {
            @Override
            public void run() {
                if (callBack == null) {
                    return ;
                }
                // The pool task only posts back to the main thread, so the scan and the toast both
                // run there.
                MainThreadHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Short mode is enough here, since any complete word of two or more chars
                        // found at any position makes the result true.
                        boolean isSensitive = filter.containsSensitive(text, SensitiveWordFilter.MODE_SHORT);
                        if (isSensitive) {
                            Toast.show(context, "@string/common_toast_Sensitive");
                        }
                        callBack.call(isSensitive);
                    }
                });
            }
        });
    }

    /**
     * 加载敏感词库并保存
     */
    public static void loadAndSaveWords(final String raw_json) {
        ThreadPool.submitNormal(new Runnable() {
            @Override
            public void run() {
                synchronized (SensitiveWordManager.class) {
                    Map loaded = new SensitiveWordLoader().loadTrieFromJson(raw_json);
                    // A failed parse keeps the words in use and the saved file.
                    if (loaded == null) {
                        return;
                    }
                    trie = loaded;
                    filter.setTrie(trie);
                    if (!TextUtils.isEmpty(filePath)) {
                        FileUtils.saveFile(raw_json, filePath);
                    }
                }
            }
        });
    }

    /**
     * 初始化敏感词库
     */
    public static void init(Context context) {
        filePath = context.getFilesDir().getAbsolutePath() + File.separator + "Sensitive";
        ThreadPool.submitNormal(new Runnable() {
            @Override
            public void run() {
                synchronized (SensitiveWordManager.class) {
                    // A missing or bad file gives null, which the filter treats as having no
                    // words, so every check returns false until a load succeeds.
                    trie = new SensitiveWordLoader().loadTrie(filePath);
                    filter.setTrie(trie);
                }
            }
        });
    }

    /**
     * 更新敏感词库
     */
    public static void updateSensitiveWords(final int version, final Context context) {
        // The default of -1 means the first call with any version of zero or more triggers a
        // fetch.
        int localVersion = SharedPrefsStore.getInstance().getInt2(versionKey, -1);
        if (version > localVersion) {
            SystemBusiness.getInstance(context)
                    .getSensitiveWords((SensitiveParams) new SensitiveParams("CN").setReturnCach(false), new BusinessCallBack() {
                        public void handleResponse(BaseHttpResponse<JSONObject> response) {
                            if (response != null) {
                                loadAndSaveWords(response.getContent().toString());
                                SharedPrefsStore.getInstance().setInt(versionKey, version);
                            }
                        }

                        @Override
                        public void onFailCallBack(String code, String message) {}

                        @Override
                        public void onSucCallBack(Object result) {
                            handleResponse((BaseHttpResponse) result);
                        }
                    });
        }
    }
}
