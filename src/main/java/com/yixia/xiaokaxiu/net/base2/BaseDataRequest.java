/*
 * Base for the app's API calls, supplying the shared headers, the encrypted device and user block
 * sent as "_secdata", ad-statistics and paging parameters, and the common unwrapping of the JSON
 * envelope. init must run once with the Application before requests are built. The headers and
 * secdata read the package name, app_from, app id, screen size and version cached in its static
 * fields. After a response, processRequestResult swaps the envelope for its "data" member, keeps
 * "ext", builds page info when data holds a list, and reacts to server messages and ad-stat
 * acknowledgements.
 */
package com.yixia.xiaokaxiu.net.base2;

import android.app.Application;
import android.os.Build;
import android.text.TextUtils;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.yixia.libs.android.preference.PreferenceManager2;
import com.yixia.libs.android.net.SXResponsePageModel;
import com.yixia.libs.android.utils.DensityUtils;
import com.yixia.libs.android.utils.DeviceUtils;
import com.yixia.libs.android.utils.CryptoUtils;
import com.yixia.libs.android.utils.Logger;
import com.yixia.libs.android.utils.TextUtils2;
import com.yixia.support.AppInfoProvider;
import com.yixia.support.JsonHelper;
import com.yixia.support.KingCardHelper;
import com.yixia.xiaokaxiu.AppFlags;
import com.yixia.xiaokaxiu.LoginManager;
import com.yixia.xiaokaxiu.model.MessageModel;

import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.greenrobot.eventbus.EventBus;

/**
 * 请求基类
 */
public class BaseDataRequest extends ApiRequest {

    public static final int RECOMMEND_PAGE_SIZE = 6;
	private static String mSecData;
	private static String appFrom = "";
	private static String appId;
	private static String pkgname;
	private static int width;
	private static int height;
	private static String versionName;
	private static Application mApplication;
	/**
	 * Last message model taken from ext.message, kept static and also posted on EventBus for
	 * subscribers.
	 */
	public static MessageModel mMessageModel;
	/**
	 * When non-empty, getSecData sends the device id as _devicetoken; otherwise that field is
	 * empty.
	 */
	public static String jpushid = null;

	public static void init(Application app) {
		// A null Application leaves every cached field at its default, so appFrom stays empty and
		// appId stays null.
		if (null == app) {
			return;
		}

		mApplication = app;

		AppInfoProvider appInfoProvider = new AppInfoProvider(app);
		pkgname = app.getPackageName();
		appFrom = appInfoProvider.getMetaData("app_from");
		appId = appInfoProvider.getAppId();
		width = DensityUtils.getScreenWidth(app.getApplicationContext());
		height = DensityUtils.getScreenHeight(app.getApplicationContext());
		versionName = appInfoProvider.getVersionName();

		Logger.log("pkgname=" + pkgname);
		Logger.log("appId=" + appId);
		Logger.log("appFrom=" + appFrom);
		Logger.log("width=" + width + ";height=" + height);
	}

	@Override
	protected byte getRequestMethod() {
		// 1 selects POST in ApiRequest.dispatchRequest, so subclasses post unless they override
		// this.
		return 1;
	}

	/**
	 * 处理返回结果中的特殊字段
	 */
	protected void processSpecialFiled(JsonElement jsonElement) {

	}

