/*
 * Assembles AQRequestBean objects for the payment-order and login-verification calls, and derives
 * the server URLs they are posted to. Parameters use short keys and are read from the AQSDK and
 * AQClient singletons at call time, so they reflect whatever those hold when a builder runs. Every
 * public pay overload delegates to one of the two full pay builders. These combine
 * getPayRequestBean with the order URL, the game notify URL and a channel callback URL. Each URL
 * is getOLHost plus a fixed path followed by the sdk name: /z/1/ for login, /z/2/ for orders,
 * /z/3/ for channel callbacks and /z/5/ for order queries.
 */
package com.a.q.aq.utils.net;

import android.provider.Settings;
import android.text.TextUtils;

import com.a.q.aq.domain.AQPayParams;
import com.a.q.aq.domain.AQRequestBean;
import com.a.q.aq.plugins.AQClient;
import com.a.q.aq.plugins.AQSDK;
import com.a.q.aq.utils.AQDeviceUtil;
import com.a.q.aq.utils.AQLogUtil;

/**
 * 构造{@link AQRequestBean}对象
 * 
 */
public class AQRequestParamUtil {

	private static final String TAG = AQRequestParamUtil.class.getSimpleName();

	/**
	 * This is the login api version used when the caller gives none.
	 */
	private static final String sdknameDefaultVersion = "110";
	/**
	 * This is the version segment of the callback URL when the request version is null or empty.
	 */
	private static final String payCallbackDefaultVersion = "1";

	/**
	 * 构建发送http请求参数对象的基本参数<br/>
	 * 
	 * @param verifyInfo
	 *            发送给channel的数据
	 * @param version
	 *            访问接口的版本
	 * @param productId
	 *            商品id
	 * @param payType
	 *            支付类型
	 * @param extension
	 *            扩展数据
	 * @param amount
	 *            商品价格
	 */
	private static AQRequestBean getPayRequestBean(Object verifyInfo, String version, String productId, int payType, String extension, int amount) {
		AQRequestBean requestBean = new AQRequestBean();
		requestBean.addParam("a", AQSDK.getInstance().getSDKAppID());//当前游戏sdk appid
		requestBean.addParam("b", AQSDK.getInstance().getSubSDKAppId());//A+P接入sdk的app id
		requestBean.addParam("d", AQSDK.getInstance().getCurrChannel()); //渠道id
		// Role, zone, server and level fall back to "0" when the client has no extra data yet, so
		// these keys are always present.
		requestBean.addParam("k", AQClient.getInstance().getExtraData() == null ? "0" : AQClient.getInstance().getExtraData().getRoleID());//当前角色 id
		requestBean.addParam("l", AQClient.getInstance().getExtraData() == null ? "0" : AQClient.getInstance().getExtraData().getZoneId());//zoneId
		requestBean.addParam("m", AQClient.getInstance().getExtraData() == null ? "0" : AQClient.getInstance().getExtraData().getServerID());//serverId
		requestBean.addParam("r", AQClient.getInstance().getExtraData() != null ? AQClient.getInstance().getExtraData().getRoleLevel() : "0");//当前角色等级
		requestBean.addParam("j", AQClient.getUserId());//当前user id
		// Without a context, "s" is left out entirely and "c" is set to "unknown". With a context,
		// "c" carries getAID.
		if (AQSDK.getInstance().getContext() != null ) {
			requestBean.addParam("s", AQDeviceUtil.getVersionCode(AQSDK.getInstance().getContext()));//当前游戏客户端版本
			requestBean.addParam("c", AQSDK.getInstance().getAID());
		} else {
			requestBean.addParam("c", "unknown");
		}
		// "h" is always 1. "e" is sent as a string, so pay type 141 becomes "141", while "o" keeps
		// the amount as an int.
		requestBean.addParam("h", 1);
		requestBean.addParam("n", version); //api的版本
		requestBean.addParam("o", amount);
		requestBean.addParam("f", productId);//商品id
		requestBean.addParam("e", payType+""); //支付类型
		requestBean.addParam("t", verifyInfo);
		requestBean.addParam("i", extension);
		requestBean.addParam("lg", AQDeviceUtil.getLanguage(AQSDK.getInstance().getContext()));
		return requestBean;
	}

	/**
	 * @param sdkname
	 * @param payParams  如果没有字段可填""
	 */
	public static AQRequestBean getPayRequesBeanBySdkNameAndChannelPayType(String sdkname, AQPayParams payParams) {
		// This overload uses the fixed pay type 141 and an empty request version. So "n" is "",
		// and the callback URL uses the default segment: for sdk name "x" it ends in /z/3/x/1/.
		return getPayRequesBeanBySdkName(null, sdkname, "",141,payParams);
		
	}

