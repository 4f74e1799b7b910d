/*
 * Blinks the camera flash from its own thread using the legacy android.hardware.Camera API. The
 * constructor opens the camera and starts preview. run() then alternates turnFlashOn and
 * turnFlashOff, sleeping onTime and offTime milliseconds after each, either for blinkCount cycles
 * or, when blinkCount is 0, until stop() is called. stop() only sets a flag, so the loop ends
 * after the current cycle; run then turns the flash off, releases the camera and clears running.
 */
package com.ln.flashalert;

import android.hardware.Camera;
import android.os.SystemClock;
import android.util.Log;

public class FlashBlinker implements Runnable {
    private Camera camera = null;
    private Camera.Parameters cameraParams;
    /**
     * Tracks the last flash mode set, so repeated on or off calls skip redundant setParameters
     * calls.
     */
    private boolean torchOn = false;
    /**
     * Written by the thread calling stop() and read by the blinking thread, hence volatile.
     */
    private volatile boolean stopRequested = false;
    /**
     * Cleared when run ends.
     */
    public volatile boolean running = true;

    // Passed in values
    private int onTime = 200;
    private int offTime = 200;
    private int blinkCount = 0;

    /**
     * The camera is opened here, on whichever thread constructs the object, not in run; a failure
     * is only logged.
     */
    public FlashBlinker(int onMs, int offMs, int numBlinks) {
        onTime = onMs;
        offTime = offMs;
        blinkCount = numBlinks;
        openCamera();
    }

    private void openCamera() {

        if (this.camera == null) {
            try {
                this.camera = Camera.open();

                this.cameraParams = this.camera.getParameters();

                this.camera.startPreview();
            } catch (RuntimeException ex) {
                Log.e("Camera Error. Failed to Open. Error: ", ex.getMessage());
            }
        }
    }

    /**
     * This turns false when run ends, and as soon as stop is called, before the thread has
     * actually finished.
     */
    public boolean isRunning() {
        return running && !stopRequested;

    }

    public void stop() {
        stopRequested = true;
    }

    public void turnFlashOff() {
        if (torchOn == false) {
            return;
        }

        // Without an opened camera and its parameters there is nothing to switch, so the call does
        // nothing.
        if ((camera == null) || (cameraParams == null)) {
            return;
        }

        cameraParams.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
        camera.setParameters(cameraParams);
        torchOn = false;

    }

    public void turnFlashOn() {
        if (torchOn == true) {
            return;
        }

        if ((camera == null) || (cameraParams == null)) {
            return;
        }

        cameraParams.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
        camera.setParameters(cameraParams);
        torchOn = true;

    }

    @Override
    public void run() {

        if (blinkCount == 0) // Loop until stopped
        {
            while (true) {
                if (stopRequested == true) {
                    break;
                }
                this.turnFlashOn();
                SystemClock.sleep(onTime);
                this.turnFlashOff();
                SystemClock.sleep(offTime);
            }
        } else {
            // A finite count also honours stop; for example, 3 blinks at 500/500 ms take about 3 s
            // unless stopped sooner.
            for (int count = 0; (stopRequested == false) && (count < blinkCount); count++) {
                this.turnFlashOn();
                SystemClock.sleep(onTime);
                this.turnFlashOff();
                SystemClock.sleep(offTime);
            }
        }

        // Ensure the flash is off
        this.turnFlashOff();

        // The camera is freed only here, at the end of run, so it stays held for the whole
        // blinking period.
        if (this.camera != null) {
            this.camera.stopPreview();
            this.camera.release();
        }
        // Cleared last, so anyone polling running sees false only after the camera has been
        // released.
        running = false;
    }
}