	@Override
	public void processRequestResult() {
		try {
			super.processRequestResult();
			if (requestResult.isSuccess()) {
				JsonElement jsonElement = (JsonElement) requestResult.data;
				// The hook sees the whole envelope before data is narrowed to its "data" member.
				processSpecialFiled(jsonElement);
				requestResult.data = jsonElement.getAsJsonObject().get("data");
				// 通用nodes
				JsonObject extObj = JsonHelper.getJsonObject(jsonElement.getAsJsonObject(), "ext");
				requestResult.ext = extObj;// 扩展字段
				
				JsonElement dataElement = (JsonElement) requestResult.data;
				
				// Page info is built only when data is an object whose "list" member exists and is
				// not JSON null; otherwise no page model is set here.
				if (dataElement != null && dataElement.isJsonObject() && dataElement.getAsJsonObject().get("list") != null && !dataElement.getAsJsonObject().get("list").isJsonNull()) {
					requestResult.pageModel = SXResponsePageModel.initWithDataDic(dataElement.getAsJsonObject());
					// 处理分页信息
				}

				// 处理其它字段
				processExtMsg(extObj);
				
				processAdStatResult(jsonElement);

			} else {
				// Status 4003 is broadcast as the plain string "4003" on the default EventBus.
				if (requestResult.statusCode == 4003) {
					EventBus.getDefault().post("4003");
					return;
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	private void processExtMsg(final JsonObject extObj) {
		// Messages are taken from ext only for logged-in users; a null model from initWithDataDic
		// leaves the previous mMessageModel in place.
		if (!LoginManager.isLoggedIn()) {
			return;
		}

		if (extObj == null) {
			return;
		}

		JsonObject messageObj = JsonHelper.getJsonObject(extObj.getAsJsonObject(), "message");
		MessageModel model = (MessageModel) MessageModel.initWithDataDic(messageObj);

		if (model != null) {
			mMessageModel = model;
			EventBus.getDefault().post(mMessageModel);
		}
	}

	/**
	 * 处理返回的广告推送结果
	 */
	private void processAdStatResult(final JsonElement jsonElement) {
		if (AppFlags.adStatEnabled) {
			String advStat = JsonHelper.getJsonString(jsonElement.getAsJsonObject(), "advstat");
			// An "advstat" of "1" in the envelope is taken as acceptance of the uploaded
			// statistics. Both stored stat strings are then cleared, so the next upload starts
			// empty.
			if (advStat != null && advStat.equals("1")) {
				PreferenceManager2.getInstance().putString("KEY_XIAOKAXIU_AD_STATISTICS", "");// 仅清空本地广告推送数据
				PreferenceManager2.getInstance().putString("KEY_XIAOKAXIU_AD_STATISTICS_LIST", "");// 清空广告推送结果
				Logger.info("xiaokaxiu", "ad statistic success");
			}
		}
	}

	/**
	 * 1、权限接口必传字段在此添加 2、添加后续参数
	 */
	@Override
	protected Map<String, String> warpRequestParameters(Map<String, String> aparameters) {
		// aparameters is written before any null check, so callers must pass a non-null map.
		aparameters.put("_secdata", getSecData());		
		// checkaddAdvSta also stamps the current time, so calling it uses up the interval.
		// _advstat and _readmessage are added only on the calls that pass it.
		if (checkaddAdvSta()) {
			addAdStat(aparameters);
			if (checkaddReadMsg()) {
				aparameters.put("_readmessage", TextUtils2.toString(1));
				Logger.info("xiaokaxiu", "params add _readmessage");
			}
		}
		
		return setupLimitParam(aparameters);
	}

	/**
	 * 将本地保存的广告统计数据添加到接口参数
	 */
	private void addAdStat(Map<String, String> aparameters) {

		if (!AppFlags.adStatEnabled) {// 广告统计功能开关
			return;
		}

		if (aparameters == null) {
			return;
		}

		String advStat = PreferenceManager2.getInstance().getString("KEY_XIAOKAXIU_AD_STATISTICS", "");
		if (!StringUtils.isEmpty(advStat)) {
			aparameters.put("_advstat", advStat);
			Logger.log("xiaokaxiu", "params add AdvSta");
		}
	}

	public String getSecData() {
		String devicetoken = "";
		if (!TextUtils.isEmpty(jpushid)) {
			devicetoken = DeviceUtils.getDeviceId();
			Logger.log("jpushid=" + jpushid);
		}
		String accesstoken = "";
		if (null != LoginManager.currentUser) {
			accesstoken = LoginManager.currentUser.accesstoken;
		}
		double longitude = LoginManager.longitude;
		double latitude = LoginManager.latitude;
		// The fields form a query string that is encrypted as a whole. _requesttime is in Unix
		// seconds, and a user who is not logged in gets an empty _accesstoken. _simtype=1 appears
		// only when KingCardHelper reports the card active.
		StringBuilder sbuilder = new StringBuilder();
		sbuilder.append("_memberid=").append(LoginManager.getMemberId());
		sbuilder.append("&_did=").append(DeviceUtils.getDeviceId());
		sbuilder.append("&_dname=").append(android.os.Build.BRAND);
		sbuilder.append("&_requesttime=").append((System.currentTimeMillis() / 1000));
		sbuilder.append("&_language=").append(Locale.getDefault().getLanguage());
		sbuilder.append("&_version=").append(android.os.Build.VERSION.SDK_INT);
		sbuilder.append("&_sysversion=").append(android.os.Build.VERSION.RELEASE);
		sbuilder.append("&_appversion=").append(versionName);
		sbuilder.append("&_model=").append(Build.MODEL);
		sbuilder.append("&_systemtype=").append("android");
		sbuilder.append("&_appid=").append(appId);
		sbuilder.append("&_maid=").append(DeviceUtils.getMaid());
		sbuilder.append("&_from=").append(appFrom);
		sbuilder.append("&_devicetoken=").append(devicetoken);
		sbuilder.append("&_network=").append(DeviceUtils.getNetworkType());
		sbuilder.append("&_accesstoken=").append(accesstoken);
		sbuilder.append("&_width=").append(width);
		sbuilder.append("&_height=").append(height);
		sbuilder.append("&_lon=").append(longitude);
		sbuilder.append("&_lat=").append(latitude);
		sbuilder.append("&_pkgname=").append(pkgname);
		if (KingCardHelper.isKingCardActive()) {
			sbuilder.append("&_simtype=").append("1");
		}
		String returnData = "";
		try {
			// If encryption throws, the exception is swallowed and an empty string is returned, so
			// _secdata is sent empty.
			returnData = CryptoUtils.encrypt(sbuilder.toString(), "YOUR_SECDATA_KEY");
		} catch (Exception e) {
		}
		return returnData;
	}

	/**
	 * 用户已登陆才上传读取消息数
	 */
	private boolean checkaddReadMsg() {
		return LoginManager.isLoggedIn();
	}

	/**
	 * 广告统计判断，距上次统计超过保存的间隔才统计一次
	 */
	private boolean checkaddAdvSta() {
		boolean stat = false;
		// The interval is stored as a string of milliseconds, 72000 by default. Example: a last
		// stamp of 1,000,000 and a current time of 1,050,000 gives 50,000, which is below 72,000,
		// so the method returns false. At 1,072,000 it returns true and stores the new time.
		int readInterval = TextUtils2.parseInt(PreferenceManager2.getInstance().getString("KEY_READ_MSG_INTERVAL", TextUtils2.toString(72000L)));// 阅读浏览间隔毫秒数，默认72000
		long currentTime = TextUtils2.parseLong(PreferenceManager2.getInstance().getObject("KEY_CURRENT_TIME", String.class));
		if (System.currentTimeMillis() - currentTime >= readInterval) {
			stat = true;
			PreferenceManager2.getInstance().putString("KEY_CURRENT_TIME", TextUtils2.toString(System.currentTimeMillis()));
		}
		return stat;
	}

	public static String getAppFrom() {
		return appFrom;
	}

	/**
	 * 添加http头，根据项目业务补充
	 */
	@Override
	protected Map<String, String> getRequestHeaders() {
		Map<String, String> map = new LinkedHashMap<String, String>();
		StringBuilder sbuilder = new StringBuilder();
		// User-Agent has the form pkgname/android/appFrom/codename/deviceInfo, and pkgname stays
		// null until init runs.
		sbuilder.append(TextUtils2.toString(pkgname) + "/android");
		sbuilder.append("/").append(getAppFrom());
		sbuilder.append("/").append(android.os.Build.VERSION.CODENAME);
		sbuilder.append("/").append(DeviceUtils.getDeviceInfo());
		map.put("User-Agent", sbuilder.toString());
		// The extra free-tag header is sent only while KingCardHelper reports the card active.
		if (KingCardHelper.isKingCardActive()) {
			map.put("Miaopai-Free-Tag", "unicom");
		}
		return map;
	}

	@Override
	protected byte getResponseType() {
		return 0;
	}

	public static String getPkgname() {
		return pkgname;
	}

	public static String getAppId() {
		return appId;
	}

	/**
	 * 添加limit参数
	 */
	private Map<String, String> setupLimitParam(Map<String, String> aparameters) {
		if (aparameters == null) {
			return aparameters;
		}
		// Only paged requests, marked by a "page" key, get defaults: limit 20 and pagesize 6, each
		// added only if the caller has not set it.
		if (aparameters.containsKey("page")) {
			if (!aparameters.containsKey("limit")) {
				aparameters.put("limit", "20");
			}
			if (!aparameters.containsKey("pagesize")) {
				aparameters.put("pagesize", String.valueOf(RECOMMEND_PAGE_SIZE));
			}
		}
		return aparameters;
	}

}
