package com.ralsario.jingjiren.utils;

import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.view.View;

public class ViewSetFilterUtil {

    /**
     * Gives the view pressed feedback: its background is darkened while it is touched. The touch
     * is not consumed, so click listeners still fire.
     */
    public static void setefaultFilterColor(View view) {
        view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                Drawable background = v.getBackground();
                if (background != null) {
                    switch (event.getAction()) {
                        case MotionEvent.ACTION_DOWN:
                            background.setColorFilter(Color.GRAY, PorterDuff.Mode.MULTIPLY);
                            break;
                        case MotionEvent.ACTION_UP:
                        case MotionEvent.ACTION_CANCEL:
                            background.clearColorFilter();
                            break;
                    }
                }
                return false;
            }
        });
    }
}
