/*
 * Keeps a registry of resources in two levels: the outer key is a model id, and the inner key is a
 * resource name with this manager's prefix removed, such as "login/username" for
 * "@string/login/username". Static synchronized accessors each create one shared instance per
 * resource kind on first use, and registerModel and logoffModel pass a model's data to several of
 * them, or remove it from them. A lookup goes through find, which strips the prefix and searches
 * the caller's model, then COMMON, then every model. findAndExecute then hands the raw value to
 * the subclass's execute. Removal calls release on a value before dropping it, so subclasses can
 * dismiss what they hold.
 */
package com.solbelio.dui.manager.base;

import android.app.Dialog;
import android.text.TextUtils;
import android.widget.PopupWindow;

import com.solbelio.dui.bean.Cell;
import com.solbelio.dui.bean.MappingView;
import com.solbelio.dui.bean.Model;
import com.solbelio.dui.business.BusinessSuper;
import com.solbelio.dui.core.DUI;
import com.solbelio.dui.manager.AnimationManager;
import com.solbelio.dui.manager.ColorManager;
import com.solbelio.dui.manager.SelectorManager;
import com.solbelio.dui.utils.ObjectUtil;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;

/**
 * 通用管理器<br/>
 *
 * @Desc 参数说明：T-解析前的数据、V-解析后的数据
 */
public abstract class Manager<T, V> {
    /**
     * Model id that find searches second, after the caller's own model and before scanning all
     * models.
     */
    public static final String COMMON = "common";
    private static final boolean log = false;
    private static AnimationManager mAnimationManager;
    private static Manager<Cell, Cell> mCellManager;
    private static ColorManager mColorManager;
    private static NoExecuteManager<Dialog> mDialogManager;
    private static NoExecuteManager<MappingView> mMappingViewManager;
    private static NoExecuteManager<String> mPicManager;
    private static NoExecuteManager<PopupWindow> mPopupWindowManager;
    private static SelectorManager mSelectorManager;
    private static NoExecuteManager<String> mStringManager;
    private static NoExecuteManager<Map<String, String>> mStyleManager;
    private static NoExecuteManager<com.solbelio.dui.bean.Window> mWindowManager;
    /**
     * Map集合的最外围，代表不同的modelId<br/>
     * 第二层Map代表不同的模块modelId<br/>
     * 第二层Map的Key是规范的key如：@string/login/username 取自“login/username”<br/>
     */
    private Map<String, Map<String, T>> map = new HashMap<>();

    /**
     * Instances come only from subclasses, including the anonymous ones built by the static
     * accessors below.
     */
    protected Manager() {

    }

    /**
     * Lazy singleton: the accessor is synchronized on the Manager class, so concurrent first calls
     * create one instance. The accessors below follow the same pattern, but the instance maps
     * themselves are plain HashMaps with no locking.
     */
    public synchronized static AnimationManager AnimationManager() {
        if (mAnimationManager == null) {
            mAnimationManager = new AnimationManager();
        }
        return mAnimationManager;
    }

    public synchronized static Manager<Cell, Cell> CellManager() {
        if (mCellManager == null) {
            // Unlike the other accessors, this one defines a non-trivial execute, so
            // findAndExecute returns a processed Cell rather than the stored one.
            mCellManager = new Manager<Cell, Cell>() {
                @Override
                protected Cell execute(Cell data, BusinessSuper business, Object... args) {
                    // Hands the stored cell to ObjectUtil.parcelableCopy and casts the result back
                    // to Cell.
                    return (Cell) ObjectUtil.parcelableCopy(data);
                }

                @Override
                protected String keyword() {
                    return "@cell/";
                }
            };
        }
        return mCellManager;
    }

    public synchronized static ColorManager ColorManager() {
        if (mColorManager == null) {
            mColorManager = new ColorManager();
        }
        return mColorManager;
    }

    @Deprecated
    public synchronized static NoExecuteManager<Dialog> DialogManager() {
        if (mDialogManager == null) {
            mDialogManager = new NoExecuteManager<Dialog>() {
                @Override
                protected String keyword() {
                    return "@dialog/";
                }

                @Override
                public boolean release(Dialog value) {
                    if (value != null) {
                        value.dismiss();
                        return true;
                    }
                    return false;
                }
            };
        }
        return mDialogManager;
    }

    public synchronized static NoExecuteManager<MappingView> MappingViewManager() {
        if (mMappingViewManager == null) {
            mMappingViewManager = new NoExecuteManager<MappingView>() {
                @Override
                protected String keyword() {
                    return "@mappingview/";
                }
            };
        }
        return mMappingViewManager;
    }

