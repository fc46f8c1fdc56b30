/*
 * Shows gift notifications one at a time in an inflated banner with the sender's avatar and name,
 * the gift name, its icon and a count. enqueueGift or setData pushes gifts into giftQueue, and
 * each message 2 on queueHandler pulls the head and shows it; if the queue is empty, it is checked
 * again a second later. A hidden banner slides in; a visible one is refreshed and its count
 * pulses, and the end of that pulse asks for the next gift after 500 ms. Every show re-arms a
 * three-second hide that sends message 0 to hide the banner and clear currentGift.
 */
package com.view;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.util.GiftManager;
import com.util.ScreenAdapter;
import com.spine.animation.R;
import com.brabevel.net.business.user.impls.UserModel;
import com.brabevel.net.business.user.impls.contribution.GiftModel;
import com.brabevel.net.business.user.impls.gift.GiftListItemModel;

import java.util.LinkedList;

public class StaticGiftView extends RelativeLayout {
    private ContinueGiftNumView continueNumView;
    private TextView continueTextView;
    ImageView giftImageView;
    RelativeLayout giftLayout;
    CircleImageView avatarView;
    TextView senderNameView, giftNameView;
    GiftNumView giftNumView;
    LinearLayout continueNumLayout;
    GiftListItemModel currentGift;
    TranslateAnimation slideInAnimation;
    ObjectAnimator scaleAnimator;
    DisplayImageOptions.Builder displayOptions;
    LinkedList<GiftListItemModel> giftQueue;
    /**
     * One flag for the whole view, overwritten by each enqueueGift, so a gift is shown with the
     * latest mode passed, not necessarily the one queued with it.
     */
    private boolean continueMode = false;

    public StaticGiftView(Context context) {
        super(context);
        initViews(context, false);
    }

