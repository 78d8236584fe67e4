package com.gardatra.user;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.time.Duration;
import java.util.function.BooleanSupplier;

/**
 * The app's requests run on a background thread and answer on the main looper, which Robolectric
 * keeps paused on its own clock: these run the looper, moving its clock on with real time, while the
 * server replacement answers.
 */
public final class TestSupport {
	private TestSupport() {
	}

	/** Runs the main looper until done holds, failing after twenty seconds. */
	public static void waitFor(BooleanSupplier done) {
		long end = System.currentTimeMillis() + 20000;
		while (true) {
			step();
			if (done.getAsBoolean()) {
				return;
			}
			// Checked after done, so a condition met on the last step still passes.
			if (System.currentTimeMillis() > end) {
				fail("timed out waiting for the app");
			}
		}
	}

	/** Runs the main looper for the given time, for answers that change nothing a test can wait on. */
	public static void idleFor(long millis) {
		long end = System.currentTimeMillis() + millis;
		// do-while runs at least one step, even for 0 milliseconds.
		do {
			step();
		} while (System.currentTimeMillis() < end);
	}

	private static void step() {
		// 10 ms of looper clock, then 10 ms of real sleep, keeps the two clocks roughly in step
		// while the server thread answers.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
		try {
			Thread.sleep(10);
		} catch (InterruptedException e) {
			// Restores the interrupt flag instead of dropping it.
			Thread.currentThread().interrupt();
		}
	}
}
