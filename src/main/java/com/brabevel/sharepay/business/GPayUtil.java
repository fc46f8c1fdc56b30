/*
 * Wraps an IabHelper for Google Play in-app billing and reports every outcome through
 * OnBuyListener. Each constructor stores the activity, key, optional SKU list and listener, then
 * calls initHelper to start the helper's asynchronous setup. When setup finishes, mIsJudgeEnable
 * is set and mIsSupport records whether billing works. If a SKU list was given, the inventory is
 * queried and owned purchases for those SKUs are collected into mConsumePurList and consumed. The
 * buy methods launch a purchase or subscription flow only after setup has succeeded, and the host
 * activity must forward its results through handleActivityResult so the helper can finish the
 * flow. mLaunchPurchaseFlowListener then consumes "inapp" purchases before reporting success and
 * reports other item types directly.
 */
package com.brabevel.sharepay.business;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.brabevel.sharepay.business.pay.IabHelper;
import com.brabevel.sharepay.business.pay.IabResult;
import com.brabevel.sharepay.business.pay.Inventory;
import com.brabevel.sharepay.business.pay.Purchase;

import java.util.ArrayList;
import java.util.List;

/**
 * Desc: 接google支付
 */

public class GPayUtil {
    /**
     * Created by initHelper, which every constructor calls, so the buy methods,
     * handleActivityResult and enableDebugLogging can use it from construction on.
     */
    private IabHelper mHelper;

    private OnBuyListener mOnBuyListener;
    private Activity mContext;
    private String mAppKey;
    /**
     * SKUs whose owned purchases are consumed after setup; it stays null in the constructors that
     * take no list, which skips the inventory query.
     */
    private ArrayList<String> mSkuList;

    /**
     * Filled by the inventory query. After a multi-consume, entries whose SKU matches a returned
     * purchase are removed, so it then holds what consumeFailed reported. consume() does nothing
     * while it is null.
     */
    private List<Purchase> mConsumePurList;//商品消耗集

    /**
     * True only after setup reported success; it stays false before setup ends and after a failed
     * setup.
     */
    private boolean mIsSupport;
    /**
     * Set once the setup callback runs, whether setup failed or not, so buy calls can tell "not
     * ready yet" (initUtil(false)) from "not supported" (unSupport).
     */
    private boolean mIsJudgeEnable = false;
    /**
     * SKU of the most recent flow started by a buy method; the purchase callback compares against
     * it and passes it to buyFailed.
     */
    private String sku;

    /**
     * 密钥鉴权初始化 (密钥取自资源 google_key)
     */
    public GPayUtil(Activity activity,
                    ArrayList<String> skuList,
                    OnBuyListener buyListener) {
        mOnBuyListener = buyListener;
        mContext = activity;
        // The public key comes from the string resource google_key instead of a parameter.
        mAppKey = activity.getResources().getString(R.string.google_key);
        mSkuList = skuList;
        initHelper();
    }

    /**
     * 密钥鉴权初始化
     */
    public GPayUtil(Activity activity, String key, boolean isEncryption, OnBuyListener buyListener) {
        // No SKU list is stored, so setup skips the inventory query, and consume() stays a no-op
        // because mConsumePurList is never filled.
        mOnBuyListener = buyListener;
        mContext = activity;
        mAppKey = key;
        initHelper();
    }

    /**
     * 密钥鉴权初始化 (含有消耗商品)
     */
    public GPayUtil(Activity activity, String key, ArrayList<String> skuList, OnBuyListener buyListener) {
        mOnBuyListener = buyListener;
        mContext = activity;
        mAppKey = key;
        mSkuList = skuList;
        initHelper();
    }

    /**
     * 密钥鉴权初始化
     */
    public GPayUtil(Activity activity, String key, OnBuyListener buyListener) {
        mOnBuyListener = buyListener;
        mContext = activity;
        mAppKey = key;
        initHelper();
    }

    /**
     * Setup runs asynchronously, so buy calls made before its callback fires only get
     * initUtil(false).
     */
    private void initHelper() {
        mHelper = new IabHelper(mContext, mAppKey);
        mHelper.startSetup(new IabHelper.OnIabSetupFinishedListener() {
            public void onIabSetupFinished(IabResult result) {
                // Set before the result is checked, so that after a failed setup the buy methods
                // reach the unSupport branch instead of reporting not-initialized.
                mIsJudgeEnable = true;
                if (!result.isFailure()) {
                    mIsSupport = true;
                    try {
                        // The inventory query and cleanup of owned purchases happen only when a
                        // SKU list was supplied.
                        if (mSkuList != null)
                            mHelper.queryInventoryAsync(mQueryInventoryFinishedListener);
                    } catch (IabHelper.IabAsyncInProgressException e) {
                        // If another async operation is running, the query is skipped and only the
                        // stack trace is printed.
                        e.printStackTrace();
                    }
                } else {
                    mIsSupport = false;
                    if (mOnBuyListener != null)
                        mOnBuyListener.unSupport();

                }
            }
        });
    }

