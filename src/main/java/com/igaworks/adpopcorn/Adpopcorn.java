/*
 * Static entry points that pass each request to the controller returned by
 * SdkController.getInstance for the given context, or write a flag through SdkPreferences, and
 * swallow any exception so no failure reaches the caller. The offerwall openers share one
 * sequence. They return early if the controller state reports an open offerwall, then build or
 * take an APOfferwallTabInfo and call prepareOfferwall. Next they log "open_offerwall", then start
 * ApOfferWallActivity_NT with "offerwallType" and "offerwallTabInfo" extras. Ad load and show
 * calls hand their listener straight to the controller.
 */
package com.igaworks.adpopcorn;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;

import com.igaworks.adpopcorn.core.SdkPreferences;
import com.igaworks.adpopcorn.core.SdkController;
import com.igaworks.adpopcorn.activity.ApOfferWallActivity_NT;
import com.igaworks.adpopcorn.cores.common.OfferwallConfig;
import com.igaworks.adpopcorn.interfaces.IAPLoadVideoAdEventListener;
import com.igaworks.adpopcorn.interfaces.IAPOpenCampaignPageEventListener;
import com.igaworks.adpopcorn.interfaces.IAPPopupAdEventListener;
import com.igaworks.adpopcorn.interfaces.IAPShowVideoAdEventListener;
import com.igaworks.adpopcorn.interfaces.IAdPOPcornEventListener;
import com.igaworks.adpopcorn.style.APOfferwallTabInfo;
import com.igaworks.adpopcorn.style.ApStyleManager;

import java.util.HashMap;

public class Adpopcorn
{
	
	
	/**
	 * Stores the flag in preference group "adpopcorn_sdk_flag" under key "landscape_sensor". Any
	 * exception from the write is discarded, so a failed write goes unreported.
	 */
	public static void setSensorLandscapeEnable(Context context, boolean isSensorEnable){
		
		try{
			
			SdkPreferences.getInstance().putBoolean(context, "adpopcorn_sdk_flag", "landscape_sensor", isSensorEnable);
		}
		catch(Exception e){
			
		}
	}
	
	/**
	 * Loading is a separate call from showing, and the listener is passed to the controller
	 * unchanged. If getInstance throws, the catch swallows it and the listener is never handed
	 * over, so it cannot report anything.
	 */
	public static void loadPopupAd(Context ctx, IAPPopupAdEventListener eventListener){
		
		try {
			SdkController sdkController;
			sdkController = SdkController.getInstance(ctx);
			
			sdkController.loadPopupAd(ctx, eventListener);

		} catch (Exception e) {
		}

	}
	
	/**
	 * Unlike loadPopupAd this takes an Activity and passes no listener, so a failure here is
	 * neither reported nor thrown.
	 */
	public static void showPopupAd(final Activity context){

		try {
			SdkController sdkController;
			sdkController = SdkController.getInstance(context);
			
			sdkController.showPopupAd(context);

		} catch (Exception e) {
		}

	}
	
	/**
	 * Same shape as loadPopupAd: the listener goes to the controller as-is, and any exception
	 * before that leaves it unused.
	 */
	public static void loadVideoAd(Context context, IAPLoadVideoAdEventListener eventListener){
		
		try {
			SdkController sdkController;
			sdkController = SdkController.getInstance(context);
			
			sdkController.loadVideoAd(context, eventListener);

		} catch (Exception e) {
		}
	}
	
	/**
	 * The show step has its own listener type, separate from the one given to loadVideoAd.
	 */
	public static void showVideoAd(Context ctx, IAPShowVideoAdEventListener eventListener){
		
		try {
			SdkController sdkController;
			sdkController = SdkController.getInstance(ctx);
			sdkController.showVideoAd(ctx, eventListener);

		} catch (Exception e) {
		}
	}
	
