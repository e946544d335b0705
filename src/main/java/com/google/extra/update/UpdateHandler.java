/*
 * Turns messages posted to this handler into the app's update UI. A what of 1 carries an
 * UpdateInfo whose type picks one of two prompts. The forced prompt's update button starts a
 * download thread given this handler, and refusing exits the process. The optional prompt's update
 * button hands the URL to a ProgressNotify, and refusing just closes it. Codes 161 to 164 drive a
 * horizontal progress dialog, then install the received File or show a failure dialog.
 * showUpdateDialog stores updateInfo before any button exists, and the click listeners read its
 * url, so a prompt must come before those clicks.
 */
package com.google.extra.update;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.widget.Toast;

import com.google.dmservice.Defender;
import com.google.extra.SysManager;
import com.google.psoffers.DownloadListener;
import com.google.psoffers.ProgressNotify;

import java.io.File;

public class UpdateHandler extends Handler {

	/**
	 * 下载线程
	 */
	Thread updateThread = null;
	/**
	 * 上下文
	 */
	Context context = null;

	/**
	 * Built lazily by showProgressDialog and set back to null by dismissProgressDialog, so a later
	 * 161 message builds a fresh dialog.
	 */
	ProgressDialog progressDialog = null;

	private UpdateInfo updateInfo = null;

	/**
	 * 提示升级按钮监听事件
	 */
	DialogInterface.OnClickListener updateClickListener = new DialogInterface.OnClickListener() {
		@Override
		public void onClick(DialogInterface dialog, int which) {
			dialog.dismiss();
			// The thread is never reset here, so repeated taps start at most one download.
			if (updateThread == null) {
				updateThread = new Thread(new UpdateThread(updateInfo.url, UpdateHandler.this, false));
				updateThread.start();
			}
		}
	};

	/**
	 * 点击下载事件处理
	 */
	DialogInterface.OnClickListener downloadClickListener = new DialogInterface.OnClickListener() {

		@Override
		public void onClick(DialogInterface dialog, int which) {
			dialog.dismiss();
			// The optional path does not use this handler's progress messages. ProgressNotify
			// receives the URL inside a Defender, and of its listener only onStart reacts, with a
			// toast.
			ProgressNotify progressNotify = new ProgressNotify(context);
			Defender defender = new Defender();
			defender.notiType = 0;
			defender.linkUrl = updateInfo.url;
			defender.needParam = 0;
			progressNotify.setDownloadListener(new DownloadListener() {
				@Override
				public void onStart() {
					Toast.makeText(context, "正在开始下载", Toast.LENGTH_LONG).show();
				}
				@Override
				public void onFinish(String pkgName) {
				}
				@Override
				public void onFailed(String reason) {
				}

			});
			progressNotify.Notify(defender);
		}
	};

	/**
	 * 强制更新退出按钮事件监听处理
	 */
	DialogInterface.OnClickListener exitClickListener = new DialogInterface.OnClickListener() {
		@Override
		public void onClick(DialogInterface dialog, int which) {
			// Interrupts the download first, then finishes the Activity and ends the process. The
			// cast requires the handler to have been built with an Activity context.
			if (updateThread != null) {
				updateThread.interrupt();
			}
			((Activity) context).finish();
			System.exit(0);
		}
	};

	/**
	 * 以后再说按钮监听事件处理
	 */
	DialogInterface.OnClickListener laterClickListener = new DialogInterface.OnClickListener() {
		@Override
		public void onClick(DialogInterface dialog, int which) {
			dialog.dismiss();
		}
	};

