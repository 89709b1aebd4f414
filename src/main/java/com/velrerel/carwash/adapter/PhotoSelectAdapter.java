/*
 * Shows a grid of picked photos followed by an add tile, capped at mTotalCount tiles. Photos come
 * in as file paths via setPhotoPathList. Each photo tile loads its file through ImageUtils and can
 * be removed with its delete icon. The add tile opens PhotoSelectPop, whose two choices pass a
 * button from the inflated common_layout and the given TakePhoto to CustomHelper, to take or pick
 * an 800 by 800 picture. The context must be an Activity, since it is cast to one to hide the
 * keyboard and to anchor the popup.
 */
package com.velrerel.carwash.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.velrerel.carwash.R;
import com.velrerel.carwash.utils.CustomHelper;
import com.velrerel.carwash.utils.ImageUtils;
import com.velrerel.carwash.utils.InputMethodUtils;
import com.velrerel.carwash.view.pop.PhotoSelectPop;
import com.jph.takephoto.app.TakePhoto;

import java.util.List;

public class PhotoSelectAdapter extends RecyclerView.Adapter {
    //显示图片item
    private static final int SHOW_PIC_VIEW = 1;
    //加号图片item
    private static final int ADD_PIC_VIEW = 2;
    private Context mContext;
    private List<String> mPathList;
    /**
     * Maximum number of tiles, photos and add tile together.
     */
    private int mTotalCount;
    private PhotoSelectPop mPhotoSelectPop;
    /**
     * Never shown on screen; it is inflated once and only supplies the button views handed to
     * CustomHelper.
     */
    private View mContentView;
    private TakePhoto mTakePhoto;

    public PhotoSelectAdapter(Context context, int totalCount, TakePhoto takePhoto) {
        this.mTakePhoto = takePhoto;
        this.mContext = context;
        this.mContentView = LayoutInflater.from(context).inflate(R.layout.common_layout, null);
        this.mTotalCount = totalCount;
    }

    public void setPhotoPathList(List<String> list) {
        this.mPathList = list;
        notifyDataSetChanged();
    }

    @Override
    public int getItemViewType(int position) {
        // With no list, getItemCount is 1 and that single tile is the add tile.
        if (mPathList == null) {
            return ADD_PIC_VIEW;
        }
        // With mTotalCount 3 and two paths, the count is 3, so positions 0 and 1 show photos and
        // position 2 is the add tile. With three paths the count is also 3, and every position
        // shows a photo, leaving no add tile.
        if (getItemCount() <= mTotalCount && mPathList.size() < mTotalCount) {
            if (position == getItemCount() - 1) {
                return ADD_PIC_VIEW;
            } else {
                return SHOW_PIC_VIEW;
            }
        } else if (getItemCount() == mTotalCount && mPathList.size() == mTotalCount) {
            return SHOW_PIC_VIEW;
        } else {
            return ADD_PIC_VIEW;
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == ADD_PIC_VIEW) {
            return new ChildAddViewHolder(LayoutInflater.from(mContext).inflate(R.layout.photo_add_item, parent, false));
        } else {
            return new ChildViewHolder(LayoutInflater.from(mContext).inflate(R.layout.photo_item, parent, false));
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        if (holder instanceof ChildViewHolder) {
            final ChildViewHolder viewHolder = (ChildViewHolder) holder;
            ImageUtils.displayImage("file://" + mPathList.get(position), viewHolder.mPhotoView);

            viewHolder.mDeleteView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Removes by the position captured at bind time and edits the caller's list in
                    // place. notifyDataSetChanged then rebinds every row, so each listener again
                    // holds its current position.
                    mPathList.remove(position);
                    notifyDataSetChanged();
                }
            });
        } else {
            final ChildAddViewHolder viewHolder = (ChildAddViewHolder) holder;

            viewHolder.mAddPhotoView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Hides the keyboard first so it does not cover the popup at the bottom of the
                    // window.
                    InputMethodUtils.hideSoftInput((Activity) mContext);
                    // A new popup is created on each tap and kept in mPhotoSelectPop so both
                    // callbacks can dismiss it before continuing.
                    mPhotoSelectPop = new PhotoSelectPop(mContext, new PhotoSelectPop.OnPhotoClickListener() {
                        @Override
                        public void onTakePhotoListener() {
                            mPhotoSelectPop.dismiss();
                            // Camera choice: hands CustomHelper the btnPickByTake view, the 800 by
                            // 800 size and mTakePhoto.
                            CustomHelper.of(mContentView, "800", "800", false).onClick(mContentView.findViewById(R.id.btnPickByTake), mTakePhoto);
                        }

                        @Override
                        public void onPrePictureListener() {
                            mPhotoSelectPop.dismiss();
                            // Gallery choice: the same call, but with the btnPickBySelect view.
                            CustomHelper.of(mContentView, "800", "800", false).onClick(mContentView.findViewById(R.id.btnPickBySelect), mTakePhoto);
                        }
                    });

                    mPhotoSelectPop.showAtLocation(((Activity) mContext).getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        // One more than the photo count to make room for the add tile, capped at mTotalCount. With
        // mTotalCount 3, zero paths give 1, two paths give 3, and three or more paths give 3.
        return mPathList == null ? 1 : mPathList.size() >= mTotalCount ? mTotalCount : mPathList.size() + 1;
    }

    public class ChildViewHolder extends RecyclerView.ViewHolder {

        private ImageView mPhotoView;
        private ImageView mDeleteView;

        public ChildViewHolder(View itemView) {
            super(itemView);

            mPhotoView = (ImageView) itemView.findViewById(R.id.pic);
            mDeleteView = (ImageView) itemView.findViewById(R.id.delete);
        }
    }

    public class ChildAddViewHolder extends RecyclerView.ViewHolder {

        private ImageView mAddPhotoView;

        public ChildAddViewHolder(View itemView) {
            super(itemView);

            mAddPhotoView = (ImageView) itemView.findViewById(R.id.pic);
        }
    }
}
