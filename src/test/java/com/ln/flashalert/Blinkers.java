package com.ln.flashalert;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.hardware.Camera;

import org.robolectric.util.ReflectionHelpers;

/**
 * Waits on a blinker's own thread and reads the camera it opened.
 */
public final class Blinkers {
    private Blinkers() {
    }

    public static void awaitTorch(FlashBlinker blinker) throws InterruptedException {
        // Reads FlashBlinker's private field camera by name; renaming that field breaks these
        // helpers.
        Camera camera = ReflectionHelpers.getField(blinker, "camera");
        String mode = null;
        // The torch is switched on the blinker's own thread, so this polls up to 5000 times with 1
        // ms sleeps.
        for (int i = 0; i < 5000 && !Camera.Parameters.FLASH_MODE_TORCH.equals(
                mode = camera.getParameters().getFlashMode()); i++) {
            Thread.sleep(1);
        }
        assertEquals(Camera.Parameters.FLASH_MODE_TORCH, mode);
    }

    /** Waits for run to end, then checks that the torch is off and the camera released. */
    public static void awaitEnd(FlashBlinker blinker) throws InterruptedException {
        // Same bound as awaitTorch; running is read straight from the blinker while its thread may
        // still be ending.
        for (int i = 0; i < 5000 && blinker.running; i++) {
            Thread.sleep(1);
        }
        assertFalse(blinker.isRunning());
        Camera camera = ReflectionHelpers.getField(blinker, "camera");
        assertEquals(Camera.Parameters.FLASH_MODE_OFF, camera.getParameters().getFlashMode());
        assertTrue(shadowOf(camera).isReleased());
    }
}
