/*
 * Purchases live in static maps shared by all helper instances rather than in a store, and only
 * in-app items enter the inventory: subscriptions are signed but never listed, whereas the real
 * inventory query also returns owned subscriptions.
 */
package com.brabevel.sharepay.business.pay;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * Stand-in for Google Play in-app billing (the store is not here). Setup succeeds, and every
 * purchase answers unpaid (response 1, user cancelled) unless a test has called answerPaid(true);
 * then the purchase is issued with a signature that only this stand-in's ledger accepts (verify).
 * Listeners are called at once on the caller's thread.
 */
public class IabHelper {
    private static boolean sPaid;
    /** token -> issued purchase not yet consumed; signatures of every purchase issued. */
    private static final Map<String, Purchase> sOwned = new HashMap<>();
    private static final Map<String, String> sSignatures = new HashMap<>();
    private static int sOrderSeq;

    private final Context mContext;
    private boolean mDebugLog;

    /**
     * base64PublicKey is ignored, while the real helper keeps it to check each purchase's RSA
     * signature.
     */
    public IabHelper(Context ctx, String base64PublicKey) {
        mContext = ctx.getApplicationContext();
    }

    /** Test hook: the store answers the next purchases as paid (true) or unpaid (false). */
    public static void answerPaid(boolean paid) {
        sPaid = paid;
    }

    /** The store's own check of a purchase's JSON and signature (used by the stand-in backend). */
    public static synchronized boolean verify(String originalJson, String signature) {
        return signature != null && signature.equals(sSignatures.get(originalJson));
    }

    public void enableDebugLogging(boolean enable) {
        mDebugLog = enable;
    }

    /**
     * Always reports success without binding to the billing service, unlike the real helper, which
     * can report that billing is unavailable.
     */
    public void startSetup(OnIabSetupFinishedListener listener) {
        listener.onIabSetupFinished(new IabResult(0, "Setup successful."));
    }

    public void queryInventoryAsync(QueryInventoryFinishedListener listener) throws IabAsyncInProgressException {
        Inventory inv = new Inventory();
        synchronized (IabHelper.class) {
            for (Purchase p : sOwned.values()) {
                inv.addPurchase(p);
            }
        }
        listener.onQueryInventoryFinished(new IabResult(0, "Inventory refresh successful."), inv);
    }

    /**
     * requestCode is ignored: no purchase activity is started, so no result ever comes back
     * through handleActivityResult.
     */
    public void launchPurchaseFlow(Activity act, String sku, int requestCode, OnIabPurchaseFinishedListener listener)
            throws IabAsyncInProgressException {
        launchPurchaseFlow(act, sku, requestCode, listener, "");
    }

    public void launchPurchaseFlow(Activity act, String sku, int requestCode, OnIabPurchaseFinishedListener listener,
                                   String extraData) throws IabAsyncInProgressException {
        purchase(act, "inapp", sku, listener, extraData);
    }

    public void launchSubscriptionPurchaseFlow(Activity act, String sku, int requestCode,
                                               OnIabPurchaseFinishedListener listener) throws IabAsyncInProgressException {
        launchSubscriptionPurchaseFlow(act, sku, requestCode, listener, "");
    }

    public void launchSubscriptionPurchaseFlow(Activity act, String sku, int requestCode,
                                               OnIabPurchaseFinishedListener listener, String extraData)
            throws IabAsyncInProgressException {
        purchase(act, "subs", sku, listener, extraData);
    }

    private void purchase(Activity act, String itemType, String sku, OnIabPurchaseFinishedListener listener, String payload) {
        if (!sPaid) {
            log("purchase of " + sku + " answered unpaid");
            listener.onIabPurchaseFinished(new IabResult(1, "User canceled."), null);
            return;
        }
        Purchase p;
        synchronized (IabHelper.class) {
            try {
                JSONObject o = new JSONObject();
                o.put("orderId", "GPA.0000-" + (++sOrderSeq));
                o.put("packageName", mContext.getPackageName());
                o.put("productId", sku);
                o.put("purchaseTime", System.currentTimeMillis());
                o.put("purchaseState", 0);
                o.put("developerPayload", payload);
                o.put("purchaseToken", UUID.randomUUID().toString());
                String json = o.toString();
                String signature = UUID.randomUUID().toString();
                p = new Purchase(itemType, json, signature);
            } catch (JSONException e) {
                listener.onIabPurchaseFinished(new IabResult(-1002, e.getMessage()), null);
                return;
            }
            sSignatures.put(p.getOriginalJson(), p.getSignature());
            if ("inapp".equals(itemType)) {
                sOwned.put(p.getToken(), p);
            }
        }
        listener.onIabPurchaseFinished(new IabResult(0, "Success"), p);
    }

    /** Purchases are answered in launchPurchaseFlow, so no result is pending here. */
    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        return false;
    }

    public void consumeAsync(Purchase purchase, OnConsumeFinishedListener listener) throws IabAsyncInProgressException {
        listener.onConsumeFinished(purchase, consume(purchase));
    }

    public void consumeAsync(List<Purchase> purchases, OnConsumeMultiFinishedListener listener)
            throws IabAsyncInProgressException {
        List<IabResult> results = new ArrayList<>();
        for (Purchase p : purchases) {
            results.add(consume(p));
        }
        listener.onConsumeMultiFinished(purchases, results);
    }

    private static synchronized IabResult consume(Purchase p) {
        if (p == null || sOwned.remove(p.getToken()) == null) {
            return new IabResult(8, "Item not owned");
        }
        return new IabResult(0, "Successful consume of sku " + p.getSku());
    }

    private void log(String msg) {
        if (mDebugLog) {
            Log.d("IabHelper", msg);
        }
    }

    public static class IabAsyncInProgressException extends Exception {
        public IabAsyncInProgressException(String message) {
            super(message);
        }
    }

    public interface OnIabSetupFinishedListener {
        void onIabSetupFinished(IabResult result);
    }

    public interface QueryInventoryFinishedListener {
        void onQueryInventoryFinished(IabResult result, Inventory inv);
    }

    public interface OnIabPurchaseFinishedListener {
        void onIabPurchaseFinished(IabResult result, Purchase info);
    }

    public interface OnConsumeFinishedListener {
        void onConsumeFinished(Purchase purchase, IabResult result);
    }

    public interface OnConsumeMultiFinishedListener {
        void onConsumeMultiFinished(List<Purchase> purchases, List<IabResult> results);
    }
}
