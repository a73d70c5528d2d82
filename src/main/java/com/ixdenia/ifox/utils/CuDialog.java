/*
 * Shows a dialog built from the pay layout, with a background image, a pay button and a close
 * image whose click handlers callers attach. onCreate sets the content view and looks up the three
 * views, and the setters below use those views, so they work only after onCreate has run.
 */
package com.ixdenia.ifox.utils;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;

import com.ixdenia.ifox.R;

public class CuDialog extends Dialog {
    Context context;
    private ImageView imgPayBg, imgClose;
    private ImageButton btnPay;

    public CuDialog(Context context) {
        super(context);
        this.context = context;
    }

    public CuDialog(Context context, int themeResId) {
        super(context, themeResId);
        this.context = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.by_pay_layout);
        imgPayBg = (ImageView) findViewById(R.id.imgPayBg);
        imgClose = (ImageView) findViewById(R.id.imgClose);
        btnPay = (ImageButton) findViewById(R.id.btnPay);
    }

    /**
     * If this is called before the dialog is created, imgPayBg is still null and the call throws
     * NullPointerException.
     */
    public void setImgPayBg(int resId) {
        imgPayBg.setImageResource(resId);
    }

    public void setOnPayClick(View.OnClickListener onClickListener) {
        btnPay.setOnClickListener(onClickListener);
    }
    public void setOnCloseClise(View.OnClickListener onClickListener){
        imgClose.setOnClickListener(onClickListener);
    }

}
