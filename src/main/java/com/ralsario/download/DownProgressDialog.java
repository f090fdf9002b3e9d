package com.ralsario.download;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * The download progress dialog: title, two tip lines, a progress bar with size text, percent /
 * speed / time left, and the pause-continue (btn_OK) and cancel (btn_Cancle) buttons, whose
 * listeners the caller sets. The views exist from the constructor on, so setters work before show().
 */
public class DownProgressDialog extends Dialog {
    public Button btn_OK;
    public Button btn_Cancle;
    private TextView tvTitle, tvTip1, tvTip2, tvProgress, tvLeft, tvMiddle, tvRight;
    private ProgressBar progressBar;
    private View buttonRow;

    public DownProgressDialog(Activity activity, int theme) {
        super(activity, theme);
        setContentView(R.layout.down_progress_dialog);
        tvTitle = (TextView) findViewById(R.id.down_title);
        tvTip1 = (TextView) findViewById(R.id.down_tip1);
        tvTip2 = (TextView) findViewById(R.id.down_tip2);
        progressBar = (ProgressBar) findViewById(R.id.down_progressbar);
        tvProgress = (TextView) findViewById(R.id.down_progress_text);
        tvLeft = (TextView) findViewById(R.id.down_progress_left);
        tvMiddle = (TextView) findViewById(R.id.down_progress_middle);
        tvRight = (TextView) findViewById(R.id.down_progress_right);
        buttonRow = findViewById(R.id.down_buttons);
        btn_OK = (Button) findViewById(R.id.down_btn_ok);
        btn_Cancle = (Button) findViewById(R.id.down_btn_cancel);
    }

    /**
     * Shows or hides the pause and cancel buttons (hidden for a forced update).
     */
    public void setbShowButton(boolean show) {
        buttonRow.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    public void SetDialogTitel(String title) {
        tvTitle.setText(title);
    }

    public void SetTipText1(String text) {
        tvTip1.setText(text);
    }

    public void SetTipText2(String text) {
        tvTip2.setText(text);
    }

    public void SetProgressBarMax(int max) {
        progressBar.setMax(max);
    }

    public void SetProgress(int progress) {
        progressBar.setProgress(progress);
    }

    public void setProgresstext(String text) {
        tvProgress.setText(text);
    }

    public void setProgressLeft(String text) {
        tvLeft.setText(text);
    }

    public void setProgressMiddle(String text) {
        tvMiddle.setText(text);
    }

    public void setProgressRight(String text) {
        tvRight.setText(text);
    }
}
