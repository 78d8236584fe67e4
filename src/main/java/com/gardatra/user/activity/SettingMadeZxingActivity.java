/*
 * Shows a QR code for the share page address: findViewById sizes it from the screen width, and
 * createQRImage turns the zxing bit matrix into a black-and-white bitmap.
 */
package com.gardatra.user.activity;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

/**
 * 生成二维码: 显示分享页面(ShareWCdialog分享到微信的网页)的二维码
 */
public class SettingMadeZxingActivity extends BaseFragmentActivity implements View.OnClickListener {
	/** ShareWCdialog.wechatShare 分享的网页地址 */
	private static final String SHARE_URL = "http://share.example/index.php/Mobile/Share/index?client_type=1";
	private ImageView iv_qr_image;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.setting_zxing_main);
		findViewById();
	}

	public void findViewById() {
		findViewById(R.id.back).setOnClickListener(this);
		iv_qr_image = (ImageView) findViewById(R.id.iv_qr_image);
		// 二维码的边长为屏幕宽度的三分之二
		int size = getResources().getDisplayMetrics().widthPixels * 2 / 3;
		try {
			iv_qr_image.setImageBitmap(createQRImage(SHARE_URL, size));
		} catch (WriterException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 把内容编码成边长为size的黑白二维码图片
	 */
	public Bitmap createQRImage(String content, int size) throws WriterException {
		BitMatrix matrix = new QRCodeWriter().encode(content, BarcodeFormat.QR_CODE, size, size);
		int width = matrix.getWidth();
		int height = matrix.getHeight();
		// Pixels go row by row, the order createBitmap reads: (x=5, y=2) in a 720-wide matrix
		// lands at index 2*720+5 = 1445.
		int[] pixels = new int[width * height];
		for (int y = 0; y < height; y++) {
			for (int x = 0; x < width; x++) {
				pixels[y * width + x] = matrix.get(x, y) ? Color.BLACK : Color.WHITE;
			}
		}
		return Bitmap.createBitmap(pixels, width, height, Bitmap.Config.ARGB_8888);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		default:
			break;
		}
	}
}
