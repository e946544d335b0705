/*
 * Adapts the 4399 ad union SDK to BaseADAgent for splash, interstitial, banner and video ads. init
 * only records the Activity; the SDK starts when loadAdSource supplies the app id. Loads that
 * arrive before SDK init succeeds wait in the paramLoad lists and are replayed by onSucceed. After
 * a failure, each load or open call retries init. Interstitial and video objects are built at load
 * time, kept by ADParam id, and removed once shown or closed. Outcomes go back through ADParam
 * status calls and ADManager.onADTJ.
 */
package com.norneVio.ADAgents;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.RelativeLayout;

import com.norneVio.ADManager;
import com.norneVio.ADParam;
import com.norneVio.ADSourceParam;
import com.norneVio.BaseADAgent;
import com.mob4399.adunion.AdUnionBanner;
import com.mob4399.adunion.AdUnionInterstitial;
import com.mob4399.adunion.AdUnionVideo;
import com.mob4399.adunion.listener.OnAuBannerAdListener;
import com.mob4399.adunion.listener.OnAuInterstitialAdListener;
import com.mob4399.adunion.listener.OnAuVideoAdListener;

import java.util.ArrayList;
import java.util.HashMap;

public class Ad4399Agent extends BaseADAgent {
	/**
	 * 请求权限码
	 */
	public static final int REQUEST_PERMISSION_CODE = 1;

	/**
	 * 广告商名称
	 */
	public static final String AGENTNAME = "Ad4399";

	public static final String TAG = "Ad4399Agent";

	/**
	 * 广告商id
	 */
	private String mAppid = "";

	/**
	 * Activity对象
	 */
	private Activity mActivity;

	/**
	 * Every load checks this value: 0 queues the request, -1 queues it and retries SDK init, and 1
	 * loads at once.
	 */
	private int initStatus = 0;// 0:未初始化 1:初始化完成 -1:初始化失败

	/**
	 * 广告条
	 */
	private RelativeLayout mBannerAdContainer = null;
	/**
	 * 视频广告
	 */
	private HashMap<Integer, AdUnionVideo> mVideoAdMap = new HashMap<Integer, AdUnionVideo>();
	/**
	 * 插屏广告
	 */
	private HashMap<Integer, AdUnionInterstitial> mInterstitialAdMap = new HashMap<Integer, AdUnionInterstitial>();

	@Override
	public boolean init(Activity activity) {
		super.init(activity);
		mActivity = activity;

		// 到这里算初始化完成
		this.onInitFinish();

		return true;
	}

	@Override
	public void loadAdSource(ADSourceParam adSourceParam) {
		Log.d(TAG, "loadAdSource");

		// The app id must be stored before initAdSdk runs, because initAdSdk passes mActivity and
		// mAppid to the SDK.
		mAppid = adSourceParam.getAppId();
		// 加载SDK
		this.initAdSdk();
	}

	private void initAdSdk() {
		// 加载SDK
		Log.i(TAG, "Ad4399Agent init");

		AD4399API.getInstance().setOnAgentInitListener(new AD4399API.OnAgentInitListener() {
			@Override
			public void onSucceed() {
				initStatus = 1;
				// Replays queued loads. initStatus is already 1, so each call now loads instead of
				// queueing again: two banners queued before init are both loaded and the list is
				// emptied.
				if (paramLoadBanner.size() > 0) {
					for (int i = 0; i < paramLoadBanner.size(); i++) {
						loadBanner(paramLoadBanner.get(i));
					}
					paramLoadBanner.clear();
				}
				if (paramLoadInterstitial.size() > 0) {
					for (int i = 0; i < paramLoadInterstitial.size(); i++) {
						loadIntersitial(paramLoadInterstitial.get(i));
					}
					paramLoadInterstitial.clear();
				}
				if (paramLoadVideo.size() > 0) {
					for (int i = 0; i < paramLoadVideo.size(); i++) {
						loadVideo(paramLoadVideo.get(i));
					}
					paramLoadVideo.clear();
				}
			}

			@Override
			public void onFailed(String message) {
				// Only flags the failure; the next load or open call starts init again.
				initStatus = -1;
			}
		});
		// 初始化sdk
		AD4399API.getInstance().init(mActivity, mAppid);
	}

