/*
 * Confirms in-app purchases with the pay service and keeps a local store of purchases whose
 * confirmation failed, so they can be retried later. goConfirm sends one purchase and, when its
 * failure does not match the code check, saves it through OrderInfoDao. dealUnconfirmedOrder later
 * loads the stored purchases and confirms them one at a time, deleting each one the server
 * accepts. Results go to the single ConfirmListener set on the shared instance, so a listener must
 * be set before a reply arrives to be told of it.
 */
package com.brabevel.net.business.data;

import android.content.Context;

import com.google.gson.Gson;
import com.brabevel.net.business.base.client.BusinessCallBack;
import com.brabevel.net.business.base.response.BaseHttpResponse;
import com.brabevel.net.business.base.utils.NetResultCodeHandle;
import com.brabevel.net.business.factory.NetFactory;
import com.brabevel.net.business.pay.impls.ConfirmOrderParams;
import com.brabevel.sharepay.business.pay.Purchase;

import java.util.List;

public class OrderInfoUtil {
	private final OrderInfoDao mOrderInfoDao;
	private ConfirmListener mConfirmListener;

	private OrderInfoUtil() {
		mOrderInfoDao = new OrderInfoDao();
	}

	private static Context context;

	/**
	 * Each call replaces the stored static context, while the instance itself is built once,
	 * lazily, when the holder class is first touched.
	 */
	public static OrderInfoUtil getInstance(Context context) {
		OrderInfoUtil.context = context;
		return holder.instance;
	}

	public void dealUnconfirmedOrder() {
		List<Purchase> list = mOrderInfoDao.queryList(null);
		if (list.size() > 0) {
			confirm(0, list);
		}
	}

	/**
	 * The next purchase is sent only from inside the current callback, so requests run strictly
	 * one after another. For a list of three, confirm(0) leads to confirm(1), then to confirm(2),
	 * whose callback fires updateAccount and calls confirm(3), which stops at this bounds check.
	 */
	private void confirm(final int index, final List<Purchase> purchaseList) {
		if (index > purchaseList.size() - 1) {
			return;
		}
		final Purchase purchase = purchaseList.get(index);
        String json = new Gson().toJson(purchase);
        NetFactory.getInstance().getPayNet().confirmPayState(new ConfirmOrderParams(json, purchase.getSignature()), new BusinessCallBack<BaseHttpResponse>() {
            @Override
            public void onFailCallBack(String errorCode, String msg) {
                // A failure whose last two code characters match under NetResultCodeHandle.compare
                // is treated as final, so the stored record is dropped. Other failures stay stored
                // for the next dealUnconfirmedOrder run.
                if (NetResultCodeHandle.compare("B0", "B^", errorCode.substring(errorCode.length() - 2))) {
                    deleteData(purchase);
                }

                // updateAccount fires once per run, after the reply for the last item, whether
                // that item succeeded or failed.
                if (index == purchaseList.size() - 1) {
                    if (mConfirmListener != null) {
                        mConfirmListener.updateAccount();
                    }
                }

                confirm(index + 1, purchaseList);
            }

            @Override
            public void onSucCallBack(BaseHttpResponse baseResponse) {
                deleteData(purchase);

                if (index == purchaseList.size() - 1) {
                    if (mConfirmListener != null) {
                        mConfirmListener.updateAccount();
                    }
                }
                confirm(index + 1, purchaseList);
            }
        });
    }

	public void goConfirm(final Purchase purchase) {
        String json = new Gson().toJson(purchase);
        NetFactory.getInstance().getPayNet().confirmPayState(new ConfirmOrderParams(json, purchase.getSignature()) , new BusinessCallBack<BaseHttpResponse>() {
            @Override
            public void onFailCallBack(String errorCode, String msg) {

                // A failure that matches the same code check used in the retry path is reported as
                // success, and nothing is stored.
                if (NetResultCodeHandle.compare("B0", "B^", errorCode.substring(errorCode.length() - 2))) {
                   if (mConfirmListener != null) {
                        mConfirmListener.success(purchase);
                    }
                } else {
                    // Stored so that a later dealUnconfirmedOrder run sends it again.
                    saveData(purchase);

                    if (mConfirmListener != null) {
                        mConfirmListener.failed(errorCode, msg);
                    }
                }
            }

            @Override
            public void onSucCallBack(BaseHttpResponse baseResponse) {
                if (mConfirmListener != null) {
                    mConfirmListener.success(purchase);
                }
            }
        });
	}

	public Purchase queryPurchase(Purchase purchase) {
		return mOrderInfoDao.query(purchase);
	}

	public void saveData(Purchase purchase) {
		mOrderInfoDao.insert(purchase);
	}

	public void deleteData(Purchase purchase) {
		mOrderInfoDao.delete(purchase);
	}

	public void setmConfirmListener(ConfirmListener mConfirmListener) {
		this.mConfirmListener = mConfirmListener;
	}

	public interface ConfirmListener {
		void success(Purchase purchase);

		void updateAccount();

		void failed(String errorCode, String msg);
	}

	private static class holder {
		private static final OrderInfoUtil instance = new OrderInfoUtil();
	}
}