    public synchronized static NoExecuteManager<String> PicManager() {
        if (mPicManager == null) {
            mPicManager = new NoExecuteManager<String>() {
                @Override
                public String findAndExecute(String data, BusinessSuper business, Object... args) {
                    // Empty input and anything starting with "@null" both give "", not null.
                    String key = "";
                    if (TextUtils.isEmpty(data)) {
                        return key;
                    }
                    if (data.startsWith("@null")) {// 没有资源
                        return key;
                    }
                    String replace = data.replaceAll(" ", "").replaceAll(" ", "");
                    if (!replace.startsWith(keyword())) {// 不以@pic/开头
                        // Input without the prefix is returned exactly as given, spaces included.
                        return data;
                    }
                    // replace removes every occurrence of the prefix, not only the leading one.
                    key = replace.replace(keyword(), "");
                    String def = null;
                    if (key.contains(",")) {// 存在默认值的情况
                        // "a,b,c" gives key "a" and def "b". For "a,", split drops the trailing
                        // empty string, so length is 1 and def is "".
                        String[] split = key.split(",");
                        def = split.length > 1 ? split[1] : "";
                        key = split[0];
                    }
                    String value;
                    // contains and smartGet search every model regardless of business, and the
                    // first match in HashMap order wins.
                    if (contains(key)) {// 原值获取并执行
                        value = smartGet(key);
                        // A stored value that is itself an expression goes through the base find
                        // once. The result is returned as found, even if it is yet another
                        // expression.
                        if (value.startsWith(keyword())) {
                            value = super.findAndExecute(value, business, args);
                        }
                    } else {
                        // Only args[1] is read here; args[0] plays no part in the fallback.
                        if (args.length >= 2) {// 尝试使用扩展值获取
                            value = args[1].toString();
                        } else if (!TextUtils.isEmpty(def)) {//执行默认值
                            value = def;
                        } else {//原值，此时表达式不移除
                            value = key;
                        }
                    }
                    return value;
                }

                @Override
                protected String keyword() {
                    return "@pic/";
                }
            };
        }
        return mPicManager;
    }

    @Deprecated
    public synchronized static NoExecuteManager<PopupWindow> PopupWindowManager() {
        if (mPopupWindowManager == null) {
            mPopupWindowManager = new NoExecuteManager<PopupWindow>() {
                @Override
                protected String keyword() {
                    return "@popupwindow/";
                }

                @Override
                public boolean release(PopupWindow value) {
                    if (value != null) {
                        value.dismiss();
                        return true;
                    }
                    return false;
                }
            };
        }
        return mPopupWindowManager;
    }

    public synchronized static SelectorManager SelectorManager() {
        if (mSelectorManager == null) {
            mSelectorManager = new SelectorManager();
        }
        return mSelectorManager;
    }

    public synchronized static NoExecuteManager<String> StringManager() {
        if (mStringManager == null) {
            mStringManager = new NoExecuteManager<String>() {
                @Override
                public String findAndExecute(String data, BusinessSuper business, Object... args) {
                    String key = "";
                    if (TextUtils.isEmpty(data)) {
                        return key;
                    }
                    if (data.startsWith("@null")) {// 没有资源
                        return key;
                    }
                    String replace = data.replaceAll(" ", "").replaceAll(" ", "");
                    if (!replace.startsWith(keyword())) {// 不以@string/开头
                        return data;
                    }
                    key = replace.replace(keyword(), "");
                    String def = null;
                    if (key.contains(",")) {// 存在默认值的情况
                        String[] split = key.split(",");
                        def = split.length > 1 ? split[1] : "";
                        key = split[0];
                    }
                    String value;
                    if (contains(key)) {// 原值获取并执行
                        value = smartGet(key);
                        if (value.startsWith(keyword())) {
                            value = super.findAndExecute(value, business, args);
                        }
                    } else {
                        if (args.length >= 2) {// 尝试使用扩展值获取
                            value = args[1].toString();
                        } else if (!TextUtils.isEmpty(def)) {//执行默认值
                            value = def;
                        } else {//原值，此时表达式不移除
                            value = key;
                        }
                    }
                    return value;
                }

                @Override
                protected String keyword() {
                    return "@string/";
                }
            };
        }
        return mStringManager;
    }

    /**
     * Each stored value is a map of attribute names to values, returned unchanged.
     */
    public synchronized static NoExecuteManager<Map<String, String>> StyleManager() {
        if (mStyleManager == null) {
            mStyleManager = new NoExecuteManager<Map<String, String>>() {
                @Override
                protected String keyword() {
                    return "@style/";
                }
            };
        }
        return mStyleManager;
    }

    public synchronized static NoExecuteManager<com.solbelio.dui.bean.Window> WindowManager() {
        if (mWindowManager == null) {
            mWindowManager = new NoExecuteManager<com.solbelio.dui.bean.Window>() {
                @Override
                protected String keyword() {
                    return "@window/";
                }
            };
        }
        return mWindowManager;
    }

