/*
 * Holds the server base address, endpoint path constants and an app key, and assembles request
 * URLs from them. Query pairs are appended in order, with each value escaped by Uri.encode. The
 * four-argument generateUrl, also used by generateImageUrl, then adds appkey and a token from
 * generateDefaultAppToken, which mixes the values with today's date and APPKEY before passing the
 * text to ToolHelper.md5. Every builder that takes a host throws RuntimeException when it is null.
 */
package com.gardatra.user.util;

import android.net.Uri;

import java.text.SimpleDateFormat;
import java.util.Date;

public class UrlHelpers {

	/**
	 * Sent as the appkey query value and mixed into every token; it must be at least three
	 * characters for the substring in generateDefaultAppToken.
	 */
	public static final String APPKEY = "YOUR_APPKEY";
	/**
	 * Prefix for every default-host URL; endpoint paths are appended directly, so HOST keeps its
	 * trailing slash and the paths have no leading one.
	 */
	public static final String HOST = "http://test.example/index.php/";
	public final static String Login = "api/user/login";
	public final static String Register = "api/user/register";
	public final static String UserInfo = "api/user/info";// 获取用户信息
	public final static String GetCity = "api/city/city_cache";// 获取热门城市
	public final static String CompanyUserInfo = "api/company/find";// 获取装修公司个人信息
	public final static String DesignerUserInfo = "api/designer/homepage";// 获取设计师个人信息
	public final static String getCityId = "api/city/getcid";// 定位的城市与后台的城市匹配
	public final static String ARRTLIST = "api/attr/attrlist";// 获取设计风格列表
	public final static String EDITUSERINFO = "api/user/edit";// 编辑资料
	public final static String COMPANYLIST = "api/company/companylist";// 获取装修公司列表
	public final static String CASESLIST = "api/cases/caselist";
	public final static String designerlist = "api/designer/designerlist";// 获取设计师
	public final static String userlist = "api/user/userlist";// 获取用户
	public final static String sendcode = "api/user/sendcode";// 发送验证码
	public final static String FORGET_PASSWORD = "api/user/uppwd";// 忘记密码

	/** 消息列表 */
	public static final String MESSAGE_LIET = "api/message/msglist";

	/** 设置消息已经阅读 */
	public static final String MESSAGE_IS_READ = "api/message/msgedit";

	/** 用户反馈 */
	public static final String FEEDBOOK = "api/feedback/add";

	/** 获取邀标页面列表 */
	public static final String beenSendTenders = "api/tenders/tenderlist";
	/** 获取邀标页面详情 */
	public static final String tendersDetail = "api/tenders/detail";

	/** 发表标 */
	public static final String sendTenders = "api/tenders/publish";

	/** 编辑标的相关信息 */
	public static final String edittender = "api/tenders/tenderedit";
	/** 删除图片 */
	public static final String delphoto = "api/tenders/delphoto";
	/** 图片上传 */
	public final static String upload = "api/image/upload";
	
	public static final String GETCOMPANYNATURE = "Api/attr/attrlist";

	/**
	 * 查询二级城市列表
	 */
	public static final String citylinkage = "api/city/citylinkage";

	/**
	 * 访问购房城市
	 */
	public static final String citynumber = "api/city/citynumber";

		/**
	 * 将可变参数转为字符串数组
	 * 
	 * @param params
	 *            参数
	 * @return
	 */
	public static String[] generateStringArrs(String... params) {
		// Returns the varargs array itself, so callers can write names or values inline when
		// building the params and values arguments.
		return params;
	}

	/**
	 * 
	 * @param urlPath
	 *            服务器支持的接口路径
	 * @return
	 */
	public static String generateDefaultHostUrl(String urlPath) {
		SimpleDateFormat sDateFormat = new SimpleDateFormat(
				"yyyy-MM-dd    hh:mm:ss");
		String date = sDateFormat.format(new java.util.Date());
		Logger.e("访问前的时间", date);
		// The formatted time goes only to Logger.e; the returned URL is HOST plus urlPath, with no
		// query, appkey or token.
		return generateUrl(HOST, urlPath);
	}

	/**
	 * 使用默认host生成请求路径Url
	 * 
	 * @param urlPath
	 *            请求的接口路径
	 * @param params
	 *            请求的参数名
	 * @param values
	 *            请求的参数值
	 * @return
	 */
	public static String generateDefaultHostUrl(String urlPath,
			String[] params, String[] values) {
		return generateUrl(HOST, urlPath, params, values);
	}

