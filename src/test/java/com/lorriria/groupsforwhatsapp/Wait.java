/*
 * Polls the condition up to 200 times, idling the main looper before each check and sleeping 50 ms
 * between checks, so a background task gets about 10 seconds before the test fails.
 */
package com.lorriria.groupsforwhatsapp;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.util.function.BooleanSupplier;

/** Runs the main looper until a background task's result shows on the screen. */
final class Wait {

    private Wait() {
    }

    static void until(BooleanSupplier shown) throws InterruptedException {
        for (int i = 0; i < 200; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (shown.getAsBoolean()) {
                return;
            }
            Thread.sleep(50);
        }
        fail("the screen never showed the result");
    }
}