	/**
	 * campaignKey is forwarded without any null or empty check here.
	 */
	public static void openCampaignPage(Context ctx, String campaignKey, IAPOpenCampaignPageEventListener eventListener){
		
		try {
			
			SdkController sdkController = SdkController.getInstance(ctx);
			sdkController.openCampaignPage(ctx, campaignKey, eventListener);

		} catch (Exception e) {
		}
	}
	
	/**
	 * 세 개의 탭으로 구성된 오퍼월 액티비티를 엽니다. 오퍼월이 이미 열려 있으면 아무것도 하지 않습니다.<br/>
	 * 액티비티 실행 전 SdkController.prepareOfferwall 을 통해 사전 준비를 수행합니다.
	 * 
	 * @param context app의 context
	 */
	public static void openCPMOfferwall(Context context) {
		try {
			SdkController sdkController = SdkController.getInstance(context);
			// Guards against a second launch: while an offerwall is open, the call returns before
			// preparing, logging or starting anything.
			if(sdkController.getState().isOfferwallOpened()){
				return;
			}
			
			OfferwallConfig config = OfferwallConfig.getInstance();
			
			APOfferwallTabInfo tabInfo = new APOfferwallTabInfo();
			// setTabTitle and setTabType each take four slots paired by position: cpmTabTitle with
			// 10, campaignTabTitle with 8, rewardTabTitle with 9, and the fourth slot gets "" and
			// 0.
			tabInfo.setTabCount(3);
			tabInfo.setTabTitle(config.cpmTabTitle, config.campaignTabTitle, config.rewardTabTitle, "");
			tabInfo.setTabType(10, 8, 9, 0);
			
			sdkController.prepareOfferwall(context);
			
			sdkController.logEvent("open_offerwall", "");
			
			Intent intent = new Intent(context, ApOfferWallActivity_NT.class);
			// The type extra tells the launched activity which layout was asked for. This method
			// and openOfferWall send 0, openFeedOfferWall sends 2, and both openTabOfferwall
			// variants send 3.
			intent.putExtra("offerwallType", 0);
			intent.putExtra("offerwallTabInfo", tabInfo);
			// The context may be an application context rather than an Activity. Starting an
			// activity from such a context needs FLAG_ACTIVITY_NEW_TASK, and without it the start
			// would throw into the catch.
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

			context.startActivity(intent);

			// Only an Activity can override its pending transition, and passing 0 for both enter
			// and exit suppresses the animation.
			if (context instanceof Activity) {
				((Activity) context).overridePendingTransition(0, 0);
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	
	/**
	 * 두 개의 탭으로 구성된 피드형 오퍼월 액티비티를 엽니다. 오퍼월이 이미 열려 있으면 아무것도 하지 않습니다.<br/>
	 * 액티비티 실행 전 SdkController.prepareOfferwall 을 통해 사전 준비를 수행합니다.
	 * 
	 * @param context app의 context
	 */
	public static void openFeedOfferWall(Context context) {
		try {
			SdkController sdkController = SdkController.getInstance(context);
			if(sdkController.getState().isOfferwallOpened()){
				return;
			}
			
			OfferwallConfig config = OfferwallConfig.getInstance();
			
			APOfferwallTabInfo tabInfo = new APOfferwallTabInfo();
			tabInfo.setTabCount(2);
			tabInfo.setTabTitle(config.campaignTabTitle, config.rewardTabTitle, "", "");
			// Two tabs, campaign with type 8 and reward with type 9. The unused slots get 0 and
			// -1, unlike the three-tab layout, which fills its single spare slot with 0.
			tabInfo.setTabType(8, 9, 0, -1);
			
			sdkController.prepareOfferwall(context);
			
			sdkController.logEvent("open_offerwall", "");
			
			Intent intent = new Intent(context, ApOfferWallActivity_NT.class);
			// Same tab setup as openOfferWall; only the type extra differs, 2 here instead of 0.
			intent.putExtra("offerwallType", 2);
			intent.putExtra("offerwallTabInfo", tabInfo);
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

			context.startActivity(intent);

			if (context instanceof Activity) {
				((Activity) context).overridePendingTransition(0, 0);
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 두 개의 탭으로 구성된 오퍼월 액티비티를 엽니다. 오퍼월이 이미 열려 있으면 아무것도 하지 않습니다.<br/>
	 * 액티비티 실행 전 SdkController.prepareOfferwall 을 통해 사전 준비를 수행합니다.
	 * 
	 * @param context app의 context
	 */
	public static void openOfferWall(Context context) {
		try {
			SdkController sdkController = SdkController.getInstance(context);
			if(sdkController.getState().isOfferwallOpened()){
				return;
			}
			
			OfferwallConfig config = OfferwallConfig.getInstance();
			
			APOfferwallTabInfo tabInfo = new APOfferwallTabInfo();
			tabInfo.setTabCount(2);
			tabInfo.setTabTitle(config.campaignTabTitle, config.rewardTabTitle, "", "");
			// Identical tab setup to openFeedOfferWall; the launch differs only in sending
			// offerwallType 0.
			tabInfo.setTabType(8, 9, 0, -1);
			
			sdkController.prepareOfferwall(context);
			
			sdkController.logEvent("open_offerwall", "");
			
			Intent intent = new Intent(context, ApOfferWallActivity_NT.class);
			intent.putExtra("offerwallType", 0);
			intent.putExtra("offerwallTabInfo", tabInfo);
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

			context.startActivity(intent);

			if (context instanceof Activity) {
				((Activity) context).overridePendingTransition(0, 0);
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 
	 * 전달받은 탭 구성으로 오퍼월을 엽니다. 오퍼월이 이미 열려 있으면 아무것도 하지 않습니다.<br/>
	 * 액티비티 실행 전 SdkController.prepareOfferwall 을 통해 사전 준비를 수행합니다.
	 *
	 * 
	 * @param context app의 context
	 * @param offerwallTabInfo 탭 구성 정보입니다.
	 */
	public static void openTabOfferwall(Context context, APOfferwallTabInfo offerwallTabInfo) {
		try {
			SdkController sdkController = SdkController.getInstance(context);
			if(sdkController.getState().isOfferwallOpened()){
				return;
			}
			
			// The caller's tab info is not validated or copied here; it is put into the intent as
			// given, null included.
			sdkController.prepareOfferwall(context);
			
			sdkController.logEvent("open_offerwall", "");
			
			Intent intent = new Intent(context, ApOfferWallActivity_NT.class);
			intent.putExtra("offerwallType", 3);
			intent.putExtra("offerwallTabInfo", offerwallTabInfo);
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

			context.startActivity(intent);

			if (context instanceof Activity) {
				((Activity) context).overridePendingTransition(0, 0);
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 기본 스타일을 적용하고, 스타일 맵이 주어지면 그 값으로 덮어쓴 뒤 전달받은 탭 구성으로 오퍼월을 엽니다.<br/>
	 * 액티비티 실행 전 SdkController.prepareOfferwall 을 통해 사전 준비를 수행합니다.
	 *
	 * 
	 * @param context app의 context
	 * @param offerwallTabInfo	탭 구성 정보입니다.
	 * @param config	 Style map 입니다. null 이면 기본 스타일만 적용됩니다.
	 */
	@Deprecated
	public static void openTabOfferwall(Context context, APOfferwallTabInfo offerwallTabInfo, HashMap<String, Object> config) {
		try {
			SdkController sdkController = SdkController.getInstance(context);
			if(sdkController.getState().isOfferwallOpened()){
				return;
			}
			
			

			// Default style values are rebuilt and applied on every call. Colors are parsed from
			// hex strings into int colors, and sizes and paddings are plain ints whose key names
			// mark them as dp.
			HashMap<String, Object> defaultMap = new HashMap<String, Object>();
			defaultMap.put("OTHER_TYPE_BADGE_TEXT_COLOR", Color.parseColor("#2272eb"));
			defaultMap.put("INSTALL_TYPE_BADGE_TEXT_COLOR", Color.parseColor("#fb8800"));
			defaultMap.put("EXECUTE_TYPE_BADGE_TEXT_COLOR", Color.parseColor("#109595"));
			defaultMap.put("CAMPAIGN_LIST_TITLE_TEXT_SIZE_DP", 16);
			defaultMap.put("CAMPAIGN_LIST_REWARD_VIEW_CORNER_ROUND_DP", 4);
			defaultMap.put("CAMPAIGN_LIST_REWARD_VIEW_TEXT_SIZE_DP", 13);
			defaultMap.put("CAMPAIGN_LIST_REWARD_VIEW_TEXT_COLOR", Color.parseColor("#ffffff"));
			defaultMap.put("OFFERWALL_LR_PADDING", 0);
			defaultMap.put("OFFERWALL_TOP_PADDING", 0);
			defaultMap.put("SPECIAL_OFFER_BOTTOM_MARGIN_DP", 0);
			
			ApStyleManager.setCustomOfferwallStyle(defaultMap);
			
			// The caller's map is applied after the defaults, so keys it supplies are set last; a
			// null map leaves only the defaults applied.
			if(config != null){
				ApStyleManager.setCustomOfferwallStyle(config);
			}
			
			sdkController.prepareOfferwall(context);
			
			sdkController.logEvent("open_offerwall", "");
			
			Intent intent = new Intent(context, ApOfferWallActivity_NT.class);
			intent.putExtra("offerwallType", 3);
			intent.putExtra("offerwallTabInfo", offerwallTabInfo);
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

			context.startActivity(intent);

			if (context instanceof Activity) {
				((Activity) context).overridePendingTransition(0, 0);
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	
	
	/**
	 * Adpopcorn SDK 의 userId를 외부에서 주입합니다. 
	 * 
	 * @param context app의 context
	 * @param userId 사용자에게 부여된 고유한 key값 입니다.
	 */
	public static void setUserId(Context context, String userId){
		
		try{
			
			// The third argument is fixed to false for this entry point. Exceptions are discarded,
			// so a failure leaves the user id unset without notice.
			SdkController.getInstance(context).setUserId(context, userId, false);
		}
		catch(Exception e){
			
		}
	}

	@Deprecated
	public static void onRequestPermissionsResult(Context activity, int requestCode, String[] permissions, int[] grantResults) {
		try{

			// Arguments are forwarded unchanged; the context parameter is named activity but any
			// Context is accepted.
			SdkController.getInstance(activity).onRequestPermissionsResult(activity, requestCode, permissions, grantResults);
		
		}catch(Exception ex){
		}
	}
	
	@Deprecated
	public static void checkRequiredPermission(Activity activity){
		
		try{
			// Forwards the check to the controller; any exception it raises is discarded.
			SdkController.getInstance(activity).checkRequiredPermission(activity);
			
		}catch(Exception ex){
		}
		
	}
	
	public static void setSupportAllOrientation(Context context, boolean isSupportAllOrientation) {
		
		try{
			
			// Written to the same "adpopcorn_sdk_flag" group as the landscape sensor flag, under
			// key "allScreenOrientation".
			SdkPreferences.getInstance().putBoolean(context, "adpopcorn_sdk_flag", "allScreenOrientation", isSupportAllOrientation);
		}
		catch(Exception e){
			
		}
	}
	
	public static void setEventListener(Context context, IAdPOPcornEventListener listener){
		try
		{
			SdkController sdkController = SdkController.getInstance(context);
			// The listener is set on the controller returned by getInstance for this context; if
			// getInstance throws, no listener is set and nothing is reported.
			sdkController.setEventListener(listener);
			
		}
		catch(Exception e)
		{
			
		}
	}
}