	/**
	 * @param verifyInfo
	 *            channel返回的扩展数据
	 * @param sdkname
	 * @param payParams  如果没有字段可填""
	 */
	public static AQRequestBean getPayRequesBeanBySdkNameAndChannelPayType(Object verifyInfo,String sdkname,  AQPayParams payParams) {
		return getPayRequesBeanBySdkName(verifyInfo, sdkname,"",141,payParams);
	}

	/**
	 * 
	 * @param sdkname
	 * @param payType
	 * @param payParams 如果没有字段可填""
	 */
	public static AQRequestBean getPayRequesBeanBySdkName(String sdkname, int payType, AQPayParams payParams) {
		return getPayRequesBeanBySdkName(null, sdkname, "", payType, payParams);
	}

	/**
	 * @param verifyInfo
	 *            channel返回的扩展数据
	 * @param sdkname
	 * @param payType
	 * @param payParams
	 */
	public static AQRequestBean getPayRequesBeanBySdkName(Object verifyInfo, String sdkname, int payType, AQPayParams payParams) {
		return getPayRequesBeanBySdkName(verifyInfo, sdkname, "", payType, payParams);
	}

	/**
	 * @param sdkname
	 * @param requestVersion
	 *            接口版本，同时用作渠道回调地址的版本
	 */
	public static AQRequestBean getPayRequesBeanBySdkName(String sdkname, String requestVersion, int payType, AQPayParams payParams) {
		return getPayRequesBeanBySdkName(null, sdkname, requestVersion, payType, payParams);
	}

	/**
	 * @param verifyInfo
	 *            channel返回的扩展数据
	 * @param sdkname
	 * @param requestVersion
	 *            接口版本，同时用作渠道回调地址的版本
	 */
	public static AQRequestBean getPayRequesBeanBySdkName(Object verifyInfo, String sdkname, String requestVersion, int payType, AQPayParams payParams) {
		// Returns null after logging when the sdk name is null or empty or payParams is null.
		// Callers must check for null before posting, because doHttpPostReturnJsonObject reads the
		// bean's URL without a null check.
		if (TextUtils.isEmpty(sdkname) || payParams == null) {
			AQLogUtil.iT(TAG, "下单必要参数缺失");
			return null;
		}
		
		AQRequestBean requestBean = getPayRequestBean(verifyInfo, requestVersion, payParams.getProductId(), payType, payParams.getExtension(), payParams.getPrice());
		requestBean.setApiUrl(getOnlinePayOrderUrl(sdkname));
		requestBean.addParam("g", payParams.getPayNotifyUrl()); //　游戏回调游戏的地址
		// requestVersion serves both as "n" and as the callback version, so "2" gives g1 =
		// host/z/3/name/2/, while "" gives host/z/3/name/1/.
		requestBean.addParam("g1", getChannelCallbackUrl(sdkname, requestVersion)); //支付完成由数据服务器回调给渠道的地址
		return requestBean;
	}
	
	/**
	 * @param verifyInfo
	 *            channel返回的扩展数据
	 * @param sdkname
	 * @param callBackversion
	 *            渠道回调地址的版本
	 * @param requesVersion
	 *            接口版本
	 */
	public static AQRequestBean getPayRequesBeanBySdkName(Object verifyInfo, String sdkname, String callBackversion, String requesVersion, int payType, AQPayParams payParams) {
		// The checks are the same as in the five-argument builder. Here the callback version and
		// the request version are separate, so the callback segment can stay fixed while "n"
		// changes.
		if (TextUtils.isEmpty(sdkname) || payParams == null) {
			AQLogUtil.iT(TAG, "下单必要参数缺失");
			return null;
		}
		
		AQRequestBean requestBean = getPayRequestBean(verifyInfo, requesVersion, payParams.getProductId(), payType, payParams.getExtension(), payParams.getPrice());
		requestBean.setApiUrl(getOnlinePayOrderUrl(sdkname));
		requestBean.addParam("g", payParams.getPayNotifyUrl()); //　游戏回调游戏的地址
		requestBean.addParam("g1", getChannelCallbackUrl(sdkname, callBackversion)); //支付完成由数据服务器回调给渠道的地址
		return requestBean;
	}

