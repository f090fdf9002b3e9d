/*
 * A themed dialog that shows the punishment rules, colours one fixed range of the rule text with
 * the app's main colour, and closes when its acknowledge text is tapped. The views are built in
 * onCreate, so the layout is inflated when the dialog is first shown.
 */
package com.ralsario.jingjiren.views;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.ralsario.jingjiren.R;

/**
 * 功能描述:处罚规则对话框
 *
 */
public class PunishRuleDialog extends Dialog {

    private Context context;

    private LayoutInflater inflater;

    public PunishRuleDialog(Context context, int theme) {
        super(context, theme);
        this.context = context;
        inflater = LayoutInflater.from(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initViews();
    }

    private void initViews() {
        View view = inflater.inflate(R.layout.dialog_punish_rule, null);
        setContentView(view);
        TextView msg = (TextView) view.findViewById(R.id.tv_punish_rule);
        SpannableStringBuilder style = new SpannableStringBuilder(msg.getText().toString());
        ForegroundColorSpan redSpan = new ForegroundColorSpan(context.getResources().getColor(
                R.color.main_color));
        // Start 12 and end 19 (exclusive) colour the seven characters at indexes 12 to 18; the
        // layout's text must be at least 19 characters long or setSpan throws.
        style.setSpan(redSpan, 12, 19, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        msg.setText(style);

        TextView disbutton = (TextView) view.findViewById(R.id.tv_known);
        disbutton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

}
