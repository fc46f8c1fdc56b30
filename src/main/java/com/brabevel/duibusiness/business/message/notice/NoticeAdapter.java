/*
 * RecyclerView adapter that shows each IMConversation in the list as one item_notice row whose
 * only text is that conversation's unread count. Rows are inflated from mContext and bound by
 * position straight from mList. setData only swaps the list reference and makes no notify call.
 */
package com.brabevel.duibusiness.business.message.notice;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ralnenix.moka.R;
import com.brabevel.im.msg.IMConversation;

import java.util.ArrayList;

/**
 * Holds the list by reference, so rows always read whatever list mList currently points to.
 */
public class NoticeAdapter extends RecyclerView.Adapter<NoticeAdapter.NoticeViewHolder> {
    private Context mContext;
    private ArrayList<IMConversation> mList;

    public NoticeAdapter(Context context, ArrayList<IMConversation> list) {
        this.mContext = context;
        this.mList = list;
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    @Override
    public void onBindViewHolder(@NonNull NoticeViewHolder holder, int position) {
        // The unread count is turned into text by appending a space, so a count of 5 shows as "5
        // ".
        holder.textView.setText(mList.get(position).getUnReadNum() + " " );
    }

    @NonNull
    @Override
    public NoticeViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View inflate = LayoutInflater.from(mContext).inflate(R.layout.item_notice, parent, false);
        return new NoticeViewHolder(inflate);
    }

    public void setData(ArrayList<IMConversation>list) {
        this.mList = list;
    }

    class NoticeViewHolder extends RecyclerView.ViewHolder {

        public TextView textView;

        public NoticeViewHolder(View itemView) {
            super(itemView);
            // The text view id comes from the im module's R, while the layout comes from the app's
            // R.
            textView = itemView.findViewById(com.brabevel.im.R.id.text);
        }
    }
}
