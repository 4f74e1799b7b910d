/*
 * A Runnable that requests a redraw of its RippleView each time it runs.
 */
package com.ln.flashalert;

class RippleInvalidator implements Runnable {

    RippleInvalidator(RippleView view) {
        this.view = view;
    }

    @Override
    public void run() {
        this.view.invalidate();
    }

    private final RippleView view;
}
