// Stand-in for the flowlayout widget library, which no registry serves; written from this app's
// callers. A FlowLayout of tags from a TagAdapter; a click toggles the tag's selection, then tells
// the OnSelectListener and the OnTagClickListener.
package com.zhy.view.flowlayout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import java.util.HashSet;
import java.util.Set;

public class TagFlowLayout extends FlowLayout {

    public interface OnTagClickListener {
        boolean onTagClick(View view, int position, FlowLayout parent);
    }

    public interface OnSelectListener {
        void onSelected(Set<Integer> selectPosSet);
    }

    private final Set<Integer> selected = new HashSet<Integer>();
    private OnTagClickListener onTagClickListener;
    private OnSelectListener onSelectListener;

    public TagFlowLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnTagClickListener(OnTagClickListener listener) {
        onTagClickListener = listener;
    }

    public void setOnSelectListener(OnSelectListener listener) {
        onSelectListener = listener;
    }

    /**
     * Replaces all tags with the adapter's and clears the selection. Each tag view is put in a
     * TagView that takes over its size and margins.
     */
    @SuppressWarnings("unchecked")
    public void setAdapter(TagAdapter adapter) {
        removeAllViews();
        selected.clear();
        for (int i = 0; i < adapter.getCount(); i++) {
            final View tag = adapter.getView(this, i, adapter.getItem(i));
            final int position = i;
            TagView tagView = new TagView(getContext());
            ViewGroup.LayoutParams tagLp = tag.getLayoutParams();
            MarginLayoutParams lp = tagLp == null ? (MarginLayoutParams) generateDefaultLayoutParams()
                    : (MarginLayoutParams) generateLayoutParams(tagLp);
            tag.setDuplicateParentStateEnabled(true);
            tagView.addView(tag, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
            addView(tagView, lp);
            tagView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Selection in this stub has no upper limit, so any number of tags can be
                    // selected. The library's TagFlowLayout reads a max_select attribute, and with
                    // max_select of 1 it moves the single selection to the clicked tag.
                    setChecked(position, !selected.contains(position));
                    if (onSelectListener != null) {
                        onSelectListener.onSelected(getSelectedList());
                    }
                    if (onTagClickListener != null) {
                        onTagClickListener.onTagClick(tag, position, TagFlowLayout.this);
                    }
                }
            });
        }
    }

    /** The selected positions (a copy). */
    public Set<Integer> getSelectedList() {
        return new HashSet<Integer>(selected);
    }

    public void setSelectedAll() {
        for (int i = 0; i < getChildCount(); i++) {
            setChecked(i, true);
        }
    }

    public void setDelSelectedAll() {
        for (int i = 0; i < getChildCount(); i++) {
            setChecked(i, false);
        }
    }

    public void addSelectSet(int position) {
        setChecked(position, true);
    }

    public void removeSelectSet(int position) {
        setChecked(position, false);
    }

    private void setChecked(int position, boolean checked) {
        if (checked) {
            selected.add(position);
        } else {
            selected.remove(position);
        }
        ((TagView) getChildAt(position)).setChecked(checked);
    }
}
