/*
 * Shows a bottom dialog offering camera or gallery, starts the matching activity with a request
 * code, and turns the result into a File passed to GetPhotoInterfaces.getPhoto. The host activity
 * must forward its onActivityResult calls here, because imageUri and the request code set at
 * launch are read back when the result arrives. With crop on, a second round starts the system
 * crop activity, which writes a square JPEG to a cache file that the CROP_PICTURE result then
 * delivers. Only RESULT_OK results do anything, so a cancelled pick never reaches the callback.
 */
package com.gardatra.user.view;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Dialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;

import com.gardatra.user.activity.R;
import com.gardatra.user.interfaces.GetPhotoInterfaces;
import com.gardatra.user.util.ImageTools;
import com.gardatra.user.util.ToastHelper;

import java.io.File;

@TargetApi(Build.VERSION_CODES.CUPCAKE)
public class DoTakePhoto {

	private WindowManager windowManager;
	private Activity activity;
	private Context context;
	private boolean crop;
	private File file;
	/**
	 * Code of the most recent launch; with crop on, both camera and gallery store CROP here.
	 */
	public int REQUEST_CODE;
	/**
	 * Target file of the current camera or crop launch; it must survive from launch to result, and
	 * the gallery crop path replaces it with a fresh cache file.
	 */
	protected Uri imageUri;
	private GetPhotoInterfaces getPhotoInterfaces;

	public final static int TAKE_PICTURE = 0;
	public final static int CHOOSE_PICTURE = 1;
	public final static int CROP = 2;
	public final static int CROP_PICTURE = 3;

	public DoTakePhoto(
			GetPhotoInterfaces getPhotoInterfaces,Context context, WindowManager windowManager,
			boolean crop, Activity activity) {
		this.windowManager = windowManager;
		this.context = context;
		this.crop = crop;
		this.activity = activity;
		this.getPhotoInterfaces = getPhotoInterfaces;
	}

	public void init() {

		final View dialogView = View.inflate(context, R.layout.dialog_pic_layout,
				null);
		final Dialog photo_dialog = new Dialog(context,
				R.style.FullHeightDialog);
		View.OnClickListener photo_selector_listener = new View.OnClickListener() {
			private Intent intent;
			private String fileName;

			public void onClick(View v) {
				photo_dialog.dismiss();
				switch (v.getId()) {
				// 拍照
				case R.id.phone_photo:
					try {
						intent = new Intent(
								MediaStore.ACTION_IMAGE_CAPTURE);
						if (crop) {
							// With crop on, both the camera and the gallery use CROP, so
							// onActivityResult tells them apart only by whether data has a Uri.
							REQUEST_CODE = CROP;
						} else {
							REQUEST_CODE = TAKE_PICTURE;
						}
						// A millisecond timestamp plus "_tmp.jpg" gives each capture its own cache
						// file name.
						fileName = String.valueOf(System.currentTimeMillis())
								+ "_tmp.jpg";
						imageUri = Uri.fromFile(new File(ImageTools.getPicCachePath(), fileName));
						// The camera writes the full picture to this file, and its result intent
						// then normally carries no data Uri, which the CROP branch relies on to
						// recognise a camera result.
						intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
						activity.startActivityForResult(intent, REQUEST_CODE);
					} catch (Exception e) {
						e.printStackTrace();
						ToastHelper.show(context, "无法打开相机");
					}
					break;
				// 手机相簿
				case R.id.phone_pic:
					intent = new Intent(Intent.ACTION_PICK);
					if (crop) {
						REQUEST_CODE = CROP;
					} else {
						REQUEST_CODE = CHOOSE_PICTURE;
					}
					intent.setDataAndType(
							MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
							"image/*");
					intent.putExtra("return-data", true);
					activity.startActivityForResult(intent, REQUEST_CODE);
					break;
				case R.id.quxiao:
					photo_dialog.dismiss();
					break;
				default:
					photo_dialog.dismiss();
					break;
				}
			}
		};
		Button phone_photo = (Button) dialogView.findViewById(R.id.phone_photo);
		phone_photo.setOnClickListener(photo_selector_listener);
		Button phone_pic = (Button) dialogView.findViewById(R.id.phone_pic);
		phone_pic.setOnClickListener(photo_selector_listener);
		Button quxiao = (Button) dialogView.findViewById(R.id.quxiao);
		quxiao.setOnClickListener(photo_selector_listener);
		photo_dialog.setContentView(dialogView);
		photo_dialog.setCanceledOnTouchOutside(true);
		Window dialogWindow = photo_dialog.getWindow();
		dialogWindow.setGravity(Gravity.BOTTOM);
		Display d = windowManager.getDefaultDisplay();
		WindowManager.LayoutParams p = photo_dialog.getWindow().getAttributes();
		// Stretches the dialog to the full display width in pixels, while its height follows the
		// layout.
		p.width = d.getWidth();
		dialogWindow.setAttributes(p);
		photo_dialog.show();
	}

