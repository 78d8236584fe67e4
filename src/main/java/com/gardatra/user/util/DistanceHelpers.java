package com.gardatra.user.util;

public class DistanceHelpers {

	private static final double EARTH_RADIUS = 6371393; // 平均半径,单位：m

	/** 
	 * 转化为弧度(rad)  
	 * */
	private static double rad(double d) {
		return d * Math.PI / 180.0;
	}

	/** 
	 * 计算两经纬度之间的距离
	 *  
	 * @param lng_a 
	 *            第一点的经度 
	 * @param lat_a 
	 *            第一点的纬度 
	 * @param lng_b 
	 *            第二点的经度 
	 * @param lat_b 
	 *            第二点的纬度 
	 * @return 距离文字（m或km），任一坐标为0时返回空串
	 */
	public static String calDoublePointDistance(double lng_a, double lat_a,
			double lng_b, double lat_b) {
		// Reorders the arguments to latitude-first for the worker.
		return calDoublePointDistance0(lat_a, lng_a, lat_b, lng_b);
	}
	
	/** 
	 * 计算两经纬度之间的距离
	 * @param lat1 第一点的纬度 
	 * @param lon1 第一点的经度 
	 * @param lat2 第二点的纬度 
	 * @param lon2 第二点的经度 
	 * @return 距离文字（m或km），任一坐标为0时返回空串
	 */
	private static String calDoublePointDistance0(double lat1, double lon1,
			double lat2, double lon2) {

		// Zero in any coordinate is taken as no location and yields an empty string.
		if (lat1 == 0 || lon1 == 0 || lat2 == 0 || lon2 == 0) {
			return "";
		}

		String s = "";
		double radLat1 = rad(lat1);
		double radLat2 = rad(lat2);
		double radLatDiff = radLat1 - radLat2;
		// 经度差
		double radLonDiff = rad(lon1 - lon2);
		double distance = 2 * Math.asin(Math.sqrt(Math.pow(Math.sin(radLatDiff / 2), 2)
				+ Math.cos(radLat1) * Math.cos(radLat2)
				* Math.pow(Math.sin(radLonDiff / 2), 2)));
		distance = distance * EARTH_RADIUS;
		// Truncates to whole meters, then to hundreds: 1234.6 m becomes 1234, then 1200, shown as
		// "1.2km".
		int meters = (int) (Math.round(distance * 10000) / 10000);
		meters = (meters / 100) * 100;
		if (meters <= 1000) {  //小于1KM
			if (meters == 0) {
				// Under 100 m shows "100m" rather than "0m".
				meters = 100;
			}

			s = meters + "m";
		} else {
			float kilometers = meters / 1000f;
			s = kilometers + "km";
		}
		return s;
	}

}
