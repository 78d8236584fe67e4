/*
 * Static helpers for bitmaps and their files. Two decoders first read only an image's size, then
 * read the pixels at a power-of-two sample size. The other helpers scale a bitmap, save it as
 * JPEG, wrap it as a Drawable, or return the picture cache directory. No method keeps state
 * between calls.
 */
package com.gardatra.user.util;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 图片工具
 */
public class ImageTools {

	/**
	 * 按宽度缩小读取图片：取2的幂作采样率，读出的宽度不小于reqWidth（原图更窄时按原图读取）
	 * 
	 * @param path 图片文件路径
	 * @param reqWidth 需要的最小宽度
	 * @return 图片；无法解码时为null
	 */
	public static Bitmap decodeSampledBitmapFromFile(String path, int reqWidth) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		// This bounds pass fills outWidth and outHeight without decoding any pixels. If the file
		// cannot be decoded, BitmapFactory sets them to -1.
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, options);
		int inSampleSize = 1;
		// Doubles the sample size while the halved width still reaches reqWidth. For example, a
		// 4000-wide image with reqWidth 900 goes 1, 2, 4 and stops because 4000/8 = 500 < 900, so
		// it is read 1000 wide.
		while (options.outWidth / (inSampleSize * 2) >= reqWidth) {
			inSampleSize *= 2;
		}
		// Must be reset before the second pass, or that pass would again return no bitmap.
		options.inJustDecodeBounds = false;
		options.inSampleSize = inSampleSize;
		return BitmapFactory.decodeFile(path, options);
	}

	/**
	 * 缩放图片到指定宽高；大小不变时返回原图
	 */
	public static Bitmap zoomBitmap(Bitmap bitmap, int width, int height) {
		// The true flag asks for bilinear filtering while scaling.
		return Bitmap.createScaledBitmap(bitmap, width, height, true);
	}

	/**
	 * 把图片以jpg格式存到path（覆盖原文件）
	 * 
	 * @return 保存的文件；保存失败时为null
	 */
	public static File savePhotoToSDCard(Bitmap bitmap, String path) {
		File file = new File(path);
		FileOutputStream out = null;
		try {
			out = new FileOutputStream(file);
			// Quality 100 is the highest JPEG setting. An existing file at path is overwritten.
			bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
			out.flush();
		} catch (IOException e) {
			e.printStackTrace();
			// Only an IOException while opening or writing gives null. The stream is still closed
			// in finally.
			return null;
		} finally {
			if (out != null) {
				try {
					out.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return file;
	}

	/**
	 * 缩小读取图片文件：取2的幂作采样率，读出的宽高不小于width、height
	 * 
	 * @return 图片；无法解码时为null
	 */
	public static Bitmap getBitmapFromFile(File file, int width, int height) {
		String path = file.getPath();
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, options);
		int inSampleSize = 1;
		// Both halved sides must reach their targets. For example, 3000x2000 aimed at 800x800
		// stops at 2, because 3000/4 = 750 < 800, so it is read as 1500x1000.
		while (options.outWidth / (inSampleSize * 2) >= width
				&& options.outHeight / (inSampleSize * 2) >= height) {
			inSampleSize *= 2;
		}
		options.inJustDecodeBounds = false;
		options.inSampleSize = inSampleSize;
		return BitmapFactory.decodeFile(path, options);
	}

	/**
	 * Bitmap转Drawable
	 */
	public static Drawable bitmapToDrawable(Bitmap bitmap) {
		// Resources.getSystem() supplies the system's display metrics, not the app's, for the
		// drawable's density.
		return new BitmapDrawable(Resources.getSystem(), bitmap);
	}

	/**
	 * 图片缓存目录（Config.CACHE_PIC_DIR），不存在时先创建
	 */
	public static String getPicCachePath() {
		File dir = new File(Config.CACHE_PIC_DIR);
		if (!dir.exists()) {
			// The result of mkdirs is not checked. The path is returned either way.
			dir.mkdirs();
		}
		return Config.CACHE_PIC_DIR;
	}
}
