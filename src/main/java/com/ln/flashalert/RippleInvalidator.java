package com.ln.flashalert;

/**
 * Posted so the ripple view redraws itself on a later pass.
 */
class RippleInvalidator implements Runnable {

    RippleInvalidator(RippleView view1) {
        this.view = view1;
    }

    @Override
    public void run() {
        this.view.invalidate();
    }

    private final RippleView view;
}