    /**
     * For a consumable purchase, once setup has finished, initUtil(true) always fires first,
     * followed by either the purchase flow or unSupport. A call made before setup finishes gets
     * initUtil(false) and nothing else.
     */
    public void buyConsumeGoods(final String sku, String accountId) {
        if (mIsJudgeEnable) {
            if (mOnBuyListener != null)
                mOnBuyListener.initUtil(true);
            if (mIsSupport) {
                try {
                    // Stored before launching so the purchase callback can match the returned
                    // purchase and name the SKU in buyFailed.
                    this.sku = sku;
                    // A null or empty accountId selects the overload without an account id.
                    if (TextUtils.isEmpty(accountId)) {
                        mHelper.launchPurchaseFlow(mContext, this.sku, 100, mLaunchPurchaseFlowListener);
                    } else {
                        mHelper.launchPurchaseFlow(mContext, this.sku, 100, mLaunchPurchaseFlowListener, accountId);
                    }
                } catch (IabHelper.IabAsyncInProgressException e) {
                    e.printStackTrace();
                }
            } else {
                if (mOnBuyListener != null)
                    mOnBuyListener.unSupport();
            }
        } else {
            if (mOnBuyListener != null)
                mOnBuyListener.initUtil(false);
        }
    }


    /**
     * Uses the same readiness checks as buyConsumeGoods but starts a subscription flow. The result
     * reaches the caller through buySuccess without consumption unless the item type is "inapp".
     */
    public void buySubGoods(final String sku, String accountId) {
        if (mIsJudgeEnable) {
            if (mOnBuyListener != null)
                mOnBuyListener.initUtil(true);
            if (mIsSupport) {
                try {
                    this.sku = sku;
                    if (TextUtils.isEmpty(accountId)) {
                        mHelper.launchSubscriptionPurchaseFlow(mContext, this.sku, 100, mLaunchPurchaseFlowListener);
                    } else {
                        mHelper.launchSubscriptionPurchaseFlow(mContext, this.sku, 100, mLaunchPurchaseFlowListener, accountId);
                    }
                } catch (IabHelper.IabAsyncInProgressException e) {
                    e.printStackTrace();
                }
            } else {
                if (mOnBuyListener != null)
                    mOnBuyListener.unSupport();
            }
        } else {
            if (mOnBuyListener != null)
                mOnBuyListener.initUtil(false);
        }
    }

    //返回
    public void handleActivityResult(int requestCode, int resultCode, Intent data) {
        // Must be called from the host activity's result handling, or the helper never delivers
        // the purchase result to mLaunchPurchaseFlowListener.
        mHelper.handleActivityResult(requestCode, resultCode, data);
    }

    //支付回调
    private IabHelper.OnIabPurchaseFinishedListener mLaunchPurchaseFlowListener = new IabHelper.OnIabPurchaseFinishedListener() {
        @Override
        public void onIabPurchaseFinished(IabResult result, Purchase purchase) {
            if (result.isFailure()) {
                // Only when the failure response is -1003 and the returned purchase is for the
                // requested SKU is that purchase consumed, with a callback that ignores the
                // outcome; buyFailed still fires below either way.
                if (result.getResponse() == -1003 && purchase.getSku().equals(sku)) {
                    // 现在购买类型为消耗型商品购买
                    try {
                        mHelper.consumeAsync(purchase, new IabHelper.OnConsumeFinishedListener() {
                            @Override
                            public void onConsumeFinished(Purchase purchase, IabResult result) {

                            }
                        });
                    } catch (IabHelper.IabAsyncInProgressException e) {
                        e.printStackTrace();
                    }
                }
                if (mOnBuyListener != null) {
                    mOnBuyListener.buyFailed(sku);
                }
            } else {
                // An "inapp" purchase is reported through mConsumeAsync only after consumption
                // finishes; any other item type is reported as a success at once.
                if (purchase.getItemType().equals("inapp")) {//消耗型
                    try {
                        mHelper.consumeAsync(purchase, mConsumeAsync);
                    } catch (IabHelper.IabAsyncInProgressException e) {
                        // If consumption cannot start, neither buySuccess nor buySucConsumeFailed
                        // fires for this purchase.
                        e.printStackTrace();
                    }
                } else {//订阅
                    if (mOnBuyListener != null) {
                        mOnBuyListener.buySuccess(purchase);
                    }
                }
            }
        }
    };
    //消耗品回调
    private IabHelper.OnConsumeFinishedListener mConsumeAsync = new IabHelper.OnConsumeFinishedListener() {
        @Override
        public void onConsumeFinished(Purchase purchase, IabResult result) {
            // With a null listener the else-branch checks again, so nothing is reported.
            if (result.isSuccess()
                    && mOnBuyListener != null) {
                mOnBuyListener.buySuccess(purchase);
            } else {
                // The purchase went through but was not consumed; it is handed back so the caller
                // knows which one is still owned.
                if (mOnBuyListener != null)
                    mOnBuyListener.buySucConsumeFailed(purchase);
            }
        }
    };