    @Deprecated
    private synchronized static <K> K instance(Class<K> clazz, K temp) throws IllegalAccessException, InstantiationException {
        if (temp == null) {
            temp = clazz.newInstance();
        }
        return temp;
    }

    /**
     * 注销模块，移除模块id所有内存，但不移除如Cell、Data等测试用例数据<br/>
     */
    public static void logoffModel(BusinessSuper model) {
        // A null model is ignored. Otherwise each listed manager drops everything under the
        // model's id.
        if (model == null) {
            return;
        }
        AnimationManager().logoff(model.getModelId());
        ColorManager().logoff(model.getModelId());
        SelectorManager().logoff(model.getModelId());
        StringManager().logoff(model.getModelId());
        StyleManager().logoff(model.getModelId());
        WindowManager().logoff(model.getModelId());
    }

    public static void logoffModel(String modelId) {
        if (modelId == null) {
            return;
        }
        AnimationManager().logoff(modelId);
        ColorManager().logoff(modelId);
        SelectorManager().logoff(modelId);
        StringManager().logoff(modelId);
        StyleManager().logoff(modelId);
        WindowManager().logoff(modelId);
    }

    public static void registerModel(BusinessSuper model, Model cache) {
        // model must be non-null, because getModelId is called on it directly.
        registerModel(model.getModelId(), cache);
    }

    public static void registerModel(String modelId, Model cache) {
        // Each register replaces the whole inner map for modelId in that manager. cache must be
        // non-null, and its maps are stored by reference, not merged.
        AnimationManager().register(modelId, cache.animation);
        CellManager().register(modelId, cache.cell);
        ColorManager().register(modelId, cache.color);
        SelectorManager().register(modelId, cache.selector);
        StringManager().register(modelId, cache.string);
        StyleManager().register(modelId, cache.style);
        WindowManager().register(modelId, cache.windows);
    }

    public boolean contains(String key) {
        Set<Entry<String, Map<String, T>>> models = map.entrySet();
        // Strips the prefix, so "@string/a" and "a" both match key "a" in any registered model.
        key = key.replace(keyword(), "");
        for (Entry<String, Map<String, T>> model : models) {// 遍历所有的模块
            if (model.getValue().containsKey(key)) {
                return true;
            }
        }
        return false;
    }

    public boolean contains(String modelId, String key) {
        key = key.replace(keyword(), "");
        // Unlike get, this strips the prefix before checking. It checks only the given model.
        return map != null && map.get(modelId) != null && map.get(modelId).containsKey(key);
    }

    /**
     * 解析数据<br/>
     *
     * @param args 扩展,args[1]一般为默认值
     */
    protected abstract V execute(T data, BusinessSuper business, Object... args);

    /**
     * 提供原始值<br/>
     */
    public T find(String data, BusinessSuper business) {
        if (data == null) {
            return null;
        }
        if (TextUtils.isEmpty(data)) {
            return null;
        }
        // "@string/login/username" gives "login/username". "hello" has no prefix, so the lengths
        // stay equal and the text itself is returned as T.
        String key = data.replace(keyword(), "");
        if (key.length() == data.length()) {
            return (T) key;// 没有资源取对应的表达式
        }
        T t = null;
        // A null business skips the private lookup and starts at COMMON.
        if (business != null) {
            t = get(business.getModelId(), key);
        }
        if (t == null) {// 私有获取不到，通用获取
            t = get(COMMON, key);
        }
        if (t == null) {// 如果还是不行，会逐个模块的进行key匹配，暂不做循环引用
            t = smartGet(key);
        }
        // If no model holds the key, the prefix-free key is returned, so callers always get
        // non-null output for non-empty input.
        return t == null ? (T) key : t;
    }

    /**
     * 提供原始值<br/>
     *
     * @param args     扩展,args[1]一般为默认值
     */
    public V findAndExecute(String data, BusinessSuper business, Object... args) {
        try {
            // Any exception from find or execute is caught and printed, and the original
            // expression string is returned cast to V.
            return execute(find(data, business), business, args);
        } catch (Exception e) {
            e.printStackTrace();
            return (V) data;// 解析失败，还原原始值
        }
    }

    public T get(String modelId, String key) {
        // The key must already be stripped of its prefix; no stripping happens here.
        if (map.containsKey(modelId) && map.get(modelId).containsKey(key)) {
            return map.get(modelId).get(key);
        }
        return null;
    }

    public Map<String, T> get(String modelId) {
        if (map.containsKey(modelId)) {
            return map.get(modelId);
        }
        return null;
    }

    protected abstract String keyword();

