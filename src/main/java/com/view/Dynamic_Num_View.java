/*
 * Banner that inflates a layout with an avatar, sender name, gift name and image-drawn count, and
 * hides the layout's continue-count row. bindGift copies one gift item's sender, gift name and
 * count into these views and makes the banner visible.
 */
package com.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.util.GiftManager;
import com.spine.animation.R;
import com.brabevel.net.business.user.impls.UserModel;
import com.brabevel.net.business.user.impls.gift.GiftListItemModel;

/**
 * Banner beside a dynamic gift: the sender, the gift's name and the count given.
 */
public class Dynamic_Num_View extends RelativeLayout {

    private final CircleImageView avatarView;
    private final TextView senderNameView;
    private final TextView giftNameView;
    private final GiftNumView giftNumView;

    public Dynamic_Num_View(Context context) {
        super(context);
        View v = LayoutInflater.from(context).inflate(R.layout.live_static_gift_layout, this, true);
        avatarView = (CircleImageView) v.findViewById(R.id.user_image);
        senderNameView = (TextView) v.findViewById(R.id.sender_name);
        giftNameView = (TextView) v.findViewById(R.id.sender_pub);
        giftNumView = (GiftNumView) v.findViewById(R.id.gift_num_view);
        // Only the main count is used, so the secondary row stays hidden.
        v.findViewById(R.id.continue_num_layout).setVisibility(GONE);
    }

    public void bindGift(GiftListItemModel gift, String giftNum) {
        UserModel user = gift.getUserModel();
        // A missing user gives an empty url and no placeholder, which leaves the avatar cleared.
        avatarView.loadImage(user == null ? "" : GiftManager.getCdnUrl(user.getIco()), 0);
        senderNameView.setText(user == null ? "" : user.getNickname());
        giftNameView.setText(gift.getGoods() != null && gift.getGoods().getExt() != null ? gift.getGoods().getExt().getName() : "");
        // giftNum must be a decimal number; other text makes parseLong throw NumberFormatException
        // before the banner is shown.
        giftNumView.setGiftNum(Long.parseLong(giftNum));
        setVisibility(VISIBLE);
    }
}
