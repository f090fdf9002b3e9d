/*
 * Keeps a checked flag, adds state_checked to the drawable state so checked selectors apply, and
 * pushes each change down to nested Checkable views. setChecked is the single entry point, and
 * toggle goes through it.
 */
package com.ralsario.jingjiren.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Checkable;
import android.widget.LinearLayout;

/**
 * LinearLayout with a checked state: it shows state_checked and passes the state on to its
 * Checkable children.
 */
public class CheckableLinearLayout extends LinearLayout implements Checkable {
    /**
     * Shared with CheckableRelativeLayout, which merges the same one-entry set.
     */
    static final int[] CHECKED_STATE_SET = {android.R.attr.state_checked};
    private boolean mChecked;

    public CheckableLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean isChecked() {
        return mChecked;
    }

    @Override
    public void setChecked(boolean checked) {
        mChecked = checked;
        // Rebuilds the drawable state through onCreateDrawableState below.
        refreshDrawableState();
        setChildrenChecked(this, checked);
    }

    @Override
    public void toggle() {
        setChecked(!mChecked);
    }

    @Override
    protected int[] onCreateDrawableState(int extraSpace) {
        // Asks for one extra slot so that mergeDrawableStates has room for state_checked.
        int[] state = super.onCreateDrawableState(extraSpace + 1);
        if (mChecked) {
            mergeDrawableStates(state, CHECKED_STATE_SET);
        }
        return state;
    }

    /** Sets the state on every Checkable descendant of group. */
    static void setChildrenChecked(ViewGroup group, boolean checked) {
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            // A Checkable child stops the descent, so its own children are left to it.
            if (child instanceof Checkable) {
                ((Checkable) child).setChecked(checked);
            } else if (child instanceof ViewGroup) {
                setChildrenChecked((ViewGroup) child, checked);
            }
        }
    }
}
