package com.ln.flashalert;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.FrameLayout;

/**
 * A button layout that draws a circle growing from the touch point and reports taps and long
 * presses to its OnClickListener.
 */
public class RippleView extends FrameLayout {
    private final GestureDetector gestureDetector;
    private final RippleInvalidator invalidator = new RippleInvalidator(this);
    private final Paint paint = new Paint();
    private float rippleX;
    private float rippleY;
    // -1 while no ripple is drawn
    private float radius = -1;

    public RippleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setWillNotDraw(false);
        // Black at alpha 0x40 of 0xff, so about a quarter opaque over the children.
        paint.setColor(0x40000000);
        gestureDetector = new GestureDetector(context, new RippleGestureListener(this));
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The gesture listener consumes a tap on its up event; a long press reports itself.
        if (gestureDetector.onTouchEvent(event) && event.getAction() == MotionEvent.ACTION_UP) {
            startRipple(event);
            notifyClick(false);
        }
        // Always consumes the event, so the detector also receives the move and up events that
        // follow a down.
        return true;
    }

    public void startRipple(MotionEvent event) {
        rippleX = event.getX();
        rippleY = event.getY();
        // Restarts from zero even if an earlier ripple is still growing.
        radius = 0;
        invalidate();
    }

    /**
     * A long press is reported as a click too.
     */
    public void notifyClick(boolean longPress) {
        performClick();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (radius < 0) {
            return;
        }
        canvas.drawCircle(rippleX, rippleY, radius, paint);
        // A 200 x 100 view grows 200 / 10 + 1 = 21 px a frame; past the diagonal of about 223.6
        // after 11 frames.
        radius += Math.max(getWidth(), getHeight()) / 10f + 1;
        if (radius > Math.hypot(getWidth(), getHeight())) {
            radius = -1;
        }
        // Posted again even after the ripple ends, so one more draw wipes the last circle.
        postDelayed(invalidator, 16);
    }
}
