/*
 * Gives a RelativeLayout the same checked-state behaviour as CheckableLinearLayout, reusing its
 * child walk and its state set. setChecked stores the flag, refreshes the drawable state and
 * checks nested Checkable views.
 */
package com.ralsario.jingjiren.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Checkable;
import android.widget.RelativeLayout;

/**
 * RelativeLayout row for choice-mode ListViews: the list's checked state goes to the row's
 * Checkable children (such as an InertCheckBox).
 */
public class CheckableRelativeLayout extends RelativeLayout implements Checkable {
    private boolean mChecked;

    public CheckableRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean isChecked() {
        return mChecked;
    }

    @Override
    public void setChecked(boolean checked) {
        mChecked = checked;
        refreshDrawableState();
        // Walks this layout's children and stops at the first Checkable on each branch.
        CheckableLinearLayout.setChildrenChecked(this, checked);
    }

    @Override
    public void toggle() {
        setChecked(!mChecked);
    }

    @Override
    protected int[] onCreateDrawableState(int extraSpace) {
        // The +1 leaves room for the merged state_checked entry.
        int[] state = super.onCreateDrawableState(extraSpace + 1);
        if (mChecked) {
            mergeDrawableStates(state, CheckableLinearLayout.CHECKED_STATE_SET);
        }
        return state;
    }
}
