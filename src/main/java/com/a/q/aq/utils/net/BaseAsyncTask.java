/*
 * Base class for asynchronous tasks that can show a progress dialog while they run. onPreExecute
 * creates and shows the dialog when showDialog is set, onPostExecute and onCancelled dismiss it,
 * and cancelling the dialog cancels the task. doInBackground returns null here, so subclasses
 * supply the work by overriding it.
 */
package com.a.q.aq.utils.net;

import android.content.Context;
import android.content.DialogInterface;

import com.a.q.aq.utils.AQUniR;
import com.a.q.aq.view.AQProgressDialog;

/**
 * 可选择在执行期间显示进度对话框的异步任务基类<br>
 */
public class BaseAsyncTask<Params, Progress, Result> extends MainTaskThreadAsyncTask<Params, Progress, Result> {

	private static final String TAG = BaseAsyncTask.class.getSimpleName();
	protected Context mContext;
	protected AQProgressDialog mProgressDialog;
	/**
	 * These are the values the one-argument constructor uses: no dialog, and any dialog cannot be
	 * cancelled by the user.
	 */
	private boolean mCancelAble = false;
	private boolean showDialog = false;

	public BaseAsyncTask(Context context) {
		mContext = context;
	}
	
	public BaseAsyncTask(Context context, boolean showDialog, boolean cancelAble) {
		mContext = context;
		this.showDialog = showDialog;
		mCancelAble = cancelAble;
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		// Without showDialog, mProgressDialog stays null, and onPostExecute and onCancelled check for that.
		if (showDialog) {
			mProgressDialog = new AQProgressDialog(mContext, AQUniR.getStyleId("AQProgressDialog"));
			mProgressDialog.show();
			mProgressDialog.setCancelable(mCancelAble);
			mProgressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

				@Override
				public void onCancel(DialogInterface dialog) {
					// 取消对话框时同时取消任务
					BaseAsyncTask.this.cancel(true);
				}
			});
		}
	}

	@Override
	protected void onPostExecute(Result result) {
		super.onPostExecute(result);
		// The isShowing check skips dismissing a dialog the user has already cancelled.
		if (mProgressDialog != null && mProgressDialog.isShowing()) {
			mProgressDialog.dismiss();
		}
	}
	
	

	@Override
	protected void onCancelled() {
		super.onCancelled();
		if (mProgressDialog != null && mProgressDialog.isShowing()) {
			mProgressDialog.dismiss();
		}
	}

	@Override
	protected Result doInBackground(Params... params) {
		return null;
	}

	/**
	 * A dialog already shown is not affected, because mCancelAble is read only when onPreExecute
	 * builds a dialog.
	 */
	public void setCancelAble(boolean cancelAble) {
		mCancelAble = cancelAble;
	}
}
