/*
 * Builds a loading dialog whose window is filled by an inflated layout with an image and a text
 * line, and spins the image with a loaded animation while the dialog is shown. Every constructor
 * adds the content view. The image, the text view and the animation are looked up in onCreate,
 * which the platform runs during the first show(). show() then starts the animation, and cancel()
 * stops it.
 */
package com.ralsario.loadingdialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

public class LoadingDialog extends Dialog {
    public TextView dialog_txt;
    Context mcontext;
    private ImageView dialog_img;
    private Animation animation;
    private View mContentView;

    public LoadingDialog(Context context) {
        super(context, R.style.Custom_Dialog);
        this.mcontext = context;
        init(context);
    }

    public LoadingDialog(Context context, int theme, boolean cancelable) {
        super(context, theme);
        this.mcontext = context;
        setCancelable(cancelable);
        init(context);
    }


    /**
     * The inflated view is added rather than set, and it fills the dialog's content area; each
     * constructor calls this method, so the content exists before show.
     */
    public void init(Context context) {
        mContentView = LayoutInflater.from(context).inflate(R.layout.dialog_loading, null);
        addContentView(mContentView, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
    }

    protected LoadingDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
        init(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // These lookups run here rather than in init, so dialog_img and animation stay null until
        // the first show() creates the dialog.
        dialog_img = (ImageView) mContentView.findViewById(R.id.dialog_img);
        dialog_txt = (TextView) mContentView.findViewById(R.id.dialog_txt);
        animation = AnimationUtils.loadAnimation(getContext(), R.anim.book_rotate_loading);
    }

    /**
     * 设置加载提示文字
     * @param loadingStr
     */
    public void setLoadingText(String loadingStr) {
        // Null or empty text leaves the current label unchanged; the lookup goes through
        // mContentView, so this also works before show.
        if (!TextUtils.isEmpty(loadingStr)) {
            TextView loadingTextView = (TextView) mContentView.findViewById(R.id.dialog_txt);// 获取加载提示文本控件
            loadingTextView.setText(loadingStr);
        }
    }

    @Override
    public void show() {
        super.show();
        // super.show() must run first, because on the first show it triggers onCreate, which
        // assigns dialog_img and animation.
        dialog_img.startAnimation(animation);

    }


    @Override
    public void cancel() {
        super.cancel();
        // animation is still null if cancel runs before the dialog has ever been created.
        if (animation != null) {
            animation.cancel();
        }

    }


}