    /**
     * 打印所有经过注册的键值，主要用于测试<br/>
     */
    public void logKey() {
        // Logs every pair in every model, then the total count across all models.
        Set<Entry<String, Map<String, T>>> models = map.entrySet();
        int sum = 0;
        for (Entry<String, Map<String, T>> model : models) {// 遍历所有的模块
            Set<Entry<String, T>> keys = model.getValue().entrySet();
            for (Entry<String, T> key : keys) {// 遍历模块里的所有的键值
                DUI.logInfo(keyword() + key.getKey() + ":" + key.getValue());
            }
            // Adds this model's entry count to the total logged at the end.
            sum += map.get(model.getKey()).size();
        }
        DUI.logInfo(keyword() + "sum:" + sum);
    }

    /**
     * 打印某个模块的所有经过注册的键值，主要用于测试<br/>
     *
     * @param modelId 模块id
     */
    public void logKey(String modelId) {
        // An unknown model logs its id and a sum of 0.
        DUI.logInfo(modelId);
        int sum = 0;
        if (map.containsKey(modelId)) {
            Set<Entry<String, T>> keys = map.get(modelId).entrySet();
            for (Entry<String, T> key : keys) {// 遍历模块里的所有的键值
                DUI.logInfo(keyword() + key.getKey() + ":" + key.getValue());
            }
            sum = map.get(modelId).size();
        }
        DUI.logInfo(keyword() + "sum:" + sum);
    }

    /**
     * 默认释放内存操作，若无需特意释放则无需重写
     *
     * @param t 内存对象
     * @return 是否释放成功
     */
    protected boolean release(T t) {
        // The default treats every value as released, so removal always proceeds.
        return true;
    }

    public boolean logoff(String modelId) {
        if (map.containsKey(modelId)) {
            // Every value is passed to release whatever it returns, and then the whole model map
            // is dropped.
            Collection<T> values = map.get(modelId).values();
            for (T t : values) {
                release(t);
            }
            map.remove(modelId);
            return true;
        }
        return false;
    }

    public boolean logoffSingle(String modelId, String key) {
        // As a side effect, an unknown modelId gets an empty map.
        if (!map.containsKey(modelId)) {
            map.put(modelId, new HashMap<String, T>());
        }
        if (map.get(modelId).containsKey(key)) {
            // The entry is removed only if release reports success; otherwise the call returns
            // false and the entry stays.
            if (release(map.get(modelId).get(key))) {
                map.get(modelId).remove(key);
                return true;
            }
        }
        return false;
    }

    public boolean register(String modelId, Map<String, T> map) {
        // Replaces any existing map for modelId instead of merging. The caller's map becomes the
        // stored one.
        this.map.put(modelId, map);
        return true;
    }

    public boolean registerAll(Map<String, Map<String, T>> map) {
        // Replaces the whole registry with the caller's map; entries held before are dropped
        // without release.
        this.map = map;
        return true;
    }

    public boolean registerSingle(String modelId, String key, T t) {
        // Creates the model map on demand. An existing key is overwritten without release.
        if (!map.containsKey(modelId)) {
            map.put(modelId, new HashMap<String, T>());
        }
        map.get(modelId).put(key, t);
        return true;
    }

    public T smartGet(String key) {
        // Returns the first match in HashMap iteration order. If several models share a key, which
        // one wins is not defined. The key is used as given, without prefix stripping.
        Set<Entry<String, Map<String, T>>> models = map.entrySet();
        for (Entry<String, Map<String, T>> model : models) {// 遍历所有的模块
            if (model.getValue().containsKey(key)) {
                return model.getValue().get(key);
            }
        }
        return null;
    }

    public boolean smartLogoffSingle(String key) {
        Set<Entry<String, Map<String, T>>> models = map.entrySet();
        for (Entry<String, Map<String, T>> model : models) {// 遍历所有的模块
            if (model.getValue().containsKey(key)) {
                // Unlike logoffSingle, the entry is removed even if release returns false. Only
                // the first model holding the key is affected.
                release(model.getValue().get(key));
                model.getValue().remove(key);
                return true;
            }
        }
        return false;
    }

    public boolean smartUpdateSingle(String key, T t) {
        Set<Entry<String, Map<String, T>>> models = map.entrySet();
        for (Entry<String, Map<String, T>> model : models) {// 遍历所有的模块
            // Only the first model holding the key is updated. A key found nowhere is not added,
            // and the call returns false.
            if (model.getValue().containsKey(key)) {
                model.getValue().put(key, t);
                return true;
            }
        }
        return false;
    }

    public boolean updateSingle(String modelId, String key, T t) {
        // Replaces only an existing key, so it returns false for a new one. It still creates an
        // empty map for an unknown modelId.
        if (!map.containsKey(modelId)) {
            map.put(modelId, new HashMap<String, T>());
        }
        if (map.get(modelId).containsKey(key)) {
            map.get(modelId).put(key, t);
            return true;
        }
        return false;
    }
}
