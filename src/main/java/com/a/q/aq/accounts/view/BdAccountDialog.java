/*
 * Shows a dialog of account-binding choices (Facebook, Google, Twitter, game account, VK, 100D)
 * for the signed-in account. Each time it is shown, it reads the init parameters and the stored
 * bind state to decide which rows appear, which are greyed out and which label each one has.
 * Clicking a row either starts a bind through BindThirdAccountUtil or hands off to a more specific
 * bind dialog. All outcomes go through one shared BindAccountCallBack. When a login result was
 * passed in, closing, going back or binding successfully forwards it to AQSDK.onLoginResult.
 */
package com.a.q.aq.accounts.view;

import android.app.Activity;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.a.q.aq.accounts.AQAccountCenter;
import com.a.q.aq.accounts.base.AccountBaseDialog;
import com.a.q.aq.accounts.constants.AccountConstants;
import com.a.q.aq.accounts.constants.ThirdPlatFromType;
import com.a.q.aq.accounts.domain.InitParam;
import com.a.q.aq.accounts.iCallback.BindAccountCallBack;
import com.a.q.aq.accounts.otherlogin.TwitterLoginApi;
import com.a.q.aq.accounts.otherlogin.utils.BindThirdAccountUtil;
import com.a.q.aq.accounts.utils.AQCommonUtils;
import com.a.q.aq.accounts.utils.SPAccountUtils;
import com.a.q.aq.domain.AQLoginResult;
import com.a.q.aq.plugins.AQSDK;
import com.a.q.aq.utils.AQLogUtil;
import com.a.q.aq.utils.AQUniR;
import com.a.q.aq.utils.net.SubmitEventUtil;
import com.twitter.sdk.android.core.identity.TwitterLoginButton;

/**
 * 选择绑定账号的弹窗
 */