	/**
	 * 生成请求路径Url，只拼接host与参数（urlPath不使用）
	 * 
	 * @param host
	 *            使用的host，该host可以为任意符合要求的Url路径
	 * @param urlPath
	 *            请求的接口路径
	 * @param params
	 *            请求的参数名
	 * @param values
	 *            请求的参数值
	 * @return
	 */
	public static String generateUrl2(String host, String urlPath,
			String[] params, String[] values) {
		// Callers must pass non-null params and values of equal length: this check rejects unequal
		// lengths and a null host, and the loop reads both arrays.
		if (host == null
				|| (params != null && values != null && params.length != values.length))
			throw new RuntimeException(
					"host equal null, or UrlHelpers params length not equal values length");
		StringBuilder url = new StringBuilder();
		url.append(host);

		// 拼写请求参数
		for (int i = 0; i < params.length; i++) {
			// The first pair is preceded by ?, later ones by &, and none follows the last; {a,b}
			// with {1,x y} gives host?a=1&b=x%20y.
			if (i == 0)
				url.append("?");
			url.append(params[i]);
			url.append("=");
			url.append(Uri.encode(values[i]));
			// 最后一个不需要&符号
			if (i == params.length - 1)
				break;
			url.append("&");
		}
		// Collapses doubled separators, such as a host already ending in ? followed by the ? added
		// here; an empty params array returns host alone.
		return url.toString().replaceAll("&&", "&")
				.replaceAll("\\?\\?", "\\?");
	}
	/**
	 * 生成请求路径Url，只拼接host与参数（urlPath不使用）
	 * 
	 * @param host
	 *            使用的host，该host可以为任意符合要求的Url路径
	 * @param urlPath
	 *            请求的接口路径
	 * @param params
	 *            请求的参数名
	 * @param values
	 *            请求的参数值
	 * @return
	 */
	public static String generateUrl3(String host, String urlPath,
			String[] params, String[] values) {
		// Same steps and output as generateUrl2.
		if (host == null
				|| (params != null && values != null && params.length != values.length))
			throw new RuntimeException(
					"host equal null, or UrlHelpers params length not equal values length");
		StringBuilder url = new StringBuilder();
		url.append(host);

		// 拼写请求参数
		for (int i = 0; i < params.length; i++) {
			if (i == 0)
				url.append("?");
			url.append(params[i]);
			url.append("=");
			url.append(Uri.encode(values[i]));
			// 最后一个不需要&符号
			if (i == params.length - 1)
				break;
			url.append("&");
		}
		return url.toString().replaceAll("&&", "&")
				.replaceAll("\\?\\?", "\\?");
	}

	/**
	 * 生成通用的请求路径Url
	 * 
	 * @param host
	 *            使用的host
	 * @param urlPath
	 *            请求的接口路径
	 * @return
	 */

	public static String generateUrl(String host, String urlPath) {
		// A null urlPath is appended as the text null by StringBuilder.
		if (host == null)
			throw new RuntimeException(
					"host equal null, or UrlHelpers params length not equal values length");
		StringBuilder url = new StringBuilder();
		url.append(host);
		url.append(urlPath);
		Logger.e("UrlHelper----------", url.toString());
		return url.toString();
	}

	/**
	 * 生成通用的请求路径Url，附加appkey与token
	 * 
	 * @param host
	 *            使用的host，该host可以为任意符合要求的Url路径
	 * @param urlPath
	 *            请求的接口路径
	 * @param params
	 *            请求的参数名
	 * @param values
	 *            请求的参数值
	 * @return
	 */
	public static String generateUrl(String host, String urlPath,
			String[] params, String[] values) {
		if (host == null
				|| (params != null && values != null && params.length != values.length))
			throw new RuntimeException(
					"host equal null, or UrlHelpers params length not equal values length");
		StringBuilder url = new StringBuilder();
		url.append(host);
		url.append(urlPath);

		// 拼写请求参数
		for (int i = 0; i < params.length; i++) {
			if (i == 0)
				url.append("?");
			url.append(params[i]);
			url.append("=");
			url.append(Uri.encode(values[i]));
			// 最后一个不需要&符号
			if (i == params.length - 1)
				break;
			url.append("&");
		}
		// Picks the separator before appkey: ? when there were no parameters, & after the last
		// pair, so {id} with {5} gives HOST, then path?id=5&appkey=...&token=....
		url.append(params.length == 0 ? "?" : "&");
		// 下面是添加公共的
		url.append("appkey");
		url.append("=");
		url.append(APPKEY);

		url.append("&");
		String token = generateDefaultAppToken(values);

		url.append("token");
		url.append("=");
		url.append(token);

		String urlStr = url.toString().replaceAll("&&", "&")
				.replaceAll("\\?\\?", "\\?");
		Logger.e("UrlHelper----------", urlStr);
		return urlStr;
	}

	/**
	 * 
	 * @param urlPath
	 *            服务器支持的接口路径
	 * @return
	 */
	public static String generateImageUrl(String host, String urlPath,
			String[] params, String[] values) {
		// Image URLs therefore carry the same appkey and token as other requests.
		return generateUrl(host, urlPath, params, values);
	}

	/**
	 * token生成转换
	 * 
	 * @param params
	 * @return
	 */
	public static String generateDefaultAppToken(String[] params) {
		
		SimpleDateFormat sDateFormat = new SimpleDateFormat(
				"yyyy-MM-dd    hh:mm:ss");
		String date = sDateFormat.format(new java.util.Date());
		Logger.e("访问前的时间", date);
		
		
		StringBuilder builder = new StringBuilder();
		// Only the values go in, concatenated in order with no separator, so {ab,c} and {a,bc}
		// give the same token and the names never affect it.
		for (int i = 0; i < params.length; i++) {
			builder.append(params[i]);
		}
		// Adds the device's local date from DateHelpers.getDateToday, so the same values yield a
		// different token on another day.
		builder.append(DateHelpers.getDateToday());
		builder.append(APPKEY);
		// Overwrites indices 5 to 7 (end clamped to the length) with APPKEY's first three
		// characters; for values {abc} the text is abc, then the date and the key, so those
		// indices fall inside the date.
		builder.replace(5, 8, APPKEY.substring(0, 3));
		// The modified text is passed to ToolHelper.md5, and its result becomes the token query
		// value.
		return ToolHelper.md5(builder.toString());
	}
}
