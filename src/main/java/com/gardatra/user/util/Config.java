/*
 * Process-wide static settings and session state: app version, user type and data, located and
 * matched city, coordinates, edit flags, default avatar and cache paths. The fields are plain
 * mutable statics with no locking, so any class may read or overwrite them at any time, and they
 * last until the process ends. Both cache paths are computed once, when the class loads, from the
 * external storage directory.
 */
package com.gardatra.user.util;

import android.os.Environment;

import com.gardatra.user.activity.R;
import com.gardatra.user.domain.FinishCompanyNature;
import com.gardatra.user.domain.UserDomain;
import com.gardatra.user.domain.UserInfo;

import java.util.List;

public class Config {

	/**
	 * 当前app版本
	 */
	public static final String version = "1.1.0";

	/**
	 * 当前用户类型
	 */
	public static int usertype = 0;
	/** 用户的基本信息 */
	public static UserDomain userData;

	public static List<FinishCompanyNature> listFinishCompany;

	/**
	 * 定位返回的城市信息
	 */
	public static String city = null;

	public static String province = null;

	/**
	 * Starts as an empty string, while city and province start as null, so readers must handle
	 * both forms.
	 */
	public static String subLocality = "";

	/**
	 * 匹配后的城市名称
	 */
	public static String CityName = null;
	/**
	 * 匹配后的城市ID
	 */
	public static String CityId = "";

	/**
	 * 定位的经度
	 */
	public static double longi = 0;
	/**
	 * 定位的纬度
	 */
	public static double lat = 0;

	/**
	 * 手动选择的城市
	 */
	public static String ChooseCityId = "";
	/**
	 * 用户信息
	 */
	public static UserInfo userInfo;

	/**
	 * 个人主页默认头像
	 */
	public static int defaultMainimg = R.drawable.women;

	/** 判断个人资料是否完善 否：0，是：1 */
	public static int isHardEdit = 0;
	/** 判断是否是编辑模式 */
	public static boolean isEdit = false;

	/** 区域选择的经度 */
	public static double editLongi = 0;
	/** 区域选择的纬度 */
	public static double editLat = 0;

	/* 缓存文件路径 */
	public static final String CACHE_DIR = Environment
			.getExternalStorageDirectory().getAbsolutePath() + "/woniujiazhuang/";

	/** 图片路径 */
	public static final String CACHE_PIC_DIR = Environment
			.getExternalStorageDirectory().getAbsolutePath()
			+ "/woniujiazhuang/pic/";
}
