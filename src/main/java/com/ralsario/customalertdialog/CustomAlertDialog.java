/*
 * Builds a dialog around one inflated layout and offers setters that fill in its title, message
 * and buttons by looking up views inside that layout. Buttons come in three groups: an ok/cancel
 * row, a single button, and a stacked top/bottom pair. Each init helper shows its own group and
 * hides the others, so the last button setter called decides which group appears. Status helpers
 * swap the normal title for other title views. Dismiss restores the default title and centred
 * message, so a reused instance starts plain on its next show.
 */
package com.ralsario.customalertdialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

public class CustomAlertDialog extends Dialog{

    /**
     * Used to resolve string resource ids in the int overloads.
     */
    private Context mcontext;
    /**
     * Root of the inflated layout, through which most view lookups go, so it must exist before any
     * setter runs; every constructor assigns it first.
     */
    private View mContentView;

    public CustomAlertDialog(Context context, boolean cancelable, OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
        mcontext= context;
        // Inflating with a null parent skips the layout root's own layout params; the wrap-content
        // params passed next size the content instead.
        mContentView = LayoutInflater.from(context).inflate(R.layout.widget_alert_dialog,null);
        addContentView(mContentView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    public CustomAlertDialog(Context context, int theme) {
        super(context, R.style.Custom_Dialog);
        mcontext= context;
        mContentView = LayoutInflater.from(context).inflate(R.layout.widget_alert_dialog,null);
        addContentView(mContentView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    public CustomAlertDialog(Context context) {
        super(context, R.style.Custom_Dialog);
        mcontext= context;
        mContentView = LayoutInflater.from(context).inflate(R.layout.widget_alert_dialog,null);
        addContentView(mContentView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }
    /**
     * Shows the stacked group and binds only its top entry; pair it with setBottom to fill both,
     * since each call hides the ok/cancel row and the single button.
     */
    public CustomAlertDialog setTop(String okStr, View.OnClickListener positiveListener) {
        this.initTop(positiveListener, okStr);
        return this;
    }
    public CustomAlertDialog setBottom(String okStr, View.OnClickListener positiveListener) {
        this.initBottom(positiveListener, okStr);
        return this;
    }
    /**
     * Returns this so calls can be chained, e.g.
     * setPositiveButton(...).setNegativeButton(...).show().
     */
    public CustomAlertDialog setPositiveButton(String okStr, View.OnClickListener positiveListener) {
        this.initOkBtn(positiveListener, okStr);
        return this;
    }

    /**
     * The id is resolved through the context's resources; an unknown id throws
     * Resources.NotFoundException before any view is touched.
     */
    public CustomAlertDialog setPositiveButton(int StringId, View.OnClickListener positiveListener) {
        String okStr = mcontext.getResources().getString(StringId);
        this.initOkBtn(positiveListener, okStr);
        return this;
    }

    public CustomAlertDialog setNegativeButton(String cancelStr, View.OnClickListener negativeListener) {
        this.initCancelBtn(negativeListener, cancelStr);
        return this;
    }

    @Override
    public void dismiss() {
        // The reset runs after the dialog closes, so the next show of this instance starts with
        // the default title and centred message whatever earlier calls set.
        super.dismiss();
        this.setTitle("提示");
        this.setMessageGravity(Gravity.CENTER);
    }

    /**
     * Switches to the single-button layout, hiding the ok/cancel row and the stacked pair.
     */
    public CustomAlertDialog setSingleButton(String singleStr, View.OnClickListener singleListener) {
        this.initSinglesBtn(singleListener, singleStr);
        return this;
    }

    public CustomAlertDialog setSingleButton(int StringId, View.OnClickListener singleListener) {
        String singleStr = mcontext.getResources().getString(StringId);
        this.initSinglesBtn(singleListener, singleStr);
        return this;
    }

    /**
     * Looks up through the dialog rather than mContentView, which finds the same view because the
     * inflated layout is the dialog's content.
     */
    public void goneLine(){
        LinearLayout line = (LinearLayout) findViewById(R.id.line);
        line.setVisibility(View.GONE);
    }
    //成功和失败
    public void setSucess(boolean success, int stringId){
        TextView message = (TextView)mContentView.findViewById(R.id.message);
        message.setVisibility(View.GONE);
        TextView title = (TextView)mContentView.findViewById(R.id.title);
        title.setVisibility(View.GONE);
        if(success==false){
            LinearLayout line =(LinearLayout)this.findViewById(R.id.ll_bt_cancel);
            line.setBackgroundResource(R.drawable.button_dialog_left_both);
            TextView title2 =(TextView)mContentView.findViewById(R.id.title2);
            title2.setText(stringId);
            title2.setVisibility(View.VISIBLE);
        }else{
            LinearLayout line =(LinearLayout)this.findViewById(R.id.ll_bt_cancel);
            line.setBackgroundResource(R.drawable.button_dialog_left_both);
            TextView title1 =(TextView)mContentView.findViewById(R.id.title1);
            title1.setVisibility(View.VISIBLE);
            title1.setText(stringId);
        }

    }
    //成功和失败
    public void setMsgSucess(boolean success, int stringId){
        TextView message = (TextView)mContentView.findViewById(R.id.message);
        message.setVisibility(View.VISIBLE);
        TextView title = (TextView)mContentView.findViewById(R.id.title);
        title.setVisibility(View.GONE);
        if(success==false){
            LinearLayout line =(LinearLayout)this.findViewById(R.id.ll_bt_cancel);
            line.setBackgroundResource(R.drawable.button_dialog_left_both);
            TextView title2 =(TextView)mContentView.findViewById(R.id.title2);
            title2.setText(stringId);
            title2.setVisibility(View.VISIBLE);
        }else{
            LinearLayout line =(LinearLayout)this.findViewById(R.id.ll_bt_cancel);
            line.setBackgroundResource(R.drawable.button_dialog_left_both);
            TextView title1 =(TextView)mContentView.findViewById(R.id.title_assure);
            title1.setVisibility(View.VISIBLE);
            title1.setText(stringId);
        }
    }
    /**
     * Hides message and title, shows the string in title3, and restyles the cancel container
     * background.
     */
    public void setNobitmap(int stringId){
        TextView message = (TextView)mContentView.findViewById(R.id.message);
        message.setVisibility(View.GONE);
        TextView title = (TextView)mContentView.findViewById(R.id.title);
        LinearLayout line =(LinearLayout)this.findViewById(R.id.ll_bt_cancel);
        line.setBackgroundResource(R.drawable.button_dialog_left_both);
        title.setVisibility(View.GONE);
        TextView title3 =(TextView)mContentView.findViewById(R.id.title3);
        title3.setVisibility(View.VISIBLE);
        title3.setText(stringId);
    }
    /**
     * Like setNobitmap, but leaves the cancel container's background untouched.
     */
    public void setTwoNobitmap(int stringId){
        TextView title = (TextView)mContentView.findViewById(R.id.title);
        TextView message = (TextView)mContentView.findViewById(R.id.message);
        message.setVisibility(View.GONE);

        title.setVisibility(View.GONE);
        TextView title3 =(TextView)mContentView.findViewById(R.id.title3);
        title3.setVisibility(View.VISIBLE);
        title3.setText(stringId);
    }

    public CustomAlertDialog setNegativeButton(int StringId, View.OnClickListener negativeListener) {
        String cancelStr = mcontext.getResources().getString(StringId);
        this.initCancelBtn(negativeListener, cancelStr);
        return this;
    }

    public void setMessage(CharSequence msg) {
        TextView message = (TextView)mContentView.findViewById(R.id.message);
        message.setText(msg);
    }

    public void setMessageGravity(int gravity) {
        TextView message = (TextView)mContentView.findViewById(R.id.message);
        message.setGravity(gravity);
    }

    /**
     * Loads the string through the context so the text goes through the CharSequence overload.
     */
    public void setMessage(int msgId) {
        this.setMessage(mcontext.getString(msgId));
    }

    /**
     * A String argument picks this overload over Dialog.setTitle(CharSequence), so the text lands
     * in the layout's title view rather than the window title.
     */
    public void setTitle(String msg) {
        TextView title = (TextView)mContentView.findViewById(R.id.title);
        title.setText(msg);
    }

    /**
     * Overriding the int version routes resource-id titles to the layout's title view as well.
     */
    @Override
    public void setTitle(int msgId) {
        this.setTitle(mcontext.getString(msgId));
    }

    /**
     * Shows the ok/cancel row and hides the single and stacked groups, then labels and shows the
     * ok entry; the listener goes on the container, so its whole area is clickable. The cancel
     * entry keeps whatever visibility the layout or an earlier initCancelBtn gave it.
     */
    private void initOkBtn(View.OnClickListener positiveListener, String okStr) {
        View llOK = mContentView.findViewById(R.id.ll_bt_ok);
        View llOkAndCancle = mContentView.findViewById(R.id.linear_two);
        llOkAndCancle.setVisibility(View.VISIBLE);
        View llSingle = mContentView.findViewById(R.id.ll_bt_single);
        llSingle.setVisibility(View.GONE);
        View twoLine = mContentView.findViewById(R.id.two_line);
        twoLine.setVisibility(View.GONE);
        TextView btOK = (TextView)mContentView.findViewById(R.id.bt_ok);
        TextView btCancel = (TextView)mContentView.findViewById(R.id.bt_cancel);
        btOK.setText(okStr);
        llOK.setVisibility(View.VISIBLE);
        btOK.setVisibility(View.VISIBLE);
        llOK.setOnClickListener(positiveListener);
        if (btOK.getVisibility()== View.VISIBLE && btCancel.getVisibility()== View.VISIBLE) {
        }
    }
    /**
     * Hides the ok/cancel row and the single button and shows the stacked group; unlike the row
     * buttons, the listener is set on the TextView itself.
     */
    private void initTop(View.OnClickListener positiveListener, String okStr) {
        View llOK = mContentView.findViewById(R.id.ll_bt_ok);
        View llOkAndCancle = mContentView.findViewById(R.id.linear_two);
        llOkAndCancle.setVisibility(View.GONE);
        View llSingle = mContentView.findViewById(R.id.ll_bt_single);
        llSingle.setVisibility(View.GONE);
        View twoLine = mContentView.findViewById(R.id.two_line);
        twoLine.setVisibility(View.VISIBLE);
        TextView top = (TextView)mContentView.findViewById(R.id.two_line_top);
        top.setText(okStr);
        top.setOnClickListener(positiveListener);
    }
    /**
     * Mirror of initTop for the lower entry of the stacked group.
     */
    private void initBottom(View.OnClickListener positiveListener, String okStr) {
        View llOK = mContentView.findViewById(R.id.ll_bt_ok);
        View llOkAndCancle = mContentView.findViewById(R.id.linear_two);
        llOkAndCancle.setVisibility(View.GONE);
        View llSingle = mContentView.findViewById(R.id.ll_bt_single);
        llSingle.setVisibility(View.GONE);
        View twoLine = mContentView.findViewById(R.id.two_line);
        twoLine.setVisibility(View.VISIBLE);
        TextView bottom = (TextView)mContentView.findViewById(R.id.two_line_bottom);
        bottom.setText(okStr);
        bottom.setOnClickListener(positiveListener);
    }
    /**
     * Mirror of initOkBtn for the cancel entry; calling both leaves the row showing two buttons,
     * while a later single or stacked setter hides the row again.
     */
    private void initCancelBtn(View.OnClickListener negativeListener, String cancelStr) {
        View llCancel = mContentView.findViewById(R.id.ll_bt_cancel);
        View llOkAndCancle = mContentView.findViewById(R.id.linear_two);
        llOkAndCancle.setVisibility(View.VISIBLE);
        View llSingle = mContentView.findViewById(R.id.ll_bt_single);
        llSingle.setVisibility(View.GONE);
        View twoLine = mContentView.findViewById(R.id.two_line);
        twoLine.setVisibility(View.GONE);
        TextView btOK = (TextView)mContentView.findViewById(R.id.bt_ok);
        TextView btCancel = (TextView)mContentView.findViewById(R.id.bt_cancel);
        btCancel.setText(cancelStr);
        llCancel.setVisibility(View.VISIBLE);
        btCancel.setVisibility(View.VISIBLE);
        llCancel.setOnClickListener(negativeListener);
        if (btOK.getVisibility()== View.VISIBLE && btCancel.getVisibility()== View.VISIBLE) {
        }
    }

    /**
     * Shows only the single-button container, hiding the other two groups, and binds the listener
     * to that container.
     */
    private void initSinglesBtn(View.OnClickListener singleListener, String singleStr) {
        View twoLine = mContentView.findViewById(R.id.two_line);
        twoLine.setVisibility(View.GONE);
        View llOkAndCancle = mContentView.findViewById(R.id.linear_two);
        llOkAndCancle.setVisibility(View.GONE);
        View llSingle = mContentView.findViewById(R.id.ll_bt_single);
        TextView btSingle = (TextView)mContentView.findViewById(R.id.bt_single);
        btSingle.setText(singleStr);
        llSingle.setVisibility(View.VISIBLE);
        llSingle.setOnClickListener(singleListener);
    }

    /**
     * Toggles only the ok container; the row's own visibility is unchanged, so hiding ok in a
     * shown row leaves just the cancel entry.
     */
    public void setOKBtnVisable(boolean isVisable) {
        View llOK = mContentView.findViewById(R.id.ll_bt_ok);
        if (isVisable) {
            llOK.setVisibility(View.VISIBLE);
        } else {
            llOK.setVisibility(View.GONE);
        }
    }

    /**
     * Toggles only the cancel container, the counterpart of setOKBtnVisable.
     */
    public void setCancleBtnVisable(boolean isVisable) {
        View llCancel = mContentView.findViewById(R.id.ll_bt_cancel);
        if (isVisable) {
            llCancel.setVisibility(View.VISIBLE);
        } else {
            llCancel.setVisibility(View.GONE);
        }
    }


}
