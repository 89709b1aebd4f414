/*
 * Shows a list of messages in a RecyclerView, one row per entry with its title and creation time.
 * setMessageList keeps the first response object and appends the data of later responses to it, so
 * pages build up over repeated calls. clearData empties that list without refreshing the view.
 * Tapping a row opens WebViewActivity with the message's titleid, except for send_type "0"
 * messages, which show their full title and do nothing on tap.
 */
package com.velrerel.carwash.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.velrerel.carwash.R;
import com.velrerel.carwash.activity.WebViewActivity;
import com.velrerel.carwash.response.MessageListResponse;

public class MessageCenterAdapter extends RecyclerView.Adapter {
    private Context mContext;

    public MessageCenterAdapter(Context context) {
        this.mContext = context;
    }

    private MessageListResponse mMessageListResponse;

    /**
     * The first call keeps the given response object itself; later calls append its data to that
     * stored list. To start over, a caller calls clearData first. response and its data must be
     * non-null.
     */
    public void setMessageList(MessageListResponse response) {
        if (mMessageListResponse == null) {
            mMessageListResponse = response;
        } else {
            mMessageListResponse.data.addAll(response.data);
        }
        notifyDataSetChanged();
    }

    /**
     * Does not call notifyDataSetChanged, so the view keeps showing the old rows until the next
     * setMessageList call refreshes it.
     */
    public void clearData() {
        if (mMessageListResponse != null) {
            mMessageListResponse.data.clear();
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_message_center, parent, false);
        return new ChildViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ChildViewHolder childViewHolder = (ChildViewHolder) holder;

        final MessageListResponse.Message message = mMessageListResponse.data.get(position);

        childViewHolder.tv_title.setText(message.title);
        // send_type "0" rows show the whole title and ignore taps; any other value limits the
        // title to two lines and links to a web page.
        if (TextUtils.equals(message.send_type, "0")) {
            childViewHolder.tv_title.setMaxLines(Integer.MAX_VALUE);
        }else {
            childViewHolder.tv_title.setMaxLines(2);
        }
        childViewHolder.tv_time.setText(message.createtime);

        childViewHolder.item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (TextUtils.equals(message.send_type, "0")) {
                    return;
                }
                mContext.startActivity(new Intent(mContext, WebViewActivity.class)
                        .putExtra("web_type", "3")
                        .putExtra("id", message.titleid));
            }
        });
    }

    @Override
    public int getItemCount() {
        // Zero before the first setMessageList, so onBindViewHolder never runs against a null
        // response.
        return mMessageListResponse == null ? 0 : mMessageListResponse.data.size();
    }

    public class ChildViewHolder extends RecyclerView.ViewHolder {

        private LinearLayout item;
        private TextView tv_title;
        private TextView tv_time;

        public ChildViewHolder(View itemView) {
            super(itemView);

            item = itemView.findViewById(R.id.item);
            tv_title = itemView.findViewById(R.id.tv_title);
            tv_time = itemView.findViewById(R.id.tv_time);
        }
    }
}
