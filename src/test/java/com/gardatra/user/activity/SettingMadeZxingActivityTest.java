/*
 * Opens SettingMadeZxingActivity, reads the bitmap from its QR image view and decodes it with
 * ZXing to check that it encodes SHARED_PAGE. Other share tests reuse SHARED_PAGE as the URL they
 * expect in a sent request.
 */
package com.gardatra.user.activity;

import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

import com.gardatra.user.ServerTest;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SettingMadeZxingActivityTest extends ServerTest {
	/** The page that ShareWCdialog shares */
	static final String SHARED_PAGE = "http://share.example/index.php/Mobile/Share/index?client_type=1";
	@Test
	public void showsAQrCodeOfTheSharedPage() throws Exception {
		SettingMadeZxingActivity qr = Robolectric.buildActivity(SettingMadeZxingActivity.class).setup().get();
		Bitmap image = ((BitmapDrawable) ((ImageView) qr.findViewById(R.id.iv_qr_image)).getDrawable()).getBitmap();
		// Copies every pixel row by row, using the image width as the stride, into the ARGB array
		// that RGBLuminanceSource expects; HybridBinarizer then turns it into black and white for
		// the reader.
		int[] pixels = new int[image.getWidth() * image.getHeight()];
		image.getPixels(pixels, 0, image.getWidth(), 0, 0, image.getWidth(), image.getHeight());
		BinaryBitmap code = new BinaryBitmap(new HybridBinarizer(
				new RGBLuminanceSource(image.getWidth(), image.getHeight(), pixels)));
		// decode throws if no code is found, which fails the test through the throws clause.
		assertEquals(SHARED_PAGE, new QRCodeReader().decode(code).getText());
	}
}
