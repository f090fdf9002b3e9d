/*
 * The wheel's position is the single value offset. Drags change it directly through the
 * GestureDetector; flings and snaps run on an OverScroller whose position computeScroll copies
 * into offset on every frame. settling records that the scroller is driving, so lifting the finger
 * after a fling does not snap early; when the scroller stops, snap either starts a short glide to
 * the nearest item or reports it. onDraw works out from offset alone which items to draw and
 * where, wrapping indexes with a floor modulo while looping.
 */
package com.example.mylibrary;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.OverScroller;

import java.util.ArrayList;

/**
 * A wheel of text items. Dragging or flinging turns it; when it comes to rest it snaps to the
 * nearest item, which is drawn in the middle band and reported to the LoopListener. By default
 * the items repeat endlessly; setNotLoop stops the wheel at the first and last item.
 */
public class LoopView extends View {

    private static final int VISIBLE_ITEMS = 7;

    private ArrayList<String> items = new ArrayList<String>();
    private boolean loop = true;
    private LoopListener listener;
    /** How far the wheel is turned, in pixels: item i is in the middle at i * itemHeight. */
    private float offset;
    private final float itemHeight;
    private final Paint centerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint outerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint linePaint = new Paint();
    private final OverScroller scroller;
    private final GestureDetector gestureDetector;
    private boolean settling;

    public LoopView(Context context) {
        this(context, null);
    }

    public LoopView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float textSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 18, getResources().getDisplayMetrics());
        // Each row is 2.2 times the 18 sp text size, which leaves space between the lines of text.
        itemHeight = textSize * 2.2f;
        centerPaint.setTextSize(textSize);
        centerPaint.setColor(Color.parseColor("#313131"));
        centerPaint.setTextAlign(Paint.Align.CENTER);
        outerPaint.setTextSize(textSize);
        outerPaint.setColor(Color.parseColor("#afafaf"));
        outerPaint.setTextAlign(Paint.Align.CENTER);
        linePaint.setColor(Color.parseColor("#d5d5d5"));
        scroller = new OverScroller(context);
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                // A touch stops any running fling or snap where it is.
                scroller.forceFinished(true);
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                // distanceY is positive when the finger moves up, so dragging up turns to later
                // items. A non-looping wheel stays between 0 and maxOffset.
                offset = clamp(offset + distanceY);
                invalidate();
                return true;
            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                // A looping wheel gets half the int range as bounds, which a fling never reaches;
                // a non-looping one stops at the first and last item.
                int min = loop ? Integer.MIN_VALUE / 2 : 0;
                int max = loop ? Integer.MAX_VALUE / 2 : (int) maxOffset();
                // The velocity is negated to match onScroll: an upward fling has a negative
                // velocityY and must raise offset.
                scroller.fling(0, (int) offset, 0, (int) -velocityY, 0, 0, min, max);
                // onTouchEvent sees this flag on the same ACTION_UP and leaves the snap to
                // computeScroll.
                settling = true;
                invalidate();
                return true;
            }
        });
    }

    public void setNotLoop() {
        loop = false;
    }

    public void setListener(LoopListener listener) {
        this.listener = listener;
    }

    public void setArrayList(ArrayList<String> list) {
        // The list is kept, not copied, so later changes to it show on the next draw; null gives
        // an empty wheel.
        items = list == null ? new ArrayList<String>() : list;
        invalidate();
    }

    /**
     * Shows the given item in the middle, without telling the listener.
     */
    public void setInitPosition(int position) {
        scroller.forceFinished(true);
        offset = position * itemHeight;
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The wanted height is seven rows; resolveSize keeps it within the parent's limits.
        int height = resolveSize((int) (itemHeight * VISIBLE_ITEMS), heightMeasureSpec);
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec), height);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The detector runs first, so a fling found on this ACTION_UP sets settling before the
        // check below.
        gestureDetector.onTouchEvent(event);
        int action = event.getActionMasked();
        // A drag that ends without a fling snaps as soon as the finger lifts.
        if ((action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) && !settling) {
            snap();
        }
        return true;
    }

    @Override
    public void computeScroll() {
        // Called while drawing: each frame copies the scroller's position into offset and asks for
        // another frame; once the scroller stops with settling set, snap runs.
        if (scroller.computeScrollOffset()) {
            offset = scroller.getCurrY();
            invalidate();
        } else if (settling) {
            settling = false;
            snap();
        }
    }

    /**
     * Turns the wheel to the nearest item, or reports it when already there.
     */
    private void snap() {
        // With itemHeight 100 and offset 260, nearest is 3 and target 300; the 40 px gap starts a
        // 200 ms glide, and the snap at its end finds a gap under 1 px and reports the item.
        int nearest = Math.round(offset / itemHeight);
        int target = (int) (nearest * itemHeight);
        // Scroller positions are whole pixels, so a gap under 1 px counts as already there.
        if (Math.abs(target - offset) >= 1) {
            scroller.startScroll(0, (int) offset, 0, target - (int) offset, 200);
            settling = true;
            invalidate();
            return;
        }
        offset = target;
        int n = items.size();
        if (n == 0) {
            return;
        }
        if (listener != null) {
            // The floor modulo maps a wheel turned back past the first item onto the list: nearest
            // -1 with 5 items gives (-1 % 5 + 5) % 5 = 4, the last item.
            listener.onItemSelect(((nearest % n) + n) % n);
        }
    }

    private float maxOffset() {
        // An empty list gives 0, so a non-looping empty wheel cannot move.
        return Math.max(0, items.size() - 1) * itemHeight;
    }

    private float clamp(float value) {
        return loop ? value : Math.max(0, Math.min(maxOffset(), value));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int n = items.size();
        float centerY = getHeight() / 2f;
        float half = itemHeight / 2;
        canvas.drawLine(0, centerY - half, getWidth(), centerY - half, linePaint);
        canvas.drawLine(0, centerY + half, getWidth(), centerY + half, linePaint);
        if (n == 0) {
            return;
        }
        int middle = Math.round(offset / itemHeight);
        // Rows on each side of the middle needed to fill half the height: height 700 with
        // itemHeight 100 gives centerY 350 and reach 4, so nine rows are drawn and the outer ones
        // are partly cut off.
        int reach = (int) Math.ceil(centerY / itemHeight);
        for (int i = middle - reach; i <= middle + reach; i++) {
            // Outside the list a non-looping wheel leaves rows blank instead of wrapping.
            if (!loop && (i < 0 || i >= n)) {
                continue;
            }
            String text = items.get(((i % n) + n) % n);
            // Item i sits at the center exactly when offset equals i * itemHeight.
            float y = centerY + i * itemHeight - offset;
            Paint paint = i == middle ? centerPaint : outerPaint;
            // ascent is negative, so this shift puts the middle of the glyphs, not the baseline,
            // on the row's center.
            float baseline = y - (paint.descent() + paint.ascent()) / 2;
            canvas.drawText(text, getWidth() / 2f, baseline, paint);
        }
    }
}