	/**
	 * 请求所需要的权限
	 */
	private void requestPermissionIfNeed() {
		// Missing permissions are joined with commas and split back into an array, so only those
		// not yet granted are requested.
		String[] permissions = { Manifest.permission.READ_PHONE_STATE, Manifest.permission.ACCESS_FINE_LOCATION,
				Manifest.permission.ACCESS_COARSE_LOCATION };
		StringBuilder permissionBuilder = new StringBuilder();
		for (String per : permissions) {
			if (!hasPermissions(per)) {
				permissionBuilder.append(per + ",");
			}
		}
		if (permissionBuilder.length() > 0) {
			ActivityCompat.requestPermissions(mActivity, permissionBuilder.toString().split(","), REQUEST_PERMISSION_CODE);
		}
	}

	private boolean hasPermissions(String permission) {
		// Below Android M, permissions are granted at install, so every check passes.
		return Build.VERSION.SDK_INT < Build.VERSION_CODES.M || ContextCompat.checkSelfPermission(mActivity.getApplicationContext(), permission)
				!= PackageManager.PERMISSION_DENIED;
	}

	@Override
	public void loadSplash(ADParam adParam) {
		// 加载开屏
		Log.i(TAG, "loadSplash, adParam.getId" + adParam.getId());

		// 开屏广告预加载直接返成功
		adParam.setStatusLoadSuccess();
	}

	@Override
	public void openSplash(ADParam adParam) {
		// 打开开屏
		Log.d(TAG, "openSplash  adParam.getId:" + adParam.getId());

		// No splash load happens here. The splash Activity receives the ad code, the app id and
		// the ADParam itself, which putExtra requires to be Serializable or Parcelable.
		Intent intent = new Intent(mActivity, Ad4399SplashActivity.class);
		intent.putExtra("code", adParam.getCode());
		intent.putExtra("appid", mAppid);
		intent.putExtra("adparam", adParam);
		mActivity.startActivity(intent);
	}

	/**
	 * 代办:插屏广告加载
	 */

	private ArrayList<ADParam> paramLoadInterstitial = new ArrayList<ADParam>();

	@Override
	public void loadIntersitial(final ADParam adParam) {
		if (initStatus == 0) {
			paramLoadInterstitial.add(adParam);
			return;
		} else if (initStatus == -1) {
			// After a failed init, the request is queued and init is retried, so the request runs
			// when onSucceed replays the queue.
			paramLoadInterstitial.add(adParam);
			initAdSdk();
			return;
		}

		// 加载插屏
		Log.d(TAG, "loadIntersitial  adParam.getId:" + adParam.getId());

		OnAuInterstitialAdListener interstitialListener = new OnAuInterstitialAdListener() {

			@Override
			public void onInterstitialLoaded() {
				Log.i(TAG, "Intertitial load success,id=" + adParam.getId());
				adParam.setStatusLoadSuccess();
				ADManager.getInstance().onADTJ(adParam, 0, 1);
			}

			@Override
			public void onInterstitialLoadFailed(String message) {
				adParam.setStatusLoadFail();
				Log.e(TAG, "onInterstitialLoadFailed " + message);
				ADManager.getInstance().onADTJ(adParam, 0, 0);
				// Dropping the entry makes a later openIntersitial for this id report openFail.
				mInterstitialAdMap.remove(adParam.getId());
			}

			@Override
			public void onInterstitialClicked() {
				Log.e(TAG, "Intertitial clicked");
				// Click and close report against openPlaqueParam, which is the param last given to
				// openIntersitial, not the one that loaded this ad.
				ADManager.getInstance().onADTJ(openPlaqueParam, 2, 1);
				openPlaqueParam.onClicked();

			}

			@Override
			public void onInterstitialClosed() {
				Log.e(TAG, "Intertitial closed,id=" + adParam.getId());

				openPlaqueParam.openSuccess();

				ADManager.getInstance().onADTJ(openPlaqueParam, 1, 1);
				openPlaqueParam.setStatusClosed();
			}
		};

		AdUnionInterstitial interstitial = new AdUnionInterstitial(mActivity, adParam.getCode(), interstitialListener);
		
		// Kept by id until openIntersitial takes it. A second load with the same id replaces the
		// earlier object.
		mInterstitialAdMap.put(adParam.getId(), interstitial);
	}