public class BdAccountDialog extends AccountBaseDialog implements
		View.OnClickListener {
	protected static final String TAG = BdAccountDialog.class.getSimpleName();
	private ImageView iv_bind_close;
	private TwitterLoginButton bt_bind_twlogin;
	private LinearLayout ll_bind_fblogin, ll_bind_twlogin, ll_bind_game_account,
			ll_bind_gglogin,ll_bind_vk,ll_bind_100d;

	private TextView tv_bind_game_account, tv_bind_fblogin, tv_bind_gglogin
			,tv_bind_vk,tv_bind_100d;
	/**
	 * Static handle to the open dialog. It is set only by the one-argument constructor and cleared
	 * in dismiss.
	 */
	public static BdAccountDialog INSTANCE;
	private InitParam initParam;
	/**
	 * Login result held back until the dialog ends. When it is null, no result is forwarded on
	 * close, back or bind success.
	 */
	private AQLoginResult loginResult;
	/**
	 * Platform index of the last clicked row, or -1 before any click. SubmitBindState reads it to
	 * choose which event to report.
	 */
	private int bindType = -1;

	public BdAccountDialog(Activity context) {
		super(context);
		INSTANCE = this;
		initParam = AQAccountCenter.getInstance().getInitParam();
		// Called only for its side effect; the returned instance is not kept.
		TwitterLoginApi.getInstance(context);
	}

	public BdAccountDialog(Activity context, AQLoginResult loginResult) {
		super(context);
		this.loginResult = loginResult;
		initParam = AQAccountCenter.getInstance().getInitParam();
		TwitterLoginApi.getInstance(context);
	}

	@Override
	protected int getLayoutId() {
		return AQUniR.getLayoutId(mContext, "aq_dialog_account_bind_account");
	}

	@Override
	protected void initView() {
		ll_bind_fblogin = rootView
				.findViewById(AQUniR.getViewID(mContext, "ll_bind_fblogin"));
		ll_bind_twlogin = rootView
				.findViewById(AQUniR.getViewID(mContext, "ll_bind_twlogin"));
		ll_bind_gglogin = rootView
				.findViewById(AQUniR.getViewID(mContext, "ll_bind_gglogin"));
		ll_bind_vk = rootView
				.findViewById(AQUniR.getViewID(mContext, "ll_bind_vk"));
		ll_bind_100d = rootView
				.findViewById(AQUniR.getViewID(mContext, "ll_bind_100d"));

		ll_bind_game_account = rootView
				.findViewById(AQUniR.getViewID(mContext,
						"ll_bind_game_account"));
		bt_bind_twlogin = rootView.findViewById(AQUniR
				.getViewID(mContext, "bt_bind_twlogin"));
		iv_bind_close = rootView
				.findViewById(AQUniR.getViewID(mContext, "iv_bind_close"));

		tv_bind_fblogin = rootView.findViewById(AQUniR.getViewID(
				mContext, "tv_bind_fblogin"));
		tv_bind_gglogin = rootView.findViewById(AQUniR.getViewID(
				mContext, "tv_bind_gglogin"));
		tv_bind_game_account = rootView.findViewById(AQUniR
				.getViewID(mContext, "tv_bind_game_account"));
		tv_bind_vk = rootView.findViewById(AQUniR.getViewID(
				mContext, "tv_bind_vk"));
		tv_bind_100d = rootView.findViewById(AQUniR.getViewID(
				mContext, "tv_bind_100d"));

		// ll_bind_twlogin gets no listener; Twitter clicks arrive through bt_bind_twlogin instead.
		iv_bind_close.setOnClickListener(this);
		ll_bind_fblogin.setOnClickListener(this);
		ll_bind_gglogin.setOnClickListener(this);
		ll_bind_game_account.setOnClickListener(this);
		ll_bind_100d.setOnClickListener(this);
		ll_bind_vk.setOnClickListener(this);

		bt_bind_twlogin.setOnClickListener(this);
		twitterLogin();

	}

	private void initThirdLogin() {
		// 控制控件是否显示
		ll_bind_fblogin.setVisibility(initParam.getOpenFBLogin() == 1 ? View.VISIBLE
				: View.GONE);
		ll_bind_gglogin.setVisibility(initParam.getOpenGoogleLogin() == 1 ? View.VISIBLE
				: View.GONE);
		ll_bind_twlogin.setVisibility(initParam.getOpenTwitterLogin() == 1 ? View.VISIBLE
				: View.GONE);
		ll_bind_game_account
				.setVisibility(initParam.closeRegisterOwnAccount == 1 ? View.GONE
						: View.VISIBLE);

		ll_bind_100d
				.setVisibility(initParam.open100DAccount == 1 ? View.VISIBLE
						: View.GONE);
		ll_bind_vk.setVisibility(initParam.openVkAccount == 1 ? View.VISIBLE
				: View.GONE);
		// Overrides the visibility set a few lines above, so the game row shows only when
		// openGameAccount is 1 and closeRegisterOwnAccount is not 1. For example,
		// openGameAccount=1 and closeRegisterOwnAccount=1 gives GONE.
		ll_bind_game_account.setVisibility(initParam.openGameAccount == 1 && initParam.closeRegisterOwnAccount != 1 ? View.VISIBLE : View.GONE);

		// 添加绑定后的状态设置灰色
		long bindState = SPAccountUtils.getBindState(mContext);
		// A bound platform's row is disabled so it cannot be clicked again. Twitter disables both
		// the row and the button, since the button is what takes the click.
		ll_bind_game_account.setEnabled(!AQCommonUtils.isBindGAME(bindState));
		ll_bind_fblogin.setEnabled(!AQCommonUtils.isBindFB(bindState));
		ll_bind_gglogin.setEnabled(!AQCommonUtils.isBindGoogle(bindState));
		ll_bind_twlogin.setEnabled(!AQCommonUtils.isBindTW(bindState));
		bt_bind_twlogin.setEnabled(!AQCommonUtils.isBindTW(bindState));
		ll_bind_100d.setEnabled(!AQCommonUtils.isBind100D(bindState));
		ll_bind_vk.setEnabled(!AQCommonUtils.isBindVk(bindState));

		String account_bind_fb = mContext.getString(AQUniR.getStringId(
				mContext, "account_bind_fb"));
		String account_bind_twitter = mContext.getString(AQUniR.getStringId(
				mContext, "account_bind_twitter"));
		String account_bind_google = mContext.getString(AQUniR.getStringId(
				mContext, "account_bind_google"));
		String account_bind_game_account = mContext.getString(AQUniR
				.getStringId(mContext, "account_bind_game_account"));

		String account_bound_fb = mContext.getString(AQUniR.getStringId(
				mContext, "account_bound_fb"));
		String account_bound_tw = mContext.getString(AQUniR.getStringId(
				mContext, "account_bound_tw"));
		String account_bound_google = mContext.getString(AQUniR.getStringId(
				mContext, "account_bound_google"));
		String account_bound_game = mContext.getString(AQUniR.getStringId(
				mContext, "account_bound_game"));

		final String string_bind_100d_account = mContext.getString(AQUniR
				.getStringId(mContext, "tr_account_bind_100d_account"));
		final String string_bound_100d_account = mContext.getString(AQUniR
				.getStringId(mContext, "tr_account_bound_100d_account"));

		tv_bind_game_account
				.setText(AQCommonUtils.isBindGAME(bindState) ? account_bound_game
						: account_bind_game_account);
		tv_bind_fblogin
				.setText(AQCommonUtils.isBindFB(bindState) ? account_bound_fb
						: account_bind_fb);

		tv_bind_gglogin
				.setText(AQCommonUtils.isBindGoogle(bindState) ? account_bound_google
						: account_bind_google);
		bt_bind_twlogin
				.setText(AQCommonUtils.isBindTW(bindState) ? account_bound_tw
						: account_bind_twitter);

		tv_bind_100d
				.setText(AQCommonUtils.isBind100D(bindState) ? string_bound_100d_account
						: string_bind_100d_account);
		// The VK labels are literals, unlike the other labels, which come from string resources.
		tv_bind_vk.setText(AQCommonUtils.isBindVk(bindState) ? "Данный аккаунт уже привязан к VK" : "Привязать VK");
	}

	/**
	 * Visibility and bound state are read again on every show, so the rows match the stored bind
	 * state each time. The Twitter callback is set again too: TwitterLoginApi keeps one, and each
	 * login dialog sets it to its own.
	 */
	public void show() {
		super.show();
		BindThirdAccountUtil.getInstance(mContext).initBindTwitterLoginButton(bt_bind_twlogin);
		initThirdLogin();
	}

	/**
	 * Reports an event only for FB, Google and Twitter. For GAME, vk, VI100D or -1, nothing is
	 * submitted.
	 */
	private void SubmitBindState(boolean isSuc) {
		if (bindType == ThirdPlatFromType.FB.index) {
			SubmitEventUtil
					.submitOrSaveData(isSuc ? AccountConstants.TYPE_FB_BIND_SUC
							: AccountConstants.TYPE_FB_BIND_FAIL);
		} else if (bindType == ThirdPlatFromType.Google.index) {
			SubmitEventUtil
					.submitOrSaveData(isSuc ? AccountConstants.TYPE_GG_BIND_SUC
							: AccountConstants.TYPE_GG_BIND_FAIL);
		} else if (bindType == ThirdPlatFromType.Twitter.index) {
			SubmitEventUtil
					.submitOrSaveData(isSuc ? AccountConstants.TYPE_TW_BIND_SUC
							: AccountConstants.TYPE_TW_BIND_FAIL);
		}
	}

	/**
	 * Shared by this dialog, BindThirdAccountUtil and the game and 100D dialogs opened from
	 * onClick. After a hand-off, bindSuccess still runs here, calling dismiss on a dialog already
	 * dismissed.
	 */
	BindAccountCallBack bindAccountCallBack = new BindAccountCallBack() {
		public void bindSuccess(long bindState) {
			AQLogUtil.iT(TAG, "bindState:" + bindState);
			SubmitBindState(true);
			if (loginResult != null) {
				AQSDK.getInstance().onLoginResult(loginResult);
			}
			// Success ends the flow, while bindFail leaves the dialog open so another platform can
			// be tried.
			dismiss();
		};

		@Override
		public void bindFail() {
			AQLogUtil.iT(TAG, "bindFail:");
			SubmitBindState(false);
		}
	};

	/**
	 * Restyles the Twitter button to match the other rows: bind label, normal typeface and a pixel
	 * text size taken from a dimension resource. It then registers the shared callback and passes
	 * the button to BindThirdAccountUtil.
	 */
	private void twitterLogin() {
		AQLogUtil.iT(TAG, "twitterLogin:");
		bt_bind_twlogin.setText(mContext.getString(AQUniR.getStringId(mContext,
				"account_bind_twitter")));
		bt_bind_twlogin.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
		bt_bind_twlogin.setTextSize(TypedValue.COMPLEX_UNIT_PX, mContext
				.getResources().getDimensionPixelSize(
						AQUniR.getDimenId("account_text_size_15")));
		// 绑定回调
		BindThirdAccountUtil.getInstance(mContext).setBindCallBack(
				bindAccountCallBack);
		BindThirdAccountUtil.getInstance(mContext).initBindTwitterLoginButton(
				bt_bind_twlogin);
	}

	@Override
	public void onClick(View view) {
		// Resource ids come from a name lookup at runtime, so they are compared in an if-chain; a
		// switch would need compile-time constants.
		int id = view.getId();
		if (id == AQUniR.getViewID(mContext, "ll_bind_fblogin")) {
			bindType = ThirdPlatFromType.FB.index;
			AQLogUtil.iT(TAG, "fb登录");
			BindThirdAccountUtil.getInstance(mContext).bindAccount(
					ThirdPlatFromType.FB.index);

		} else if (id == AQUniR.getViewID(mContext, "ll_bind_gglogin")) {
			AQLogUtil.iT(TAG, "谷歌登录");
			bindType = ThirdPlatFromType.Google.index;
			BindThirdAccountUtil.getInstance(mContext).bindAccount(
					ThirdPlatFromType.Google.index);

		} else if (id == AQUniR.getViewID(mContext, "ll_bind_game_account")) {
			AQLogUtil.iT(TAG, "账号绑定");
			bindType = ThirdPlatFromType.GAME.index;
			// 创建账号转正的弹出框
			BdAQAccountDialog bdAQAccountDialog = new BdAQAccountDialog(
					mContext, loginResult);
			bdAQAccountDialog.show();
			bdAQAccountDialog.setBindAccountCallBack(bindAccountCallBack);
			dismiss();
		} else if (id == AQUniR.getViewID(mContext, "iv_bind_close")) {
			if (loginResult != null) {
				AQSDK.getInstance().onLoginResult(loginResult);
			}
			dismiss();
		} else if (id == AQUniR.getViewID(mContext, "bt_bind_twlogin")) {
			bindType = ThirdPlatFromType.Twitter.index;

			// Only records the type and an auth event; the login itself is left to the button
			// configured in twitterLogin and show.
			SubmitEventUtil.submitOrSaveData(AccountConstants.TYPE_TW_AUTH);
		}else if(id == AQUniR.getViewID(mContext, "ll_bind_vk")){
			AQLogUtil.iT(TAG, "ll_bind_vk");
			bindType = ThirdPlatFromType.vk.index;
			BindThirdAccountUtil.getInstance(mContext).bindAccount(ThirdPlatFromType.vk.index);
		}else if(id == AQUniR.getViewID(mContext, "ll_bind_100d")){
			AQLogUtil.iT(TAG, "ll_bind_100d_account");
			bindType = ThirdPlatFromType.VI100D.index;
			TravelletBind100DDialog travelletBind100DDialog = new TravelletBind100DDialog(mContext, loginResult);
			travelletBind100DDialog.show();
			travelletBind100DDialog.setBindAccountCallBack(bindAccountCallBack);
			dismiss();
		}

	}

	@Override
	public void onBackPressed() {
		// Forwards the held result exactly as the close button does, so leaving by back still
		// completes the login.
		super.onBackPressed();
		if (loginResult != null) {
			AQSDK.getInstance().onLoginResult(loginResult);
		}
		dismiss();
	}

	@Override
	public void dismiss() {
		super.dismiss();
		// Runs on every exit path (close, back, bind success and hand-off), so INSTANCE never
		// points at a dismissed dialog.
		INSTANCE = null;
	}

}