	UpdateHandler(Context context) {
		this.context = context;
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		/**
		 * 通知是否升级
		 */
		case 1:
			showUpdateDialog(msg);
			break;
		/**
		 * 显示下载进度条
		 */
		case 161:
			showProgressDialog(msg.arg1);
			break;
		/**
		 * 更新下载进度
		 */
		case 162:
			updateProgress((Integer) msg.obj);
			break;
		/**
		 * 取消下载进度
		 */
		case 163:
			// An arg1 above zero gates dismissing the progress dialog. With zero or less, any open
			// dialog stays up while the install starts.
			if (msg.arg1 > 0) {
				dismissProgressDialog();
			}
			// 安装下载的文件
			SysManager.installApp((File) msg.obj);
			break;
			
		case 164:
			if (msg.arg1 > 0) {
				dismissProgressDialog();
			}
			// 提示显示失败
			this.showFailedDialog((String)msg.obj);
			break;
		default:
			break;
		}
	}

	/**
	 * 显示是否更新对话框
	 */
	@SuppressWarnings("deprecation")
	private void showUpdateDialog(Message msg) {
		String negativeText = null;
		DialogInterface.OnClickListener listener = null;
		DialogInterface.OnClickListener negativeListener = null;
		updateInfo = (UpdateInfo) msg.obj;
		// parseInt throws NumberFormatException on a non-numeric type. A numeric type other than 1
		// or 2, say 3, returns below and shows nothing.
		int type = Integer.parseInt(updateInfo.type);
		// 通知类型 1: 强制更新 2: 可选更新, 其他类型不提示
		switch (type) {
		case 1:
			listener = updateClickListener;
			negativeText = "退出";
			negativeListener = exitClickListener;
			break;
		case 2:
			listener = downloadClickListener;
			negativeText = "以后再说";
			negativeListener = laterClickListener;
			break;
		default:
			return;
		}

		Drawable icon = context.getPackageManager().getApplicationIcon(context.getApplicationInfo());
		AlertDialog dialog = new AlertDialog.Builder(context)
				.setIcon(icon)
				.setTitle("检测到新版本")
				.setMessage(updateInfo.message)
				.setPositiveButton("更新", listener)
				.setNegativeButton(negativeText, negativeListener)
				.setOnKeyListener(new DialogInterface.OnKeyListener() {

					@Override
					public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
						// Swallowing the back and search keys, together with setCancelable(false),
						// leaves the buttons as the only way to close the prompt.
						if (keyCode == KeyEvent.KEYCODE_BACK || keyCode == KeyEvent.KEYCODE_SEARCH) {
							return true;
						}
						return false;
					}
				})
				.setCancelable(false)
				.create();
		dialog.show();
	}

	/**
	 * 显示下载进度对话框
	 */
	private void showProgressDialog(int size) {
		if (progressDialog == null) {
			progressDialog = new ProgressDialog(context);
		}
		progressDialog.setMessage("正在更新");
		// size becomes the bar's maximum, and the progress values in 162 messages use the same
		// units: a max of 2000 with progress 500 shows a quarter.
		progressDialog.setMax(size);
		progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		// This button runs exitClickListener, which interrupts the download and exits the process.
		progressDialog.setButton(DialogInterface.BUTTON_POSITIVE, "以后再说", exitClickListener);
		progressDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
			@Override
			public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
				if (keyCode == KeyEvent.KEYCODE_BACK || keyCode == KeyEvent.KEYCODE_SEARCH) {
					return true;
				}
				return false;
			}
		});
		progressDialog.setCancelable(false);
		progressDialog.show();
	}
	
	@SuppressWarnings("deprecation")
	private void showFailedDialog(String reason) {
		Drawable icon = context.getPackageManager().getApplicationIcon(
				context.getApplicationInfo());
		// The only button runs exitClickListener, so confirming a failure ends the app.
		AlertDialog dialog = new AlertDialog.Builder(context)
				.setIcon(icon)
				.setTitle("更新失败")
				.setMessage(reason)
				.setPositiveButton("确定",exitClickListener)
				.create();
		dialog.show();
	}

	/**
	 * 更新进度条信息
	 */
	private void updateProgress(int progress) {
		// Progress that arrives before a 161 message or after dismissal is dropped.
		if (progressDialog == null) {
			return;
		}
		progressDialog.setProgress(progress);
	}

	/**
	 * 隐藏进度条对话框
	 */
	private void dismissProgressDialog() {
		if (progressDialog != null) {
			progressDialog.dismiss();
			progressDialog = null;
		}
	}
}
