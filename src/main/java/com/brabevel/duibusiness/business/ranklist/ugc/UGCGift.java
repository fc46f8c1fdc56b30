/*
 * Shows a gift panel for a user work (typePage 1) or a live room (typePage 2 or 3), and sends the
 * chosen gift. On show, postShow merges the static held-gift list from init with a static cached
 * gift list, cuts it into pages of eight with createList, then asks the network for a fresh list
 * and rebuilds when it arrives. A cell click records selectGroup and selectPosition. send and
 * send1 may first ask which chorus singer gets the gift, then call tosend. tosend either spends a
 * held gift through LiveSendGift or buys one through buySendGift. balance, freeGift and giftCache
 * are static, so every panel shares them, and init fills the first two asynchronously.
 */
package com.brabevel.duibusiness.business.ranklist.ugc;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;

import com.util.GiftManager;
import com.solbelio.dui._interface.CallBack;
import com.solbelio.dui.core.DUI;
import com.solbelio.dui.create.ViewSuper;
import com.solbelio.dui.customview.recycler.PagerLayoutManager;
import com.solbelio.dui.customview.recycler.TlkgRecyclerView;
import com.solbelio.dui.customview.recycler.adapter.DUIRecyclerBinder;
import com.solbelio.dui.gift.GiftPlayHelper;
import com.solbelio.dui.manager.base.Manager;
import com.solbelio.dui.utils.Toast;
import com.solbelio.dui.utils.UserInfoUtil;
import com.solbelio.dui.utils.Window;
import com.brabevel.duibusiness.business.base.PlayerIconBusinessSuper;
import com.brabevel.duibusiness.business.live.LiveChorusGift;
import com.brabevel.duibusiness.business.live.msg.LiveMsgEngin;
import com.brabevel.duibusiness.business.live.room.LiveRoom;
import com.brabevel.im.msg.GiftIMModel;
import com.brabevel.net.business.base.client.BusinessCallBack;
import com.brabevel.net.business.base.response.BaseHttpResponse;
import com.brabevel.net.business.factory.NetFactory;
import com.brabevel.net.business.live.impls.model.MaiInfoModel;
import com.brabevel.net.business.ugc.impls.UgcModel;
import com.brabevel.net.business.user.IUserNet;
import com.brabevel.net.business.user.impls.UserModel;
import com.brabevel.net.business.user.impls.contribution.ContributionParams;
import com.brabevel.net.business.user.impls.gift.GiftListItemModel;
import com.brabevel.net.business.user.impls.gift.GiftListParams;
import com.brabevel.net.business.user.impls.gift.LiveSendGiftParams;
import com.brabevel.net.business.user.impls.gift.SendGiftParams;
import com.brabevel.net.business.user.impls.info.AccountModel;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicInteger;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class UGCGift extends PlayerIconBusinessSuper {
    /**
     * Diamond balance shared by all panels. init sets it, and a successful purchase lowers it
     * locally; postShow shows a negative value as 0.
     */
    public static AtomicInteger balance = new AtomicInteger(0);
    /**
     * Gifts the account already holds. init replaces them wholesale, and postShow always lists
     * them first.
     */
    static List<GiftListItemModel> freeGift = new ArrayList<>();
    private UgcModel ugc;
    private final int typePage;
    /**
     * Last fetched gift list. giftCacheType records the typePage it was fetched for, and -1 means
     * nothing has been fetched yet; postShow only reuses the cache when the types match, so a work
     * list never seeds a live panel.
     */
    static List<GiftListItemModel> giftCache = new ArrayList<>();
    static int giftCacheType = -1;
    private CallBack sendSuc;

    private CallBack liveSendSuc;

    private CallBack timeListener;

    /**
     * Fetches account info and, on success, replaces balance and freeGift. The reply is
     * asynchronous, so a panel shown before it arrives sees the previous values.
     */
    public static void init(int type) {
        NetFactory.getInstance().getUserNet().getAccountInfo(new ContributionParams(),
                new BusinessCallBack<BaseHttpResponse<AccountModel>>() {
                    @Override
                    public void onSucCallBack(BaseHttpResponse<AccountModel> respon) {
                        balance.set(respon.getContent().getDiamond());
                        freeGift.clear();
                        freeGift.addAll(respon.getContent().getGoodsList());
                    }
                });
    }

    private MaiInfoModel maiInfo;
    private int singType;

    /**
     * Constructor for a work panel. It leaves userModel unset, while the purchase path reads ugc
     * only when typePage is 1, so this constructor fits typePage 1.
     */
    public UGCGift(UgcModel ugc, int typePage, CallBack sendSuc) {
        this.ugc = ugc;
        this.sendSuc = sendSuc;
        this.typePage = typePage;
    }

    private boolean ROOM_HAVE_MAIING;
    private String roomId;

    /**
     * Constructor for a live panel. It leaves ugc unset, so it fits typePage 2 or 3, whose send
     * paths use roomId and userModel. The countdown timer calls timeListener directly, so it must
     * not be null while a countdown runs.
     */
    public UGCGift(UserModel userModel, int typePage, CallBack liveSendSuc, CallBack timeListener) {
        this.timeListener = timeListener;
        this.userModel = userModel;
        this.liveSendSuc = liveSendSuc;
        this.typePage = typePage;
    }

    private UserModel userModel;

    /**
     * Returns the current epoch time in milliseconds. createList and bindGiftItemItem subtract it
     * from end_sell_time, so that field is compared on the millisecond scale.
     */
    public static long getGmtSecond() {
        Date d = new Date();
        return d.getTime();
    }


    private boolean isCountDown = false;
    private MyCountDownTimer countDownTimer;

    /**
     * Reports the remaining whole seconds through timeListener and redraws the gift list on each
     * tick. When it finishes, it resets curTime to 0 and flowerNum to 1 and reports (0, 1) once.
     */
    class MyCountDownTimer extends CountDownTimer {

        public MyCountDownTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {
            isCountDown = false;
            curTime = 0;
            flowerNum = 1;
            timeListener.call(curTime, flowerNum);
            if (gift_list != null) {
                gift_list.notifyDataSetChanged();
            }
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Integer division drops the remainder; for example, 4999 ms left gives 4.
            curTime = (int) (millisUntilFinished / 1000);
            // Ticks always report a flower count of 0; only onFinish reports 1.
            timeListener.call(curTime, 0);
            if (gift_list != null) {
                gift_list.notifyDataSetChanged();
            }
            isCountDown = true;
        }
    }

    /**
     * Prefers the live room parent's current flag over the snapshot copied from the arguments in
     * postShow, so a change made after the panel opened is respected.
     */
    private boolean roomHaveMaiing() {
        if (parentBusiness != null && (parentBusiness instanceof LiveRoom))
            return ((LiveRoom) parentBusiness).ROOM_HAVE_MAIING;
        return ROOM_HAVE_MAIING;
    }

    /**
     * Starts only when the first held gift's count is not 1. It resumes from curTime when more
     * than 1 second is left and otherwise starts a fresh timer; for example, curTime 30 gives
     * 30000 ms at 1000 ms ticks, while curTime 1 with countDown 60 gives 60000 ms.
     */
    private void setCountDown(int countDown) {
        if (freeGift != null && freeGift.size() > 0 && freeGift.get(0).getGoods().getCount() != 1) {
            if (curTime > 1) {
                countDownTimer = new MyCountDownTimer(curTime * 1000, 1000);
            } else {
                countDownTimer = new MyCountDownTimer(countDown * 1000, 1000);
            }
            countDownTimer.start();
        }
    }

    private int flowerNum;

    private void statisticeGiftSend(Boolean success, GiftListItemModel gift) {
        UGCHelper.statisticeGiftSend(success, ugc, gift);
    }

    /**
     * Sends number copies of gift to the current recipient, then closes the panel without waiting
     * for the reply. Early returns skip that close only for the not-enough-held case.
     */
    private void tosend(GiftListItemModel gift, long number, int isPublic) {
        // Stamps the sender and the count onto the shared list entry, so these values stay on the
        // model after the send.
        gift.setUserModel(UserInfoUtil.userModel());
        gift.setNumber(number + "");

        // In a live room (typePage 2), sending needs someone on the mic. Without one, the panel
        // toasts and closes without making a request.
        if (typePage == 2 && roomHaveMaiing() == false) {
            Toast.show(UGCGift.this, "@string/room_toast_give_loding");
            back(null);
            return;
        }

        GiftManager.getInstance().downloadGift(gift);

        // A held gift is limited by its held count; for example, holding 3 and asking for 5 toasts
        // and returns with the panel still open.
        if (gift.getGoods().getSaleable() == 0) {
            if (number > gift.getGoods().getCount()) {
                //送出去的大于赠送的
                Toast.show(this, "@string/ugc_gift_toast_fail");
                return;
            }

            IUserNet userNet = null;
            LiveSendGiftParams params = null;
            BusinessCallBack<BaseHttpResponse> back = null;
            // Live rooms target roomId and the chosen user's uid. typePage 3 is sent as 2, so both
            // room types share one type code.
            if (typePage == 2 || typePage == 3) {
                userNet = NetFactory.getInstance().getUserNet();
                params = new LiveSendGiftParams(roomId, userModel.getUid(), gift.getGid(), "0", gift.getGoods().getMerge_group(),
                        typePage == 3 ? 2 : typePage, String.valueOf(number),
                        isPublic);
                back = new BusinessCallBack<BaseHttpResponse>() {
                    @Override
                    public void onSucCallBack(BaseHttpResponse respone) {
                        if (liveSendSuc != null) {
                            liveSendSuc.call(gift, userModel);
                        }
                        // typePage 3 skips local playback of the gift animation.
                        if (typePage != 3) {
                            GiftPlayHelper.getInstance().giftsPlay(gift, String.valueOf(number));
                        }
                        // The held count drops only after success; for example, 10 held and 3 sent
                        // leaves 7 for the next render.
                        gift.getGoods().setCount((int) (gift.getGoods().getCount() - number));
                    }

                    @Override
                    public void onFailCallBack(String code, String msg) {
                        super.onFailCallBack(code, msg);
                    }
                };


            } else {
                // Work path: targets the work id and its author, and records statistics for both
                // outcomes.
                userNet = NetFactory.getInstance().getUserNet();
                params = new LiveSendGiftParams(ugc.getUgcId(), ugc.getUserId(), gift.getGid(), "0", gift.getGoods().getMerge_group(), typePage == 3 ? 2
                        : typePage, String.valueOf(number),
                        isPublic);
                back = new BusinessCallBack<BaseHttpResponse>() {
                    @Override
                    public void onSucCallBack(BaseHttpResponse respone) {
                        do {
                            // Skips all follow-up once the parent business has closed;
                            // do-while(false) lets break leave the block early.
                            if (parentBusiness.closed) break;
                            if (sendSuc != null) {
                                // A Float content is passed on to sendSuc as the result, and any
                                // other content reports 0.
                                if (respone.getContent() instanceof Float) {
                                    sendSuc.call(((float) ((Float) respone.getContent())));
                                } else {
                                    sendSuc.call(0);
                                }
                            }
                            if (liveSendSuc != null) {
                                liveSendSuc.call(gift, userModel);
                            }
                            if (typePage != 3) {
                                GiftPlayHelper.getInstance().giftsPlay(gift, String.valueOf(number));
                            }
                            statisticeGiftSend(true, gift);
                            gift.getGoods().setCount((int) (gift.getGoods().getCount() - number));
                        } while (false);
                    }

                    @Override
                    public void onFailCallBack(String code, String msg) {
                        super.onFailCallBack(code, msg);
                        statisticeGiftSend(false, gift);
                    }
                };
            }
            userNet.LiveSendGift(params, back);
        } else {
            // Purchase path. It sends the gift id, the recipient (the work author for typePage 1,
            // otherwise userModel), the target (roomId for types 2 and 3, otherwise the work id),
            // the type code, the count, isPublic, "1" and a new random UUID on each call.
            NetFactory.getInstance().getUserNet().buySendGift(new SendGiftParams(gift.getId(), typePage == 1 ? ugc.getUserId() : userModel.getUid(), typePage == 2 || typePage == 3 ? roomId : ugc.getUgcId(), typePage == 3 ? 2 : typePage, String.valueOf(number), isPublic, "1", UUID.randomUUID().toString()), new BusinessCallBack<BaseHttpResponse>() {
                @Override
                public void onSucCallBack(BaseHttpResponse respone) {
                    DUI.log("weisong==" + respone.getContent());
                    do {
                        if (parentBusiness.closed) break;
                        if (sendSuc != null) {
                            if (respone.getContent() instanceof Float) {
                                sendSuc.call(((float) ((Float) respone.getContent())));
                            } else {
                                sendSuc.call(0);
                            }
                        }
                        if (liveSendSuc != null) {
                            liveSendSuc.call(gift, userModel);
                        }
                        GiftPlayHelper.getInstance().giftsPlay(gift, String.valueOf(number));
                        // The cost is the count times the unit price, built through string
                        // concatenation; for example, 3 × 10 gives 30, which is taken from
                        // balance. A product beyond the int range makes Integer.valueOf throw.
                        int giftPrice = Integer.valueOf(number * gift.getGoods().getPrice() + "");
                        balance.getAndAdd(-giftPrice);
                        // Only typePage 1 records send statistics.
                        if (typePage != 3 && typePage != 2 && typePage == 1)
                            statisticeGiftSend(true, gift);
                    } while (false);
                }

                @Override
                public void onFailCallBack(String code, String msg) {
                    super.onFailCallBack(code, msg);
                    DUI.log("weisong==" + code + "---" + msg);
                    //错误码以Ae结尾时去充值
                    if ("Ae".equals(code.substring(code.length() - 2))) {
                        recharge(null);
                        init(typePage);
                    }
                    if (typePage != 3 && typePage != 2 && typePage == 1)
                        statisticeGiftSend(false, gift);
                }
            });
        }
        // Closing here comes before the reply, which is why the callbacks check
        // parentBusiness.closed before touching state.
        back(null);
    }


    /**
     * Closes the panel when the mic session ends. Events arrive only between register in postShow
     * and unregister in onClose.
     */
    @Subscribe
    public void END_MAI(LiveRoom.END_MAI end_mai) {
        back(null);
    }

    /**
     * Takes the recipient from the live room's current mic info, so a mic change after opening is
     * picked up. If the room has no current info, maiInfo and userModel stay as they were.
     */
    private void updateLiveRoomCurrentMaiInfo() {
        if (parentBusiness != null && (parentBusiness instanceof LiveRoom))
            if (((LiveRoom) parentBusiness).mCurrentMaiInfo != null) {
                MaiInfoModel newMaiInfo = ((LiveRoom) parentBusiness).mCurrentMaiInfo;
                maiInfo = newMaiInfo;
                userModel = maiInfo.getUser();
            }
    }

    /**
     * Pulse for the selected icon, growing from 1.0 to 1.1 around its centre. postShow sets it to
     * 800 ms, reversing and repeating without end.
     */
    ScaleAnimation scale = new ScaleAnimation(1.0f, 1.1f, 1.0f, 1.1f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);

    /**
     * Fills one cell. A null item hides the cell, which pads the last page when it has fewer than
     * eight gifts.
     */
    public void bindGiftItemItem(GiftItemHolder itemh, GiftListItemModel item, int group, int position) {
        long now = getGmtSecond();
        if (item != null) {
            itemh.itemView.setValue("visibility", View.VISIBLE); //item显示
            // The animation starts only when a cell turns from unselected to selected, so frequent
            // rebinds, such as one per countdown tick, don't restart it.
            if (group == selectGroup && position == selectPosition) {
                if (!Boolean.parseBoolean(itemh.itemView.getValue("selected").toString())) {
                    ((View) itemh.iv_gift).startAnimation(scale);
                }
                itemh.itemView.setValue("selected", true);
            } else {
                itemh.itemView.setValue("selected", false);
                ((View) itemh.iv_gift).clearAnimation();
            }
            itemh.tv_gift_name.setValue("text", "@string/" + item.getGoods().getNameKey());
            itemh.iv_gift.setValue("src", item.getGoods().getExt().getIcon());
            //status   saleable==0【赠送】1【购买】
            if (item.getGoods().getSaleable() == 0) {
                // Held gifts show their count with no icon; paid gifts show their price with the
                // account icon, with the number replacing %s.
                itemh.tv_gift_price.setValue("text", Manager.StringManager().findAndExecute("@string/ugc_gift_title_havenew", null).replace("%s", "" + item.getGoods().getCount()));
                itemh.tv_gift_price.setValue("drawablePadding", "0dp");
                itemh.tv_gift_price.setValue("drawableRight", "@null|0|0");
            } else {
                itemh.tv_gift_price.setValue("text", Manager.StringManager().findAndExecute("@string/ugc_gift_title_overnew", null).replace("%s", "" + item.getGoods().getPrice()));
                itemh.tv_gift_price.setValue("drawablePadding", "3dp");
                itemh.tv_gift_price.setValue("drawableRight", "@img/ugc_gift_title_Account_icon.png|10dp|10dp");
            }
            Log.i("done", "bindGiftItemItem: ");
            itemh.iv_limit.setValue("src", item.getIcon());
            // Time-limited gifts show the time left, end_sell_time minus now; other gifts show
            // nothing.
            if (item.getIs_time_limited() == 1) {
                long remaining = Long.parseLong(item.getEnd_sell_time()) - now;
                //剩余时间
                itemh.tv_gift_time.setValue("text", differenceTime2Str(remaining));
            } else {
                itemh.tv_gift_time.setValue("text", "");
            }
        } else {
            itemh.itemView.setValue("visibility", View.GONE); //item隐藏
        }
    }

    /**
     * Picks the coarsest unit that fits. For example, 90000000 ms (90000 s, more than 86400) gives
     * 1 day, and 7200000 ms gives 2 hours. 30000 ms gives 1 minute, since minutes never go below
     * 1. Exactly 86400 s is not more than a day, so it shows 24 hours, and zero or negative time
     * gives an empty string.
     */
    public String differenceTime2Str(long ms) {
        if (ms / 1000 > 60 * 60 * 24) {
            return Manager.StringManager().findAndExecute("@string/ugc_gift_title_day", this).replace("%s", String.valueOf((int) (ms / 1000 / (60 * 60 * 24))));
        }
        if (ms / 1000 > 60 * 60) {
            return Manager.StringManager().findAndExecute("@string/ugc_gift_title_hours", this).replace("%s", String.valueOf((int) (ms / 1000 / (60 * 60))));
        }
        if ((ms / 1000) > 0) {
            return Manager.StringManager().findAndExecute("@string/ugc_gift_title_branch", this).replace("%s", String.valueOf(Math.max(1, (int) (ms / 1000 / 60))));
        } else {
            return "";
        }
    }


    /**
     * Binds one page: a single view holding the eight cells ugc_gift_item0 to ugc_gift_item7.
     */
    private class UGCGiftListBinder extends DUIRecyclerBinder<List<GiftListItemModel>> {
        List<GiftItemHolder> items;

        @Override
        public void onInitView(final ViewSuper itemView, int viewType) {
            items = new ArrayList<>(8);
            for (int i = 0; i < 8; i++) {
                GiftItemHolder itemh = new GiftItemHolder();
                itemh.itemView = itemView.findView("ugc_gift_item" + i);
                // Routes clicks on each cell to onViewClick, which reports the page's data index.
                addToViewClickListener(itemh.itemView);
                itemh.findChildren();
                items.add(itemh);
            }
        }

        @Override
        public void onBindView(List<GiftListItemModel> item, int dataIndex, int viewType) {
            // Always binds all eight cells and catches errors per cell, so one bad entry, such as
            // a non-numeric end_sell_time, doesn't stop the rest.
            for (int i = 0; i < 8; i++) {
                GiftListItemModel item_ = null;
                if (i < item.size()) {
                    item_ = item.get(i);
                }
                try {
                    bindGiftItemItem(items.get(i), item_, dataIndex, i);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        @Override
        public void onViewClick(ViewSuper view, List<GiftListItemModel> item, int dataIndex) {
            onGiftItemClick(view, item, dataIndex);

        }
    }

    /**
     * Opens the quantity picker. Held gifts are capped at the held count, and the callback
     * receives isPublic as an int and the count as a long.
     */
    public void number(ViewSuper view) {

        CallBack callBack = new CallBack() {
            @Override
            public void call(Object... objects) {
                int isPublic = (int) objects[0];
                long number = (long) objects[1];
                // Reads the selection again when the picker answers, not when it opened.
                GiftListItemModel item = list.get(selectGroup).get(selectPosition);
                //送出礼物回调
                send(item, number, isPublic);

            }
        };

        GiftListItemModel item = list.get(selectGroup).get(selectPosition);
        if (item.getGoods().getSaleable() == 0) {
            UGCGiftNumber.flower(this, callBack, item.getGoods().getCount(), typePage);
        } else {
            UGCGiftNumber.gift(this, callBack, typePage);
        }

    }


    /**
     * Holds one cell's views, which findChildren looks up by fixed ids after itemView is set.
     */
    private static class GiftItemHolder {
        ViewSuper itemView;
        ViewSuper iv_gift;
        ViewSuper tv_gift_name;
        ViewSuper tv_gift_price;
        ViewSuper iv_limit;
        // 显示时间
        ViewSuper tv_gift_time;

        void findChildren() {
            iv_gift = itemView.findView("iv_gift");
            tv_gift_name = itemView.findView("tv_gift_name");
            tv_gift_price = itemView.findView("tv_gift_price");
            iv_limit = itemView.findView("iv_limit");
            tv_gift_time = itemView.findView("tv_gift_time");

        }
    }


    /**
     * temp is the flat gift list. Each page in list is a subList view of temp, so temp must not
     * change in size without createList rebuilding list.
     */
    private TlkgRecyclerView gift_list;
    List<GiftListItemModel> temp = new ArrayList<>();
    List<List<GiftListItemModel>> list = new ArrayList<>();

    @Override
    public void onClose() {
        EventBus.getDefault().unregister(this);
        super.onClose();
    }

    /**
     * Closes the gift pop before opening recharge; live types pass playstate_view false.
     */
    public void recharge(ViewSuper view) {
        Window.closePop("@window/ugc_gift_pop");
        Bundle bundle = new Bundle();
        if (typePage == 2 || typePage == 3) {
            bundle.putBoolean("playstate_view", false);
        }
        Window.openDUIPop(this, "41028d", "@window/recharge", bundle);
    }

    /**
     * Drops expired time-limited gifts, then cuts temp into pages of eight. For example, 17 gifts
     * give (16)/8 = 2, so three pages of 8, 8 and 1. An empty temp gives (−1)/8 = 0, so one empty
     * page with every cell hidden.
     */
    void createList() {
        long now = getGmtSecond();
        // Walks backwards so each removal doesn't shift entries not yet checked.
        for (int j = temp.size() - 1; j >= 0; j--) {
            if (temp.get(j).getIs_time_limited() == 1 && ((Long.parseLong(temp.get(j).getEnd_sell_time())) - now < 0)) {
                temp.remove(j);
            }
        }

        list.clear();
        for (int i = 0; i <= (temp.size() - 1) / 8; i++) {
            list.add(temp.subList(i * 8, Math.min((i + 1) * 8, temp.size())));
        }
        gift_list.setContent(list);
        // Sets the pager dots' maximum to the page count.
        findView("point").setValue("max", list.size());
    }

    @Override
    public void postShow(Bundle arguments) {
        super.postShow(arguments);

        findView("more_gift_Layout").findView("number").setValue("text", Manager.StringManager().findAndExecute("@string/ugc_gift_toast_giftnumber_nonenew", null).replace("%s", "1"));

        gift_list = (TlkgRecyclerView) findView("gift_list");
        gift_list.setBinderFactory(new DUIRecyclerBinder.Factory() {
            @Override
            public DUIRecyclerBinder createNewBinder() {
                return new UGCGiftListBinder();
            }
        });
        // Shows held gifts and a matching cache at once; the network reply below replaces them.
        temp.addAll(freeGift);
        if (typePage == giftCacheType) {
            temp.addAll(giftCache);
        }

        createList();

        findView("gift_balance").setValue("text", balance.get() < 0 ? 0 : balance.get());

        if (typePage == 1) {
            GiftListParams params = new GiftListParams(0, Integer.MAX_VALUE);
            params.isReturnNet = true;
            params.isRequestNet = true;
            NetFactory.getInstance().getUgcNet().getGiftList(params,
                    new BusinessCallBack<BaseHttpResponse<ArrayList<GiftListItemModel>>>() {
                        @Override
                        public void onSucCallBack(BaseHttpResponse<ArrayList<GiftListItemModel>> response) {
                            // The cache is updated even when the panel has closed, so the next
                            // panel of the same type starts with it.
                            giftCacheType = typePage;
                            giftCache = response.getContent();
                            if (closed) return;
                            temp.clear();
                            temp.addAll(freeGift);
                            temp.addAll(giftCache);
                            createList();
                        }
                    });
        } else if (typePage == 2||typePage==3) {
            // Live arguments are read before the request; roomId and ROOM_HAVE_MAIING later drive
            // tosend.
            curTime = arguments.getInt("curTime");
            flowerNum = arguments.getInt("flowerNum");
            singType = arguments.getInt("singType");
            roomId = arguments.getString("roomId");
            maiInfo = arguments.getParcelable("maiInfo");
            ROOM_HAVE_MAIING = arguments.getBoolean("ROOM_HAVE_MAIING");

            GiftListParams params = new GiftListParams(0, Integer.MAX_VALUE);
            params.isReturnNet = true;
            params.isRequestNet = true;
            NetFactory.getInstance().getLiveNet().getGiftListForios(params,
                    new BusinessCallBack<BaseHttpResponse<ArrayList<GiftListItemModel>>>() {
                        @Override
                        public void onSucCallBack(BaseHttpResponse<ArrayList<GiftListItemModel>> response) {
                            giftCacheType = typePage;
                            giftCache = response.getContent();
                            if (closed) return;
                            temp.clear();
                            temp.addAll(freeGift);
                            temp.addAll(giftCache);
                            createList();
                        }
                    });
        }

        // Keeps the pager dots in step with the visible page.
        gift_list.setOnPagerListener(new PagerLayoutManager.OnPagerListenerAdapter<UGCGiftListBinder>() {
            @Override
            public void onInitComplete(UGCGiftListBinder firstbind, int pos) {
                findView("point").setValue("current", pos);
            }

            @Override
            public void onPageSelected(UGCGiftListBinder select, int now) {
                findView("point").setValue("current", now);
            }
        });

        scale.setDuration(800);
        scale.setFillAfter(false);
        scale.setFillBefore(true);
        scale.setRepeatMode(Animation.REVERSE);
        scale.setRepeatCount(Animation.INFINITE);

        // Registering last means END_MAI can only close a panel that is fully set up.
        EventBus.getDefault().register(this);

    }

    /**
     * selectGroup is the page index and selectPosition the cell index; both start at 0, so send1
     * before any click sends the first gift.
     */
    int selectGroup;
    int selectPosition = 0;

    public void onGiftItemClick(ViewSuper view, List<GiftListItemModel> item, int position) {
        selectGroup = position;
        // Takes the cell index from the view id; for example, "ugc_gift_item5" gives 5.
        selectPosition = Integer.parseInt(view.getValue("stringId").toString().replace("ugc_gift_item", ""));
        gift_list.notifyDataSetChanged();
        findView("more_gift_Layout").setValue("visibility", View.VISIBLE);
    }

    /**
     * Sends one copy of the selected gift with isPublic 1.
     */
    public void send1(ViewSuper view) {
        send(list.get(selectGroup).get(selectPosition), 1, 1);
    }

    /**
     * For typePage 2, refreshes the recipient first. With singType 1, a chorus pop picks the
     * singer, whose UserModel replaces userModel before tosend runs.
     */
    public void send(GiftListItemModel item, long number, int isPublic) {
        if (typePage == 2) updateLiveRoomCurrentMaiInfo();
        if (singType == 1) {
            Bundle bundle = new Bundle();
            bundle.putParcelable("maiInfo", maiInfo);
            Window.openDUIPop(UGCGift.this, "50029b",
                    "@window/live_chorus_gift_pop", new LiveChorusGift(new CallBack() {
                        @Override
                        public void call(Object... objects) {
                            userModel = (UserModel) objects[0];
                            tosend(item, number, isPublic);
                        }
                    }), bundle);
        } else {
            tosend(item, number, isPublic);
        }
    }

    private int continueNum = 0;

    /**
     * Builds an IM gift message from the list entry and sends it to userModel. continueNum rises
     * by one on each call, so the first message carries 0.
     */
    void liveSendGift(GiftListItemModel giftListItemModel) {
        GiftIMModel giftIMModel = new GiftIMModel();
        giftIMModel.setCount(giftListItemModel.getGoods().getCount());
        giftIMModel.setGid(giftListItemModel.getGid());
        giftIMModel.setIcon(giftListItemModel.getIcon());
        giftIMModel.setName(giftListItemModel.getGoods().getName());
        giftIMModel.setNameKey(giftListItemModel.getGoods().getNameKey());
        giftIMModel.setType(giftListItemModel.getGoods().getExt().getType());
        giftIMModel.setUnit(giftListItemModel.getGoods().getExt().getUnit_keyname());
        giftIMModel.setSource(giftListItemModel.getGoods().getExt().getSource());
        giftIMModel.setIs_continue(giftListItemModel.getIs_continue());
        LiveMsgEngin.getEngin().sendGiftMsg(giftIMModel, userModel, continueNum++, false);
    }

    ArrayList<GiftListItemModel> giftListItemModels = new ArrayList<>();

}