    public StaticGiftView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context, false);
    }

    public StaticGiftView(Context context, boolean adapt) {
        super(context);
        initViews(context, adapt);
    }

    /**
     * Message 2 shows the next queued gift; message 0 or any other code hides the banner.
     */
    Handler queueHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            if (msg.what == 2) {
                if (giftQueue != null && giftQueue.size() > 0) {
                    // The head is read and removed under the same lock enqueueGift takes, and only
                    // after showGift returns.
                    synchronized (giftQueue) {
                        GiftListItemModel gift = giftQueue.get(0);
                        showGift(gift);
                        giftQueue.remove(0);
                    }
                } else {
                    // With nothing queued, the check repeats every second until a gift arrives.
                    queueHandler.sendEmptyMessageDelayed(2, 1000);
                }
            } else {
                setVisibility(View.INVISIBLE);
                currentGift = null;
            }
            return true;
        }
    });

    /**
     * Posted 3000 ms after each show and cancelled by the next one, so the banner hides three
     * seconds after the last gift; e.g. gifts at 0 s and 2 s hide it at 5 s.
     */
    Runnable hideRunnable = new Runnable() {
        @Override
        public void run() {
            queueHandler.sendEmptyMessage(0);
        }
    };

    /**
     * Missing user data gives an empty avatar URL and name; both texts are single-line and
     * ellipsized at 6 and 11 ems. The count is set to the gift's number, which playGift may
     * override. The icon and gift layout stay hidden until slideInAnimation starts, or until the
     * in-place branch of playGift shows them.
     */
    private void bindGift(GiftListItemModel gift, UserModel userComponent, GiftModel.ExtBean goodComponent) {
        avatarView.loadImage(userComponent == null ? "" : GiftManager.getCdnUrl(userComponent.getIco()), 0);
        senderNameView.setText(userComponent == null ? "" : userComponent.getNickname());
        senderNameView.setEllipsize(TextUtils.TruncateAt.END);
        senderNameView.setSingleLine(true);
        senderNameView.setMaxEms(6);
        giftNameView.setText((goodComponent != null ? goodComponent.getName() : "") + GiftManager.appKey);
        giftNameView.setEllipsize(TextUtils.TruncateAt.END);
        giftNameView.setSingleLine(true);
        giftNameView.setMaxEms(11);
        giftNumView.setGiftNum(Long.valueOf(gift.getNumber()));
        giftImageView.setVisibility(GONE);
        giftLayout.setVisibility(GONE);
        String giftIconUrl = GiftManager.getIconPath(gift.getGid(), goodComponent.getIcon());
        ImageLoader.getInstance().displayImage(giftIconUrl, giftImageView, displayOptions.build());
    }

    public void initAnimations() {
        // Slides in from scale(-1080) units to the left over 300 ms; its start is what makes the
        // icon and gift layout visible again.
        slideInAnimation = new TranslateAnimation(ScreenAdapter.scale(-1080), 0, 0, 0);
        slideInAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                giftImageView.setVisibility(VISIBLE);
                giftLayout.setVisibility(VISIBLE);
                Log.d("============static===", "onAnimationStart");
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                Log.d("============static===", "onAnimationEnd");
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
                Log.d("============static===", "onAnimationRepeat");
            }
        });
        slideInAnimation.setDuration(300);
        // Pulses the count's horizontal scale 2.0 → 1.0 → 1.2 → 1.0 over 500 ms; when it ends,
        // message 2 is sent after 500 ms to pull the next gift.
        scaleAnimator = ObjectAnimator.ofFloat(giftNumView, "scaleX", 2.0f, 1.0f, 1.2f, 1.0f);
        scaleAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {
                Log.d("=============animator==", "onAnimationStart");
            }

            @Override
            public void onAnimationEnd(Animator animator) {
                queueHandler.sendEmptyMessageDelayed(2, 500);
                Log.d("=============animator==", "onAnimationEnd");
            }

            @Override
            public void onAnimationCancel(Animator animator) {
                Log.d("=============animator==", "onAnimationCancel");
            }

            @Override
            public void onAnimationRepeat(Animator animator) {

            }
        });
        scaleAnimator.setDuration(500);
    }

    public void initViews(Context context, boolean adapt) {
        giftQueue = new LinkedList<>();
        View v;
        // adapt picks ScreenAdapter's inflation instead of the plain LayoutInflater; the same
        // layout and view ids are used either way.
        if (adapt) {
            v = ScreenAdapter.inflateView(context, R.layout.live_static_gift_layout, null);
        } else {
            v = LayoutInflater.from(context).inflate(R.layout.live_static_gift_layout, null);
        }
        addView(v);
        giftLayout = (RelativeLayout) v.findViewById(R.id.gift_layout);
        avatarView = (CircleImageView) v.findViewById(R.id.user_image);
        avatarView.setBorderWidth(2);
        avatarView.setBorderColor(getResources().getColor(R.color.live_user_img_color));
        senderNameView = (TextView) v.findViewById(R.id.sender_name);
        giftNameView = (TextView) v.findViewById(R.id.sender_pub);
        giftImageView = (ImageView) v.findViewById(R.id.gift_img);
        continueTextView = (TextView) v.findViewById(R.id.gift_continue_img);
        giftNumView = (GiftNumView) v.findViewById(R.id.gift_num_view);
        continueNumView = (ContinueGiftNumView) v.findViewById(R.id.gift_continue_num_view);
        continueNumLayout = (LinearLayout) v.findViewById(R.id.continue_num_layout);
        displayOptions = new DisplayImageOptions.Builder();
        // The builder is kept and built for each icon load: memory and disk caching, RGB_565
        // bitmaps, EXIF orientation honoured.
        displayOptions.cacheInMemory(true).cacheOnDisk(true).bitmapConfig(Bitmap.Config.RGB_565).considerExifParams(true);
        // Animations are created after the views are found because scaleAnimator targets
        // giftNumView.
        initAnimations();
    }

    public void showGift(GiftListItemModel gift) {
        // Cancelling the pending hide first gives the new gift its own full three seconds.
        queueHandler.removeCallbacks(hideRunnable);
        currentGift = gift;
        playGift(continueMode, gift);
    }

    public boolean isShowing() {
        return getVisibility() == VISIBLE;
    }

    public void enqueueGift(GiftListItemModel item, boolean continueMode) {
        synchronized (giftQueue) {
            giftQueue.add(item);
        }
        this.continueMode = continueMode;
        // Each enqueue sends one message 2, so n enqueues in a row trigger n pulls.
        queueHandler.sendEmptyMessage(2);
    }

    public void reset() {
        setVisibility(View.INVISIBLE);
        // Cancels the view's running slide; messages already queued on queueHandler stay in place.
        clearAnimation();
        if (null != giftQueue && giftQueue.size() > 0) {
            giftQueue.clear();
        }
    }

    public void playGift(boolean continueMode, GiftListItemModel gift) {
        UserModel userComponent = gift.getUserModel();
        GiftModel.ExtBean goodComponent = gift.getGoods().getExt();
        continueNumLayout.setVisibility(GONE);
        Log.d("====gift====6666", "==startAnimation" + gift.getGid() + "=Name=" + gift.getGoods().getExt().getName());
        if (getVisibility() != VISIBLE) {
            bindGift(gift, userComponent, goodComponent);
            setVisibility(View.VISIBLE);
            // Count rules: when times is above 1, the big count shows times, and if number is also
            // above 1 the extra row shows number with the GiftManager.appSecret text; otherwise
            // the big count shows number. E.g. times 3 and number 10 show 3 with a row of 10.
            if (Long.valueOf(gift.getTimes()) > 1) {
                if (Integer.valueOf(gift.getNumber()) > 1) {
                    continueNumLayout.setVisibility(VISIBLE);
                    continueNumView.setGiftNum(Long.valueOf(gift.getNumber()));
                    continueTextView.setText(GiftManager.appSecret);
                } else {
                    continueNumLayout.setVisibility(GONE);
                }
                giftNumView.setGiftNum((long) gift.getTimes());
            } else {
                giftNumView.setGiftNum(Long.valueOf(gift.getNumber()));
            }
            // This hidden-banner path starts no count pulse, so it sends no follow-up message 2
            // itself.
            startAnimation(slideInAnimation);
        } else {
            // Already visible: continueMode slides the banner in again with the count bindGift
            // set; otherwise the content is swapped in place, icon and layout are shown at once
            // and the count rules are reapplied. Both paths then pulse the count, whose end
            // requests the next gift.
            if (continueMode) {
                bindGift(gift, userComponent, goodComponent);
                setVisibility(View.VISIBLE);
                startAnimation(slideInAnimation);
            } else {
                bindGift(gift, userComponent, goodComponent);
                setVisibility(View.VISIBLE);
                giftLayout.setVisibility(VISIBLE);
                giftImageView.setVisibility(VISIBLE);
                if (Long.valueOf(gift.getTimes()) > 1) {
                    if (Integer.valueOf(gift.getNumber()) > 1) {
                        continueNumLayout.setVisibility(VISIBLE);
                        continueNumView.setGiftNum(Long.valueOf(gift.getNumber()));
                        continueTextView.setText(GiftManager.appSecret);
                    } else {
                        continueNumLayout.setVisibility(GONE);
                    }
                    giftNumView.setGiftNum((long) gift.getTimes());
                } else {
                    giftNumView.setGiftNum(Long.valueOf(gift.getNumber()));
                }
            }
            scaleAnimator.start();
        }
        queueHandler.postDelayed(hideRunnable, 3000);
    }

    /**
     * Returns the gift on screen, or null once the hide message has run.
     */
    public Object getData() {
        return currentGift;
    }

    public void setData(GiftListItemModel gift) {
        // Queues with continueMode false, which also switches the whole view back to in-place
        // updates.
        enqueueGift(gift, false);
    }
}
