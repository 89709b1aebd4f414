/*
 * Shows a full-screen popup with a 9-column grid of provinces filled by SimpleProvinceAdapter.
 * Tapping a province passes that string to the listener given to the constructor and then closes
 * the popup. The cancel view closes it without reporting a choice. As in the other popups, being
 * focusable and outside-touchable lets outside taps and the back key close it.
 */
package com.velrerel.carwash.view.pop;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import androidx.recyclerview.widget.RecyclerView;

import com.velrerel.carwash.R;
import com.velrerel.carwash.adapter.SimpleProvinceAdapter;
import com.velrerel.carwash.manager.CustomGridLayoutManager;
import com.velrerel.carwash.utils.DisplayUtils;
import com.velrerel.carwash.widget.GridSpacingItemDecoration;

public class SimpleProvincePop extends PopupWindow implements View.OnClickListener {

    private SimpleProvinceAdapter mSimpleProvinceAdapter;

    public interface OnProvinceSelectListener {

        void OnProvinceSelect(String province);
    }

    public SimpleProvincePop(final Context mContext, final OnProvinceSelectListener onProvinceSelectListener) {
        View contentView = LayoutInflater.from(mContext).inflate(R.layout.simple_province_pop, null);

        RecyclerView recyclerView = contentView.findViewById(R.id.province);
        // Both the layout manager and the spacing decoration receive 9. Keep these equal if the
        // column count changes, or the spacing will not match the columns.
        CustomGridLayoutManager customGridLayoutManager = new CustomGridLayoutManager(mContext, 9);
        customGridLayoutManager.setScrollEnabled(false);
        recyclerView.setLayoutManager(customGridLayoutManager);
        // getDimension already returns pixels, and that value then goes through dp2px before
        // reaching the decoration.
        recyclerView.addItemDecoration(new GridSpacingItemDecoration(9,
                DisplayUtils.dp2px(mContext.getResources().getDimension(R.dimen.DIMEN_4PX)), true));

        mSimpleProvinceAdapter = new SimpleProvinceAdapter(mContext, new SimpleProvinceAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(String province) {
                // The province is reported first and the popup is closed second. The listener
                // therefore runs while the popup is still showing.
                onProvinceSelectListener.OnProvinceSelect(province);
                dismiss();
            }
        });
        recyclerView.setAdapter(mSimpleProvinceAdapter);

        contentView.findViewById(R.id.cancel).setOnClickListener(this);

        setContentView(contentView);
        setFocusable(true);
        setOutsideTouchable(true);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
    }

    @Override
    public void onClick(View view) {
        // Only cancel is handled here; province taps go through the adapter's callback instead.
        switch (view.getId()) {
            case R.id.cancel:
                dismiss();
                break;

            default:
                break;
        }
    }
}
