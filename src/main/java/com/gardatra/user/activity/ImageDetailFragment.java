/*
 * Shows one image full screen with pinch zoom and a favorite toggle backed by a local database
 * table. The caller builds it with newInstance, and onCreate copies the arguments into fields.
 * onCreateView then builds the views, sets the favorite icon from the stored state and attaches
 * the zoom handler. onActivityCreated starts the download, which needs all three of those views to
 * exist already. Favorites are DbCompanyClass rows keyed by c_id, read and written through the
 * inherited dbUtils.
 */
package com.gardatra.user.activity;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.exception.DbException;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.gardatra.user.domain.DbCompanyClass;
import com.gardatra.user.util.Config;
import com.gardatra.user.util.ToastHelper;

import java.util.List;

import uk.co.senab.photoview.PhotoViewAttacher;

public class ImageDetailFragment extends BaseFreagment {
	private String mImageUrl;
	String id;
	private ImageView mImageView;
	private ProgressBar progressBar;
	private PhotoViewAttacher mAttacher;
	private ImageButton favoriteButton;
	private String item;

	/**
	 * Packs the three values into the argument bundle rather than into fields, so they come back
	 * in onCreate even if the system recreates the fragment.
	 */
	public static ImageDetailFragment newInstance (String imageUrl, String id, String item) {
		final ImageDetailFragment fragment = new ImageDetailFragment();

		final Bundle args = new Bundle();
		args.putString("url", imageUrl);
		args.putString("id", id);
		args.putString("item", item);
		fragment.setArguments(args);

		return fragment;
	}

	@Override
	public void onCreate (Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		mImageUrl = getArguments() != null ? getArguments().getString("url") : null;
		// Defaults to "0" when there are no arguments, so the database lookups still get a
		// non-null key.
		id = getArguments() != null ? getArguments().getString("id") : "0";
		item = getArguments() != null ? getArguments().getString("item") : null;

	}

	@Override
	public View onCreateView (LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		final View v = inflater.inflate(R.layout.image_detail_fragment, container, false);
		mImageView = (ImageView) v.findViewById(R.id.image);
		favoriteButton = (ImageButton) v.findViewById(R.id.scBtn);
		// The icon shows whether any favorite row with this id already exists when the view is
		// built.
		if (isSaveData(id)) {
			favoriteButton.setImageResource(R.drawable.sc_true);
		} else {
			favoriteButton.setImageResource(R.drawable.sc);
		}

		favoriteButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick (View view) {
				// toggles the favorite state
				if (saveData(id, item, "3")) {
					favoriteButton.setImageResource(R.drawable.sc_true);
					ToastHelper.show(getActivity(), "收藏成功");
				} else {
					ToastHelper.show(getActivity(), "已取消收藏");
					favoriteButton.setImageResource(R.drawable.sc);
				}
			}
		});

		mAttacher = new PhotoViewAttacher(mImageView);
		mAttacher.setOnPhotoTapListener(new PhotoViewAttacher.OnPhotoTapListener() {

			@Override
			public void onPhotoTap (View view, float x, float y) {
				// A single tap on the photo closes the whole host activity, not just this
				// fragment.
				getActivity().finish();
			}
		});

		progressBar = (ProgressBar) v.findViewById(R.id.loading);

		return v;
	}

	@Override
	public void onActivityCreated (Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		ImageLoader.getInstance().displayImage(mImageUrl, mImageView, new SimpleImageLoadingListener() {

			@Override
			public void onLoadingStarted (String imageUri, View view) {
				progressBar.setVisibility(View.VISIBLE);
			}

			@Override
			public void onLoadingFailed (String imageUri, View view, FailReason failReason) {
				String message = null;
				// Picks a message for the loader's failure type, then shows it as a short toast
				// and hides the spinner.
				switch (failReason.getType()) {
					case IO_ERROR:
						message = "下载错误";
						break;
					case DECODING_ERROR:
						message = "图片无法显示";
						break;
					case NETWORK_DENIED:
						message = "网络有问题，无法下载";
						break;
					case OUT_OF_MEMORY:
						message = "图片太大无法显示";
						break;
					case UNKNOWN:
						message = "未知的错误";
						break;
				}
				Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT).show();

				progressBar.setVisibility(View.GONE);
			}

			@Override
			public void onLoadingComplete (String imageUri, View view, Bitmap loadedImage) {
				progressBar.setVisibility(View.GONE);
				// The zoom attacher recomputes its bounds now that the view holds the loaded
				// bitmap.
				mAttacher.update();
			}
		});
	}

	/**
	 * If any rows have c_id equal to id, deletes them all. Otherwise saves one row that uses id as
	 * both c_id and id, the current user's id as uid, and message and type as given. Returns true
	 * only after a successful save; a DbException is printed and returns false.
	 */
	public boolean saveData (String id, String message, String type) {
		boolean isHas = false;
		DbCompanyClass company = new DbCompanyClass();
		company.setC_id(id);
		company.setCompany_message(message);
		company.setType(type);
		company.setId(id);
		company.setUid(Config.userData.getId());
		try {
			List<DbCompanyClass> isHasData = dbUtils.findAll(Selector.from(DbCompanyClass.class).where("c_id", "=", id));
			if (isHasData != null && isHasData.size() != 0) {
				dbUtils.deleteAll(isHasData);
				isHas = false;
			} else {
				dbUtils.save(company);
				isHas = true;
			}
		} catch (DbException e) {
			e.printStackTrace();
		}
		return isHas;
	}

	/**
	 * Reports whether at least one row has c_id equal to id; a failed query is printed and counts
	 * as not saved.
	 */
	public boolean isSaveData (String id) {
		boolean isHas = false;
		try {
			List<DbCompanyClass> isHasData = dbUtils.findAll(Selector.from(DbCompanyClass.class).where("c_id", "=", id));
			if (isHasData != null && isHasData.size() != 0) {
				return true;
			}
		} catch (DbException e) {
			e.printStackTrace();
		}
		return isHas;
	}
}
