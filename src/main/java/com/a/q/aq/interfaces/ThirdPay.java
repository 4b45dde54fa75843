/*
 * Adapts IPay for third-party payment: the one-argument pay is empty, so callers use the callback
 * overload.
 */
package com.a.q.aq.interfaces;

import com.a.q.aq.domain.AQPayParams;

/**
 * 第三方充值
 */
public abstract class ThirdPay implements IPay {

	@Override
	public void pay(AQPayParams data) {
	}

	public abstract void pay(AQPayParams data, Callback thirdPayCallback);

	/**
	 * 第三方充值回调
	 */
	public interface Callback {

		/**
		 * 支付成功
		 */
		public void onPaySuccess();

		/**
		 * 支付失败或取消
		 */
		public void onPayFailed();
	}
}
