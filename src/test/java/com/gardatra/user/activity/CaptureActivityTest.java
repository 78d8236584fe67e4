/*
 * Runs the scan screen with Robolectric's camera shadow. The test calls the preview surface
 * callbacks itself so the screen opens the camera and starts previewing, then feeds it NV21 frames
 * built by frame(). A blank frame must leave the preview running with no dialog. A frame holding a
 * QR code must show its text in an alert and release the camera, and the activity finishes only
 * after the positive button.
 */
package com.gardatra.user.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.hardware.Camera;
import android.os.Looper;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.gardatra.user.ServerTest;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.util.ReflectionHelpers;

import java.util.Arrays;

/** Scanning: Robolectric's camera stands in for the phone's, the test hands it preview frames. */
@RunWith(RobolectricTestRunner.class)
public class CaptureActivityTest extends ServerTest {
	/** An NV21 preview frame, white, with a QR code of text in its middle (or none when text is null). */
	private static byte[] frame(Camera.Size size, String text) throws Exception {
		// NV21 holds width*height luma bytes followed by half as many interleaved chroma bytes.
		// For a 640x480 preview that is 307200 + 153600 = 460800 bytes.
		byte[] nv21 = new byte[size.width * size.height * 3 / 2];
		Arrays.fill(nv21, (byte) 255);
		// Luma 255 makes every pixel white, and chroma 128 is the neutral value, so the frame has
		// no colour cast.
		Arrays.fill(nv21, size.width * size.height, nv21.length, (byte) 128);
		if (text != null) {
			// The code takes three quarters of the shorter edge and is centred. For 640x480 the
			// side is 360, left is (640-360)/2 = 140 and top is (480-360)/2 = 60.
			int side = Math.min(size.width, size.height) * 3 / 4;
			BitMatrix code = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, side, side);
			int left = (size.width - side) / 2, top = (size.height - side) / 2;
			for (int y = 0; y < side; y++) {
				for (int x = 0; x < side; x++) {
					if (code.get(x, y)) {
						// Only luma bytes are written: each set module becomes black, while unset
						// ones, including the writer's quiet margin, stay white.
						nv21[(top + y) * size.width + left + x] = 0;
					}
				}
			}
		}
		return nv21;
	}

	@Test
	public void aCodeInFrontOfTheCameraIsShown() throws Exception {
		CaptureActivity scan = Robolectric.buildActivity(CaptureActivity.class).setup().get();
		// the system gives the preview its surface
		ShadowSurfaceView.FakeSurfaceHolder holder = shadowOf((SurfaceView) scan.findViewById(R.id.preview_view)).getFakeSurfaceHolder();
		// Robolectric does not create the preview surface by itself, so each registered callback
		// is told that it exists; the screen opens the camera in response.
		for (SurfaceHolder.Callback callback : holder.getCallbacks()) {
			callback.surfaceCreated(holder);
		}
		// The screen keeps its camera in a private field, so the test reads it through reflection.
		Camera camera = ReflectionHelpers.getField(scan, "camera");
		assertTrue(shadowOf(camera).isPreviewing());
		// Frames are built at the preview size the screen configured, so the decoder reads them
		// with matching dimensions.
		Camera.Size size = camera.getParameters().getPreviewSize();

		shadowOf(camera).invokePreviewCallback(frame(size, null));
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
		assertTrue(shadowOf(camera).isPreviewing());

		shadowOf(camera).invokePreviewCallback(frame(size, "http://test.example/index.php/company/101"));
		AlertDialog result = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("http://test.example/index.php/company/101", shadowOf(result).getMessage().toString());
		// After a decode, the camera is released while the dialog waits and the activity stays
		// open.
		assertTrue(shadowOf(camera).isReleased());
		assertFalse(scan.isFinishing());
		result.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Idling the main looper runs any work the click posted before isFinishing is checked.
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(scan.isFinishing());
	}
}
