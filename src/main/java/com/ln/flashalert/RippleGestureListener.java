/*
 * Handles gestures for a RippleView. A long press starts the ripple from the press event and then
 * calls notifyClick(true) on the view. Single-tap-up and confirmed single taps both return true,
 * so the gesture detector treats those taps as consumed.
 */
package com.ln.flashalert;

import android.view.GestureDetector.SimpleOnGestureListener;
import android.view.MotionEvent;

class RippleGestureListener extends SimpleOnGestureListener {
    RippleGestureListener(RippleView view) {
        this.ripple = view;
    }

    @Override
    public void onLongPress(MotionEvent event) {
        super.onLongPress(event);
        // The ripple is started before the click is reported.
        ripple.startRipple(event);
        ripple.notifyClick(true);
    }

    @Override
    public boolean onSingleTapConfirmed(MotionEvent event) {
        return true;
    }

    @Override
    public boolean onSingleTapUp(MotionEvent event) {
        return true;
    }

    private final RippleView ripple;
}