	/**
	 * Unlike the pay bean, the app id goes under "a_", and "c" holds the fixed pay type 141
	 * instead of the device id, which is sent as "imei". "f" is the api version and "e" is the
	 * channel's verification data.
	 */
	public static AQRequestBean getLoginRequestBean(String appVersion, Object verifyInfo) {
		AQRequestBean requestBean = new AQRequestBean();
		requestBean.addParam("a_", AQSDK.getInstance().getSDKAppID());//游戏sdk app id
		requestBean.addParam("b", AQSDK.getInstance().getSubSDKAppId());//接入sdk app id
		requestBean.addParam("c", 141);//channel pay type
		requestBean.addParam("d", AQSDK.getInstance().getCurrChannel());//channel id
		if (AQSDK.getInstance().getContext() != null) {
			// Without a context, both device fields are "unknown", so the keys are always present.
			requestBean.addParam("androidId", Settings.Secure.getString(AQSDK.getInstance().getContext().getContentResolver(), Settings.Secure.ANDROID_ID));
			requestBean.addParam("imei", AQSDK.getInstance().getAID());
		} else {
			requestBean.addParam("androidId", "unknown");
			requestBean.addParam("imei", "unknown");
		}
		requestBean.addParam("f", appVersion);//api版本
		requestBean.addParam("e", verifyInfo);//channel登陆返回的验证数据
		return requestBean;
	}

	/**
	 * 构建登陆验证请求参数，不需要订单信息，并设置登陆验证url<br/>
	 * 
	 * @param sdkname
	 *            sdk名字
	 * @param verifyInfo
	 *            channel登陆返回的验证数据
	 */
	public static AQRequestBean getLoginRequesBeanBySdkName(Object verifyInfo, String sdkname, String appVersion) {
		AQRequestBean requestBean = getLoginRequestBean(appVersion, verifyInfo);
		requestBean.setApiUrl(getOnlineLoginUrl(sdkname));
		return requestBean;
	}

	/**
	 * 构建登陆验证请求参数，不需要订单信息，并设置登陆验证url，appVerison默认为110<br/>
	 * 
	 * @param verifyInfo
	 *            channel登陆返回的验证数据
	 * @param sdkname
	 *            sdk名字
	 */
	public static AQRequestBean getLoginRequesBeanBySdkName(Object verifyInfo, String sdkname) {
		// The default sdknameDefaultVersion makes "f" equal to "110".
		return getLoginRequesBeanBySdkName(verifyInfo, sdkname, sdknameDefaultVersion);
	}

	/**
	 * 构建网游下单url<br/>
	 * 
	 * @param sdkname
	 *            sdk名字
	 */
	private static String getOnlinePayOrderUrl(String sdkname) {
		// For sdk name "x", the order URL is host + "/z/2/x/".
		String defUrl =  AQSDK.getInstance().getOLHost()  + "/z/2/" + sdkname + "/";
		AQLogUtil.iT("", "网游下单地址： " + defUrl);
		return defUrl;
	}

	/**
	 * 构建获取渠道回调地址<br/>
	 * 
	 * @param sdkname
	 *            sdk名字
	 * @param version
	 *            版本号
	 */
	private static String getChannelCallbackUrl(String sdkname, String version) {
		String defUrl = getOnlineChannelCallbackUrl(sdkname, version);
		AQLogUtil.iT(TAG, "渠道回调地址： " + defUrl);
		return defUrl;
	}

	/**
	 * 构建支付渠道的回调地址<br/>
	 * 
	 * @param sdkname
	 *            sdk名字
	 * @param version
	 *            版本号
	 * @return 版本号为空时为 host/z/3/sdkname/1/，否则为 host/z/3/sdkname/version/
	 */
	private static String getOnlineChannelCallbackUrl(String sdkname, String version) {
		String defUrl;
		// null counts as empty here, so a null version also gives the /1/ segment.
		if (!TextUtils.isEmpty(version)) {
			defUrl = AQSDK.getInstance().getOLHost() + "/z/3/" + sdkname + "/" + version + "/";
		} else {
			defUrl = AQSDK.getInstance().getOLHost()+ "/z/3/" + sdkname + "/" + payCallbackDefaultVersion + "/";
		}
		return defUrl;
	}

	/**
	 * 构建登陆验证地址<br/>
	 * 
	 * @param sdkname
	 *            sdk名字
	 */
	private static String getOnlineLoginUrl(String sdkname) {
		String defUrl = AQSDK.getInstance().getOLHost() + "/z/1/" + sdkname + "/";
		AQLogUtil.iT(TAG, "登录验证地址： " + defUrl);
		return defUrl;
	}

	/**
	 * 客户端访问查询订单地址<br/>
	 * 
	 * @param sdkname
	 */
	public static String getQueryOrderUrl(String sdkname) {
		// Unlike the order and login URLs, this one is returned to callers instead of being set on
		// a bean.
		String defUrl = AQSDK.getInstance().getOLHost() + "/z/5/" + sdkname + "/";
		AQLogUtil.iT(TAG, "订单查询地址:" + defUrl);
		return defUrl;
	}
}
