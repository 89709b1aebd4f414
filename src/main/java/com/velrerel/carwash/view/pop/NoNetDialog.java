/*
 * Plain dialog that shows the no_net_view layout. Its three constructors mirror Dialog's and, in
 * addition, keep the context so onCreate can inflate the view.
 */
package com.velrerel.carwash.view.pop;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import com.velrerel.carwash.R;

public class NoNetDialog extends Dialog {

    private Context mContext;

    public NoNetDialog(Context context) {
        super(context);
        mContext = context;
    }

    public NoNetDialog(Context context, int themeResId) {
        super(context, themeResId);
        mContext = context;
    }

    protected NoNetDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
        mContext = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Inflating with a null root means layout_ attributes on the layout's root element are not
        // applied.
        View view = LayoutInflater.from(mContext).inflate(R.layout.no_net_view, null);
        setContentView(view);
    }

    @Override
    public void show() {
        // Only delegates. Dialog calls onCreate during the first show, so the view is built at
        // that point.
        super.show();
    }
}
