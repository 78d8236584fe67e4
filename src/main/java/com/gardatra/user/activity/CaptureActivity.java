/*
 * Scans a QR code with the old Camera API. onResume opens the camera and registers this activity
 * as the preview callback, and the surface callbacks track whether the SurfaceView is ready.
 * startPreview runs from whichever of onResume and surfaceCreated comes second. Each frame goes to
 * onPreviewFrame, which hands its luminance to a QRCodeReader. The first decoded frame sets
 * decoded, releases the camera and shows the text in a dialog. The shared decoded flag stops both
 * later frames and later onResume calls.
 */
package com.gardatra.user.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.hardware.Camera;
import android.os.Bundle;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.gardatra.user.util.ToastHelper;

import java.io.IOException;

/**
 * 识别二维码: 相机预览的每一帧交给zxing识别, 识别出来后停止预览并显示内容
 */
public class CaptureActivity extends BaseFragmentActivity implements SurfaceHolder.Callback,
		Camera.PreviewCallback {
	private SurfaceView preview_view;
	private SurfaceHolder holder;
	private boolean hasSurface;
	private Camera camera;
	private Camera.Size previewSize;
	private QRCodeReader reader = new QRCodeReader();
	/** 已识别出结果, 不再识别后面的帧 */
	private boolean decoded;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.camera);
		findViewById();
	}

	public void findViewById() {
		preview_view = (SurfaceView) findViewById(R.id.preview_view);
		holder = preview_view.getHolder();
		holder.addCallback(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (decoded) {
			return;
		}
		try {
			// Camera.open returns null when the device has no back-facing camera and throws
			// RuntimeException when the camera is busy; both end in the toast and finish below.
			camera = Camera.open();
		} catch (RuntimeException e) {
			camera = null;
		}
		if (camera == null) {
			ToastHelper.show(getApplicationContext(), "无法打开相机");
			finish();
			return;
		}
		// 竖屏显示预览
		camera.setDisplayOrientation(90);
		// Read once here because onPreviewFrame needs the frame width and height to know how the
		// byte array is laid out.
		previewSize = camera.getParameters().getPreviewSize();
		camera.setPreviewCallback(this);
		// If the surface is not ready yet, surfaceCreated starts the preview instead.
		if (hasSurface) {
			startPreview();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Releasing on pause frees the camera for other apps; onResume opens it again unless a
		// code was already decoded.
		closeCamera();
	}

	private void startPreview() {
		try {
			camera.setPreviewDisplay(holder);
			camera.startPreview();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	private void closeCamera() {
		if (camera != null) {
			// The callback is removed before stopping so no frame arrives after release; camera
			// becomes null so a second call, as from onPause after a decode, does nothing.
			camera.setPreviewCallback(null);
			camera.stopPreview();
			camera.release();
			camera = null;
		}
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		hasSurface = true;
		if (camera != null) {
			startPreview();
		}
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		hasSurface = false;
	}

	/**
	 * 每一帧预览(NV21格式)用zxing识别
	 */
	@Override
	public void onPreviewFrame(byte[] data, Camera camera) {
		if (decoded) {
			return;
		}
		// NV21的前 宽*高 个字节是亮度, zxing只用亮度
		PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(data, previewSize.width,
				previewSize.height, 0, 0, previewSize.width, previewSize.height, false);
		BinaryBitmap bitmap = new BinaryBitmap(new HybridBinarizer(source));
		try {
			Result result = reader.decode(bitmap);
			decoded = true;
			closeCamera();
			showResult(result.getText());
		} catch (ReaderException e) {
			// 这一帧里没有二维码, 等下一帧
		} finally {
			// Clears the reader's state between frames, whether decoding succeeded or failed.
			reader.reset();
		}
	}

	/**
	 * 显示识别结果, 确定后返回
	 */
	private void showResult(String text) {
		// The dialog cannot be cancelled, so the button, which finishes the activity, is the only
		// way out.
		new AlertDialog.Builder(this)
				.setTitle("扫描结果")
				.setMessage(text)
				.setCancelable(false)
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						finish();
					}
				})
				.show();
	}
}
