/*
 * Lists wallet transactions between a fixed header row and a footer row. Position 0 is always the
 * header and the last position is the footer, so transaction i sits at position i+1, and
 * getItemCount adds 2 to the list size. setWalletResponse keeps the first response and appends the
 * list entries of later pages to it. Tapping the footer does no loading itself: it broadcasts
 * IssueKey.WALLET_LOAD_MORE through the WatchedImp singleton, and a watcher that fetches the next
 * page would pass it back through setWalletResponse.
 */
package com.velrerel.carwash.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.velrerel.carwash.R;
import com.velrerel.carwash.control.IssueKey;
import com.velrerel.carwash.control.WatchedImp;
import com.velrerel.carwash.response.WalletResponse;

public class WalletAdapter extends RecyclerView.Adapter {
    //头布局
    private static final int HEAD_VIEW = 0;
    //正文
    private static final int CONTENT_VIEW = 1;
    //脚标
    private static final int FOOT_VIEW = 2;
    private Context mContext;

    public WalletAdapter(Context context) {
        this.mContext = context;
    }

    private WalletResponse mWalletResponse;

    /**
     * The first call stores the response; later calls append data.list, which must be non-null in
     * both. No method here resets the store, so the list only grows.
     */
    public void setWalletResponse(WalletResponse response) {
        if (mWalletResponse == null) {
            mWalletResponse = response;
        } else {
            mWalletResponse.data.list.addAll(response.data.list);
        }
        notifyDataSetChanged();
    }

    @Override
    public int getItemViewType(int position) {
        // The header check comes first. With an empty list (count 2), position 0 is the header,
        // position 1 is the footer, and there are no content rows.
        if (position == 0) {
            return HEAD_VIEW;
        } else if (position == getItemCount() - 1) {
            return FOOT_VIEW;
        } else {
            return CONTENT_VIEW;
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == HEAD_VIEW) {
            View view = LayoutInflater.from(mContext).inflate(R.layout.wallet_head_item, parent, false);
            return new ChildHeadViewHold(view);
        } else if (viewType == FOOT_VIEW) {
            View view = LayoutInflater.from(mContext).inflate(R.layout.wallet_foot_item, parent, false);
            return new ChildFootViewHold(view);
        } else {
            View view = LayoutInflater.from(mContext).inflate(R.layout.wallet_item, parent, false);
            return new ChildViewHold(view);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The header's layout has nothing bound to it.
        if (holder instanceof ChildHeadViewHold) {
        } else if (holder instanceof ChildFootViewHold) {
            ChildFootViewHold viewHold = (ChildFootViewHold) holder;
            viewHold.mItem.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The payload is empty; the key alone tells watchers to load more.
                    WatchedImp.getInstance().notifyWatchers(IssueKey.WALLET_LOAD_MORE, "");
                }
            });
        } else {
            ChildViewHold viewHold = (ChildViewHold) holder;
            // Shifted by one for the header. With 3 entries, positions 1 to 3 read entries 0 to 2,
            // and position 4 is the footer.
            WalletResponse.WalletList walletList = mWalletResponse.data.list.get(position - 1);
            viewHold.mType.setText(walletList.transaction_type_text);
            viewHold.mAddTime.setText(walletList.addtime);
            // The price is shown with 元 appended, so a price of 10 displays as "10元".
            viewHold.mPrice.setText(walletList.price + "元");
        }
    }

    @Override
    public int getItemCount() {
        // Two fixed rows exist even before any data arrives, so the header and footer always show.
        return mWalletResponse == null ? 2 : 2 + mWalletResponse.data.list.size();
    }

    public class ChildViewHold extends RecyclerView.ViewHolder {

        private TextView mType;
        private TextView mAddTime;
        private TextView mPrice;

        public ChildViewHold(View itemView) {
            super(itemView);
            mType = (TextView) itemView.findViewById(R.id.type);
            mAddTime = (TextView) itemView.findViewById(R.id.addtime);
            mPrice = (TextView) itemView.findViewById(R.id.price);

        }
    }

    /**
     * Holds no views, since nothing in the header is bound.
     */
    public class ChildHeadViewHold extends RecyclerView.ViewHolder {

        public ChildHeadViewHold(View itemView) {
            super(itemView);
        }
    }

    public class ChildFootViewHold extends RecyclerView.ViewHolder {

        private LinearLayout mItem;

        public ChildFootViewHold(View itemView) {
            super(itemView);
            mItem = (LinearLayout) itemView.findViewById(R.id.item);
        }
    }
}