	public void onActivityResult(int requestCode, int resultCode,
			 Intent data) {
		if (resultCode == Activity.RESULT_OK) {
			String path = "";
			switch (requestCode) {
			case TAKE_PICTURE:
				// The camera wrote to imageUri, so the file comes from it and data is not read.
				file =new File(imageUri.getPath());
				getPhotoInterfaces.getPhoto(file);
				break;
			case CHOOSE_PICTURE:
				Uri originalUri = data.getData();
				if(null==originalUri){
					break;
				}
				// Content Uris are resolved through MediaStore's "_data" file-path column; other
				// schemes use the Uri's own path.
				if(originalUri.getScheme().equals("content")){
					String[] projection={"_data"};
					Cursor cursor = activity.getContentResolver().query(originalUri, projection, null, null, null);
					  if (cursor == null) {
						  break;
					  }
					  // A provider with no _data column or no row gives no path, and so no picture.
					  int colunm_index = cursor.getColumnIndex("_data");
					  if (colunm_index >= 0 && cursor.moveToFirst()) {
						  path = cursor.getString(colunm_index);
					  }
					  cursor.close();
					  // An empty path means no row or column gave one, so no file is reported.
					  if ("".equals(path)) {
						  break;
					  }
				}else{
					 path=originalUri.getPath();
				}
				file =new File(path);
				getPhotoInterfaces.getPhoto(file);
				break;
			case CROP:
				Uri pickedUri ;
				// A data Uri means a gallery pick; none means the camera wrote to imageUri.
				if(null!=data&&null!=data.getData()){
					pickedUri = data.getData();
					if(null==pickedUri){
						break;
					}
				}else{
					// Camera source: the crop reads and overwrites the same imageUri file, because
					// the one-argument getCropImageIntent uses it as both input and output.
					file =new File(imageUri.getPath());
					Intent intent;
					if(data!=null&&data.getData()!=null){
						Uri srcUri = data.getData();
						String fileName = String.valueOf(System.currentTimeMillis())
								+ "_tmp.jpg";
						imageUri = Uri.fromFile(new File(ImageTools.getPicCachePath(), fileName));
						intent = this.getCropImageIntent(srcUri,imageUri);
					}else{
						intent = this.getCropImageIntent(imageUri);
					}
					startActivityForResult(intent, CROP_PICTURE);
					break;	
				}
				// The path found here only fills file; the crop itself reads pickedUri, so an
				// unresolved path still crops.
				if(pickedUri.getScheme().equals("content")){
					String[] projection={"_data"};
					
					ContentResolver cr = activity.getContentResolver();
			        Cursor cursor = cr.query(pickedUri, projection, null, null, null);
					  if (cursor == null) {
						  break;
					  }
					  // The crop reads the picked Uri itself, so a provider with no path still crops.
					  int colunm_index = cursor.getColumnIndex("_data");
					  if (colunm_index >= 0 && cursor.moveToFirst()) {
						  path = cursor.getString(colunm_index);
					  }
					  cursor.close();
				}else{
					 path=pickedUri.getPath();
				}
				
				file =new File(path);
				Intent intent;
				// This point is reached only when data held a Uri, so the crop reads the picked
				// image and writes to a new cache file, leaving the gallery original unchanged.
				if(data!=null){
					Uri srcUri = data.getData();
					String fileName = String.valueOf(System.currentTimeMillis())
							+ "_tmp.jpg";
					// Replacing imageUri makes the later CROP_PICTURE result read the crop output.
					imageUri = Uri.fromFile(new File(ImageTools.getPicCachePath(), fileName));
					intent = this.getCropImageIntent(srcUri,imageUri);
				}else{
					intent = this.getCropImageIntent(imageUri);
				}
				startActivityForResult(intent, CROP_PICTURE);
				break;
			case CROP_PICTURE:
				// The cropped picture is the file at imageUri; a result with no intent is ignored.
				if(null!=data&&imageUri!=null){
					getPhotoInterfaces.getPhoto(new File(imageUri.getPath()));
				}
				break;
			}
		}
	}

	/**
	 * Uses one Uri as both source and destination, so the crop result replaces the source file.
	 */
	private Intent getCropImageIntent(Uri data) {
		return getCropImageIntent(data,data);
	}
	
	/**
	 * With a null source it returns a bare intent with no action set.
	 */
	private Intent getCropImageIntent(Uri data,Uri outUri) {
		Intent intent = new Intent();
		if(data!=null){
		// 调用系统的裁剪功能
		intent.setAction("com.android.camera.action.CROP");
		intent.setDataAndType(data, "image/*");
		intent.putExtra("crop", "true");
		// A 1:1 aspect and 250 by 250 output give a square picture; return-data false plus
		// EXTRA_OUTPUT write it to outUri as JPEG instead of returning a bitmap.
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		intent.putExtra("outputX", 250);
		intent.putExtra("outputY", 250);
		intent.putExtra("scale", true);
		intent.putExtra("return-data", false);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, outUri);
		intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
		intent.putExtra("noFaceDetection", true);
		}
		return intent;
	}

	/**
	 * Skips the launch when no activity was given.
	 */
	private void startActivityForResult(Intent intent, int request_code) {
		if(activity != null){
			activity.startActivityForResult(intent, request_code);
		}
	}
}
