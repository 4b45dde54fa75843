/*
 * Forwards game events such as login, registration, payment stages and ad impressions or clicks to
 * a plugin that init gets from SDKPluginFactory. Every forwarding method first calls isNullPlugin
 * and returns quietly when no plugin is present. Calls made before init, or after the factory
 * returned null, are therefore logged and dropped. Only the plugin's own init is moved to the UI
 * thread; all other calls run on the caller's thread.
 */
package com.a.q.aq.plugins;

import com.a.q.aq.domain.AQPayParams;
import com.a.q.aq.domain.ReloInfoData;
import com.a.q.aq.factory.SDKPluginFactory;
import com.a.q.aq.interfaces.IAppEvents;
import com.a.q.aq.utils.AQLogUtil;

import org.json.JSONObject;

/** 游戏内事件 */
public class AQAppEvents {
	private static final String TAG = AQAppEvents.class.getSimpleName();
	private IAppEvents appEventsPlugin;
	private static AQAppEvents instance;

	private AQAppEvents() {}

	public static AQAppEvents getInstance() {
		if (instance == null) {
			instance = new AQAppEvents();
		}
		return instance;
	}
	public void init(){
		// Calling init again asks the factory once more and replaces the stored plugin.
		appEventsPlugin = (IAppEvents) SDKPluginFactory.getInstance().initPlugin(7);
		if (isNullPlugin()) {
			return;
		}
		// Runs on the activity held by AQSDK, so that context must be set before init is called.
		AQSDK.getInstance().getContext().runOnUiThread(new Runnable() {
			@Override
			public void run() {
				appEventsPlugin.init();
			}
		});
	}

	/**
	 * 【用户登录账号事件】 SDK根据用户游戏账号ID进行用户登录事件上报；
	 * @param accountId 游戏账号ID
	 */
	public void login(String accountId) {
		if (isNullPlugin()) {
			return;
		}
		appEventsPlugin.login(accountId);
	}

	/**
	 * 【用户注册账号事件】 SDK根据用户游戏账号ID进行用户注册事件上报；
	 * @param accountId 游戏账号ID
	 */
	public void register(String accountId) {
		if (isNullPlugin()) {
			return;
		}
		appEventsPlugin.register(accountId);
	}
	/**
	 * 【支付开始事件】 SDK根据用户游戏账号ID和点击的商品进行支付开始事件上报；
	 * @param data
	 */
	public void payStart(AQPayParams data) {
		if (isNullPlugin()) {
			return;
		}
		appEventsPlugin.payStart(data);
	}
	/**
	 * 【支付失败事件】 用户支付失败时，SDK根据用户游戏账号ID和点击的商品进行支付失败事件上报；
	 * @param data
	 */
	public void payFail(AQPayParams data) {
		if (isNullPlugin()) {
			return;
		}
		appEventsPlugin.payFail(data);
	}
	/**
	 * 【支付成功事件】 用户支付成功后，SDK根据用户游戏账号ID和点击的商品进行支付成功事件上报；
	 * @param data
	 */
	public void paySucess(AQPayParams data) {
		if (isNullPlugin()) {
			return;
		}
		appEventsPlugin.paySucess(data);
	}

	/**
	 * 设置事件
	 * @param eventName
	 */
	public void setEvent(String eventName){
		if (isNullPlugin()) {
			return;
		}
		appEventsPlugin.setEvent(eventName);
	}

	public void setEvent(ReloInfoData extraData){
		if (isNullPlugin()) {
			return;
		}
		appEventsPlugin.setEvent(extraData);
	}
	/**
	 * 广告展示-埋点上报
	 * @param name
	 * @param objects
	 */
	public void onImpression(String name, JSONObject objects){
		if (isNullPlugin()) {
			return;
		}
		appEventsPlugin.onImpression(name,objects);
	}

	/**
	 * 广告点击-埋点上报
	 * @param name
	 */
	public void onAdClick(String name){
		if (isNullPlugin()) {
			return;
		}
		appEventsPlugin.onAdClick(name);
	}

	/**
	 * 第三方上架事件
	 */
	public void toOLStore(){
		if (isNullPlugin()) {
			return;
		}
		appEventsPlugin.toOLStore();
	}

	/**
	 * The null check and its log line are shared by every forwarding method.
	 */
	private boolean isNullPlugin() {
		if (appEventsPlugin == null) {
			AQLogUtil.iT(TAG, "AppEventsPlugin is null");
			return true;
		}
		return false;
	}
}
