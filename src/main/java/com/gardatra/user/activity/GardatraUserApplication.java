package com.gardatra.user.activity;

import android.app.Activity;
import android.app.Application;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.gardatra.user.util.Config;

import java.util.LinkedList;
import java.util.List;

/**
 * The application: keeps the list of opened activities (so the app can be left or logged out of
 * at once) and sets up the shared image loader.
 */
public class GardatraUserApplication extends Application {

	private static GardatraUserApplication instance;
	/** BaseFragmentActivity.onCreate adds every activity here */
	private List<Activity> activityList = new LinkedList<Activity>();

	/** 图片加载 */
	public static ImageLoader imageLoader;
	/** 头像、logo的显示设置 */
	public static DisplayImageOptions options;

	public static GardatraUserApplication getInstance() {
		return instance;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
		initImageLoader();
	}

	/**
	 * 初始化图片加载, 图片缓存在内存和磁盘上(设置页面可清空磁盘缓存)
	 */
	private void initImageLoader() {
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(getApplicationContext())
				.diskCacheSize(50 * 1024 * 1024)
				.defaultDisplayImageOptions(new DisplayImageOptions.Builder()
						.cacheInMemory(true)
						.cacheOnDisk(true)
						.build())
				.build();
		imageLoader = ImageLoader.getInstance();
		// The loader is a process-wide singleton: when the application is created again in the
		// same process (as in tests), it takes this application's configuration.
		if (imageLoader.isInited()) {
			imageLoader.destroy();
		}
		imageLoader.init(config);

		// The same image stands in while loading, for an empty address and after a failure.
		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(Config.defaultMainimg)
				.showImageForEmptyUri(Config.defaultMainimg)
				.showImageOnFail(Config.defaultMainimg)
				.cacheInMemory(true)
				.cacheOnDisk(true)
				.build();
	}

	/**
	 * 添加Activity到列表中
	 */
	public void addActivity(Activity activity) {
		activityList.add(activity);
	}

	/**
	 * 退出程序(菜单页连按两次返回键): 结束所有Activity
	 */
	public void exit() {
		// Same as logging out: every listed activity is finished.
		exitFinish();
	}

	/**
	 * 退出登录: 结束所有已打开的Activity. 调用前刚启动的登录页这时还没有创建, 不在列表中, 所以只留下它
	 */
	public void exitFinish() {
		for (Activity activity : activityList) {
			activity.finish();
		}
		// Cleared after the loop, so finished activities are not finished twice on a later call.
		activityList.clear();
	}
}