	private ADParam openPlaqueParam;

	@Override
	public void openIntersitial(ADParam adParam) {

		if (initStatus == -1) {
			initAdSdk();
			return;
		}

		Log.d(TAG, "openIntersitial");
		openPlaqueParam = adParam;

		AdUnionInterstitial interstitial = mInterstitialAdMap.get(adParam.getId());
		// Removed before showing, so each loaded interstitial is shown at most once and a repeat
		// open needs a new load.
		mInterstitialAdMap.remove(adParam.getId());
		if (interstitial != null) {
			Log.d(TAG, "openIntersitial success");
			// openSuccess is reported before show, and the close callback reports openSuccess
			// again on openPlaqueParam.
			adParam.openSuccess();
			interstitial.show();
		} else {
			adParam.openFail();
		}
	}

	@Override
	public void closeIntersitial(ADParam adParam) {
		// 插屏关闭
		Log.d(TAG, "closeIntersitial");

	}

	/**
	 * 代办:banner广告加载
	 */

	private ArrayList<ADParam> paramLoadBanner = new ArrayList<ADParam>();

	@Override
	public void loadBanner(ADParam adParam) {
		if (initStatus == 0) {
			paramLoadBanner.add(adParam);
			return;
		} else if (initStatus == -1) {
			paramLoadBanner.add(adParam);
			initAdSdk();
			return;
		}

		// 加载banner
		Log.d(TAG, "loadBanner  adParam.getId:" + adParam.getId());

		// Built once: a full-size RelativeLayout over the content view, whose banner child sits at
		// the bottom centre.
		if (mBannerAdContainer == null) {
			mBannerAdContainer = new RelativeLayout(mActivity);
			RelativeLayout.LayoutParams bannerLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
					RelativeLayout.LayoutParams.WRAP_CONTENT);
			bannerLayoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
			bannerLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
			mBannerAdContainer.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM);
			mBannerAdContainer.setLayoutParams(bannerLayoutParams);
			RelativeLayout.LayoutParams contentViewLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
					RelativeLayout.LayoutParams.MATCH_PARENT);
			mActivity.addContentView(mBannerAdContainer, contentViewLayoutParams);
		}

		// 到这里算加载成功
		adParam.setStatusLoadSuccess();

	}

	/**
	 * Set true on every openBanner and false after a close, so a banner that loads after
	 * closeBanner or after its own close is not attached.
	 */
	private boolean canAddBanner = true;

	@Override
	public void openBanner(ADParam adParam) {
		canAddBanner = true;
		if (initStatus == -1) {
			initAdSdk();
			return;
		}

		Log.d(TAG, "openBanner");
		AdUnionBanner banner = new AdUnionBanner(mActivity, adParam.getCode(), new OnAuBannerAdListener() {
			@Override
			public void onBannerLoaded(View bannerView) {
				// A View can have only one parent, so the banner is removed from any previous
				// parent before being added to the container.
				ViewParent viewParent = bannerView.getParent();
				bannerView.setPivotY(0);
				ADManager.getInstance().onADTJ(adParam, 0, 1);
				ADManager.getInstance().onADTJ(adParam, 1, 1);
				Log.i(TAG, "banner  onBannerLoaded");
				if (viewParent != null) {
					((ViewGroup) bannerView.getParent()).removeView(bannerView);
				}
				if (mBannerAdContainer != null) {
					// Clearing first keeps at most one banner in the container.
					mBannerAdContainer.removeAllViews();
					if (canAddBanner)
						mBannerAdContainer.addView(bannerView);
				}

				adParam.openSuccess();
			}

			@Override
			public void onBannerFailed(String message) {
				Log.i(TAG, "banner  onBannerFailed" + message);
				ADManager.getInstance().onADTJ(adParam, 0, 0);
				adParam.openFail();
			}

			@Override
			public void onBannerClicked() {
				Log.i(TAG, "banner   onBannerClicked");
				ADManager.getInstance().onADTJ(adParam, 2, 1);
				adParam.onClicked();
			}

			@Override
			public void onBannerClosed() {
				Log.i(TAG, "banner  onBannerClosed");
				adParam.setStatusClosed();
				if (mBannerAdContainer != null) {
					canAddBanner = false;
					mBannerAdContainer.removeAllViews();
				}
			}
		});
		// The banner is requested only here; loadBanner just prepares the container and reports
		// success.
		banner.loadAd();
	}

	@Override
	public void closeBanner(ADParam adParam) {
		// With no container yet, nothing is cleared and the param is not marked closed.
		if (mBannerAdContainer != null) {
			canAddBanner = false;
			mBannerAdContainer.removeAllViews();
			adParam.setStatusClosed();
		}
	}

	/**
	 * 代办视频广告加载
	 */
	private ADParam openParam = null;
	/**
	 * openParam is the video currently shown. loadParam holds a load requested in the meantime,
	 * which is replayed when that video closes or fails.
	 */
	private ADParam loadParam = null;
	private ArrayList<ADParam> paramLoadVideo = new ArrayList<ADParam>();

	@Override
	public void loadVideo(final ADParam adParam) {

		if (initStatus == 0) {
			paramLoadVideo.add(adParam);
			return;
		} else if (initStatus == -1) {
			paramLoadVideo.add(adParam);
			initAdSdk();
			return;
		}
		Log.d(TAG, "loadVideo" + adParam.getId());
		// While a video is showing, the request is only remembered. With A open, loadVideo(B) sets
		// loadParam to B; when A closes, openParam is cleared and loadVideo(B) is called, which
		// then builds the ad.
		if (null == openParam) {
			AdUnionVideo videoAd = new AdUnionVideo(mActivity, adParam.getCode(), new OnAuVideoAdListener() {
				@Override
				public void onVideoAdLoaded() {
					Log.i(TAG, "onVideoAdLoaded" + adParam.getId());
					adParam.setStatusLoadSuccess();
					ADManager.getInstance().onADTJ(adParam, 0, 1);

				}

				@Override
				public void onVideoAdShow() {
					adParam.setStatusOpened();
					ADManager.getInstance().onADTJ(adParam, 1, 1);
					Log.i(TAG, "onVideoAdShow" + adParam.getId());

				}

				@Override
				public void onVideoAdFailed(String message) {
					Log.i(TAG, "onVideoAdFailed  " + message);
					adParam.setStatusLoadFail();
					// A failure while a video is open frees the slot the same way a close does.
					if (null != openParam) {
						openParam = null;
						if (null != loadParam) {
							loadVideo(loadParam);
						}
					}
					ADManager.getInstance().onADTJ(adParam, 0, 0);

				}

				@Override
				public void onVideoAdClicked() {
					Log.i(TAG, "onVideoAdClicked");
					ADManager.getInstance().onADTJ(adParam, 2, 1);
				}

				@Override
				public void onVideoAdClosed() {
					Log.i(TAG, "onVideoAdClosed" + adParam.getId());
					// The object is dropped on close, so the same id must be loaded again before
					// the next openVideo.
					mVideoAdMap.remove(adParam.getId());
					if (null != openParam) {
						openParam = null;
						if (null != loadParam) {
							loadVideo(loadParam);
						}
					}

					adParam.openSuccess();
					adParam.setStatusClosed();
				}

				@Override
				public void onVideoAdComplete() {
					Log.i(TAG, "onVideoAdComplete" + adParam.getId());
				}
			});
			mVideoAdMap.put(adParam.getId(), videoAd);
		} else {
			loadParam = adParam;
		}

	}

	@Override
	public void openVideo(ADParam adParam) {
		// Unlike the other open calls, this one does not check initStatus. An id that was never
		// loaded, or was already closed, reports openFail.
		AdUnionVideo adUnionVideo = mVideoAdMap.get(adParam.getId());
		if (adUnionVideo != null) {
			Log.i(TAG, "openVideo" + adParam.getId());
			adUnionVideo.show();
			openParam = adParam;
		} else {
			Log.d(TAG, "openVideo:Please load the Ad first");
			adParam.openFail();
		}

	}

	@Override
	public void loadOfferWall(ADParam adParam) {

	}

	@Override
	public void openOfferWall(ADParam adParam) {

	}

	@Override
	public void closeVideo(ADParam adParam) {

	}

	@Override
	public String getAgentName() {
		return AGENTNAME;
	}

}