    //查询库存，收集 mSkuList 中已购买的商品并消耗
    private IabHelper.QueryInventoryFinishedListener mQueryInventoryFinishedListener = new IabHelper.QueryInventoryFinishedListener() {
        @Override
        public void onQueryInventoryFinished(IabResult result, Inventory inv) {
            // A failed query leaves mConsumePurList as it was.
            if (result.isSuccess()) {
                if (mSkuList != null) {
                    if (mConsumePurList == null)
                        mConsumePurList = new ArrayList<>();
                    // Cleared so that repeated queries do not pile up duplicate purchases.
                    mConsumePurList.clear();
                    for (int i = 0; i < mSkuList.size(); i++) {
                        // SKUs the user does not own give null and are skipped; for a list of a, b
                        // and c with only b owned, the result is just b.
                        Purchase gasPurchase = inv.getPurchase(mSkuList.get(i));
                        if (gasPurchase != null)
                            mConsumePurList.add(gasPurchase);
                    }
                    // Runs even when no owned purchase was found, passing an empty list to the
                    // helper.
                    consume();
                }
            }
        }
    };


    //消耗未处理成功的商品
    public void consume() {
        // Public so callers can retry; it resubmits whatever mConsumePurList holds from the last
        // query or the last trim in mConsumeListener.
        if (null != mConsumePurList) {
            try {
                mHelper.consumeAsync(mConsumePurList,
                        mConsumeListener);
            } catch (IabHelper.IabAsyncInProgressException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 消耗
     */
    private IabHelper.OnConsumeMultiFinishedListener mConsumeListener = new IabHelper.OnConsumeMultiFinishedListener() {
        @Override
        public void onConsumeMultiFinished(List<Purchase> purchases, List<IabResult> results) {
            // Reports only when fewer purchases came back than were submitted. For example, with 3
            // submitted and 2 returned, the 2 matching SKUs are removed and the 1 left is passed
            // to consumeFailed; with equal counts the list is left unchanged and nothing is
            // reported.
            if (purchases != null && mConsumePurList.size() > purchases.size()) {
                for (int i = 0; i < purchases.size(); i++) {
                    Purchase purchase = purchases.get(i);
                    for (int j = 0; j < mConsumePurList.size(); j++) {
                        if (mConsumePurList.get(j).getSku().equals(purchase.getSku())) {
                            // The break removes at most one entry per returned purchase, even if
                            // two entries share a SKU.
                            mConsumePurList.remove(j);
                            break;
                        }
                    }
                }

                if (mOnBuyListener != null) {
                    mOnBuyListener.consumeFailed(mConsumePurList);
                }
            }
        }
    };

    /**
     * Every call site checks mOnBuyListener for null first, so passing no listener just silences
     * all outcomes.
     */
    public interface OnBuyListener {
        /**
         * 购买、订阅(支持)成功回调
         *
         * @param purchase 返回订单实体
         */
        void buySuccess(Purchase purchase);

        /**
         * 购买、订阅失败回调
         *
         * @param googleSKU google indexKey
         */
        void buyFailed(String googleSKU);

        /**
         * 购买、订阅成功,但是消耗失败
         *
         * @param purchase 返回订单实体
         */
        void buySucConsumeFailed(Purchase purchase);

        /**
         * 此手机不支持googlePlay支付
         */
        void unSupport();

        /**
         * 内购是否初始化完毕
         */
        void initUtil(boolean isInit);

        /**
         * 消耗失败
         *
         * @param consume 返回未消耗商品信息
         */
        void consumeFailed(List<Purchase> consume);
    }

    public void enableDebugLogging(boolean enabled) {
        // mHelper is set synchronously in every constructor, so this can be called right after
        // construction.
        mHelper.enableDebugLogging(enabled);
    }
}
