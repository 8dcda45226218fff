/*
 * Shows the game's ads through the Admofi SDK: one banner placed at the bottom or top of the
 * screen, and nineteen numbered interstitial positions. Eighteen of those positions pair an
 * AdmofiView field with a ready flag, and the earn-coins position is served by an
 * IncentiveAdManager. Each position goes through the same cycle: loadIntertitial maps it to an ID
 * string and, on the UI thread, builds a view and starts a fetch; onAdmAdReady matches the view's
 * ID back to its slot and sets the flag; showIntertitialAd shows the ad once the flag is set;
 * onAdmCompleted clears the flag and reloads some positions at once. purgeAd tears down a single
 * slot, onDestroy forwards the destroy event to existing views, and onStart, onPause and onResume
 * reach only the incentive manager.
 */
package org.cocos2dx.NautilusCricket2014.Admofi;

import android.app.Activity;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.admofi.sdk.lib.and.AdmofiConstants;
import com.admofi.sdk.lib.and.AdmofiView;
import com.admofi.sdk.lib.and.AdmofiViewCallback;
import com.app.pokktsdk.DownloadCompleteListener;
import com.app.pokktsdk.PokktManager;
import com.cocos2dx.NautilusCricket2014.IncentiveAdManager.IncentiveAdManager;

import org.cocos2dx.NautilusCricket2014.NautilusCricket2014;

/**
 * Serves as the callback for every AdmofiView it creates, so each SDK event lands here and is
 * routed to a slot by comparing the view's getAppID() with the ID strings below; the ad type
 * reported by the view tells banner (1) from interstitial (2).
 */
public class AdmofiHelper implements AdmofiViewCallback{
	
	/**
	 * Banner gravity choices read by loadBannerAd's switch. changeBannerAdPosition ignores values
	 * below 1, and any value other than these two still builds a banner but leaves the layout
	 * gravity unset.
	 */
	public static final int BANNER_POSITION_BOTTOM_CENTER = 1;
	public static final int BANNER_POSITION_TOP_CENTER = 2;
	/**
	 * Interstitial slot numbers used by loadIntertitial, showIntertitialAd and purgeAd.
	 */
	public static final int POSITION_INTERSTITIAL_LOGO = 0;
	/**
	 * These position numbers are the case labels in showIntertitialAd, loadIntertitial and
	 * purgeAd, so each must stay distinct; the show method's own comment refers to them by number.
	 */
	public static final int POSITION_INTERSTITIAL_SQUAD_INTER = 1;
	public static final int POSITION_INTERSTITIAL_LOADING_PAGE = 2;
	public static final int POSITION_INTERSTITIAL_AUTO_PLAY = 3;
	public static final int POSITION_INTERSTITIAL_INNINGS_COMPLETED  = 4;
	public static final int POSITION_INTERSTITIAL_AFTER_3_OVERS = 5;
	public static final int POSITION_INTERSTITIAL_AFTER_3_WICKETS = 6;
	public static final int POSITION_INTERSTITIAL_BACK_TO_MAIN_MENU = 7;
	public static final int POSITION_INTERSTITIAL_BACK_TO_MAIN_MENU_TOURNAMENT = 8;
	public static final int POSITION_INTERSTITIAL_PAUSE = 9;
	public static final int POSITION_INTERSTITIAL_SCORE_CARD = 10;
	public static final int POSITION_INTERSTITIAL_ENTER_TOURNAMENT = 11;
	public static final int POSITION_INTERSTITIAL_FIXTURES_ENTRY = 12;
	
	/**
	 * The numbering carries on without gaps to 18. Position 16 is the only one backed by
	 * IncentiveAdManager rather than an AdmofiView, which is why onAdmAdReady and purgeAd have no
	 * branch for it.
	 */
	public static final int POSITION_INTERSTITIAL_STANDINGS_ENTRY = 13;
	public static final int POSITION_INTERSTITIAL_QUIZ = 14;
	public static final int POSITION_INTERSTITIAL_MAINMENU = 15;
	public static final int POSITION_INTERSTITIAL_EARN_COINS = 16;
	public static final int POSITION_INTERSTITIAL_AFTER_3_BOUNDARIES = 17;
	/**
	 * When the SDK reports this slot completed, onAdmCompleted calls exitGame on the activity, so
	 * showing this ad leads to the game closing.
	 */
	public static final int POSITION_INTERSTITIAL_GAME_EXIT = 18;
	
	/**
	 * Public and static, so every instance shares it. In this class it is only read, for the
	 * earn-coins log line, and availability is taken from IncentiveAdManager instead.
	 */
	public static  boolean isInterstitial_Earn_Coins = false;
	/**
	 * Log tags: TAG is for SDK callbacks and general events, SHOW_TAG for show decisions and
	 * LOAD_TAG for the start of fetches.
	 */
	private final String TAG ="Admofi_Helper";
	private final String SHOW_TAG ="Show_Ad";
	private final String LOAD_TAG ="LOAD_AD";
	
	////logo
	private boolean isInterstitial_Logo = false;
	/**
	 * Each slot below is a ready flag plus a view. onAdmAdReady sets the flag true only for the
	 * matching ID. onAdmCompleted and purgeAd set it false, and for the exit slot onAdmException
	 * does too. The view is assigned by the UI-thread branch of loadIntertitial and set to null
	 * only by purgeAd.
	 */
	private AdmofiView mInterstitial_Logo = null;
	
	
	////SQUAD
	private boolean isInterstitial_Squad_Inter = false;
	/**
	 * The squad slot's show case reads the flag inside the UI runnable, not on the calling thread.
	 */
	private AdmofiView mInterstitial_Squad_Inter = null;
	

	////LOADING PAGE
	private boolean isInterstitial_Loading_Page = false;
	/**
	 * The loading-page slot's show case also checks both the flag and the view on the UI thread.
	 */
	private AdmofiView mInterstitial_Loading_Page = null;
	
	
	
	///POSITION_INTERSTITIAL_AUTO_PLAY
	private boolean isInterstitial_Auto_Play = false;
	/**
	 * One of six slots that onAdmCompleted reloads as soon as its ad finishes. The other five are
	 * after-3-overs, after-3-wickets, pause, score card and boundaries.
	 */
	private AdmofiView mInterstitial_Auto_Play = null;
	
	
	///POSITION_INTERSTITIAL_INNINGS_COMPLETED
	private boolean isInterstitial_Innings_Completed = false;
	private AdmofiView mInterstitial_Innings_Completed = null;
	
	
	//POSITION_INTERSTITIAL_AFTER_3_OVERS
	private boolean isInterstitial_After_3_overs = false;
	/**
	 * Reloaded on completion, and also loaded by showIntertitialAd when the flag is false.
	 */
	private AdmofiView mInterstitial_After_3_overs = null;
	
	
	//POSITION_INTERSTITIAL_AFTER_3_WICKETS
	private boolean isInterstitial_After_3_Wickets = false;
	/**
	 * Handled like the after-3-overs slot: reloaded on completion and loaded when a show finds it
	 * not ready.
	 */
	private AdmofiView mInterstitial_After_3_Wickets = null;
	
	
	//POSITION_INTERSTITIAL_BACK_TO_MAIN_MENU
	private boolean isInterstitial_Back_to_Main_Menu = false;
	private AdmofiView mInterstitial_Back_to_Main_Menu = null;
	
	
	//POSITION_INTERSTITIAL_BACK_TO_MAIN_MENU_TOURNAMENT
	private boolean isInterstitial_Back_to_Main_Menu_Tournament = false;
	/**
	 * Its show case checks both the flag and the view inside the UI runnable.
	 */
	private AdmofiView mInterstitial_Back_to_Main_Menu_Tournament = null;

	
	//POSITION_INTERSTITIAL_PAUSE
	private boolean isInterstitial_Pause = false;
	/**
	 * Reloaded on completion and loaded on a show miss; its show case passes the constant rather
	 * than the type, which has the same value.
	 */
	private AdmofiView mInterstitial_Pause = null;
	
	
	//POSITION_INTERSTITIAL_SCORE_CARD
	private boolean isInterstitial_Score_Card = false;
	/**
	 * Both the check and the fallback load run inside the UI runnable in its show case.
	 */
	private AdmofiView mInterstitial_Score_Card = null;
	
	
	//POSITION_INTERSTITIAL_ENTER_TOURNAMENT
	private boolean isInterstitial_Enter_Tournament = false;
	private AdmofiView mInterstitial_Enter_Tournament = null;
	
	//POSITION_INTERSTITIAL_FIXTURES_ENTRY
	private boolean isInterstitial_Fixtures_Entry = false;
	private AdmofiView mInterstitial_Fixtures_Entry = null;
	
	//POSITION_INTERSTITIAL_STANDINGS_ENTRY
	private boolean isInterstitial_Standings_Entry = false;
	private AdmofiView mInterstitial_Standings_Entry = null;
	
	//POSITION_INTERSTITIAL_QUIZ
	private boolean isInterstitial_Quiz_Inter = false;
	private AdmofiView mInterstitial_Quiz_Inter = null;
	
	//POSITION_INTERSTITIAL_MAINMENU
	private boolean isInterstitial_tap_to_continue = false;
	/**
	 * Backs POSITION_INTERSTITIAL_MAINMENU; its ID constant and fields use a different name from
	 * the position constant.
	 */
	private AdmofiView mInterstitial_tap_to_continue = null;
	
	//POSITION_INTERSTITIAL_AFTER_3_BOUNDARIES
	private boolean isRC14_Boundary_Video = false;
	/**
	 * Backs POSITION_INTERSTITIAL_AFTER_3_BOUNDARIES. It is reloaded on completion and loaded when
	 * a show finds it not ready.
	 */
	private AdmofiView mRC14_Boundary_Video = null;
	
	
	//POSITION_INTERSTITIAL_GAME_EXIT
	private boolean isInterstitial_game_exit = false;
	/**
	 * The flag is also exposed by isExitAdAvailable, and unlike the other slots it is cleared by
	 * onAdmException as well.
	 */
	private AdmofiView mInterstitial_game_exit = null;
	
	
	
	//POSITION_INTERSTITIAL_LOGO
	private  String mId_Interstitial_Logo = "ADMOFI_INTERSTITIAL_LOGO_ID"; //Ad ID
	
	//POSITION_INTERSTITIAL_SQUAD_INTER
	private  String mId_Interstitial_Squad_Inter = "ADMOFI_INTERSTITIAL_SQUAD_ID"; //Ad ID
	
	//POSITION_INTERSTITIAL_LOADING_PAGE
	private  String mId_Interstitial_Loading_Page = "ADMOFI_INTERSTITIAL_LOADING_PAGE_ID"; //Ad ID
	
	//POSITION_INTERSTITIAL_AUTO_PLAY
	private  String mId_Interstitial_Auto_Play = "ADMOFI_INTERSTITIAL_AUTO_PLAY_ID"; //Ad ID
	
	//POSITION_INTERSTITIAL_INNINGS_COMPLETED
	private  String mId_Interstitial_Innings_Completed = "ADMOFI_INTERSTITIAL_INNINGS_COMPLETED_ID"; //Ad ID
	
	//POSITION_INTERSTITIAL_AFTER_3_OVERS
	private  String mId_Interstitial_After_3_overs = "ADMOFI_INTERSTITIAL_AFTER_3_OVERS_ID"; //Ad ID
	
	//POSITION_INTERSTITIAL_AFTER_3_WICKETS
	private  String mId_Interstitial_After_3_Wickets = "ADMOFI_INTERSTITIAL_AFTER_3_WICKETS_ID"; //Ad ID
	
	//POSITION_INTERSTITIAL_BACK_TO_MAIN_MENU
	private  String mId_Interstitial_Back_to_Main_Menu = "ADMOFI_INTERSTITIAL_BACK_TO_MAIN_MENU_ID"; //Ad ID
	
	
	//POSITION_INTERSTITIAL_PAUSE
	private  String mId_Interstitial_Pause = "ADMOFI_INTERSTITIAL_PAUSE_ID"; //Ad ID
	
	
	//POSITION_INTERSTITIAL_SCORE_CARD
	private  String mId_Interstitial_Score_Card = "ADMOFI_INTERSTITIAL_SCORE_CARD_ID"; //Ad ID
	
	
	//POSITION_INTERSTITIAL_ENTER_TOURNAMENT
	private  String mId_Interstitial_Enter_Tournament = "ADMOFI_INTERSTITIAL_ENTER_TOURNAMENT_ID"; //Ad ID
	
	//POSITION_INTERSTITIAL_FIXTURES_ENTRY
	private  String mId_Interstitial_Fixtures_Entry = "ADMOFI_INTERSTITIAL_FIXTURES_ENTRY_ID"; //Ad ID
	
	//POSITION_INTERSTITIAL_STANDINGS_ENTRY
	private  String mId_Interstitial_Standings_Entry = "ADMOFI_INTERSTITIAL_STANDINGS_ENTRY_ID"; //Ad ID
	
	//POSITION_INTERSTITIAL_BACK_TO_MAIN_MENU_TOURNAMENT
	private  String mId_Interstitial_Back_to_Main_Menu_Tournament = "ADMOFI_INTERSTITIAL_BACK_TO_MAIN_MENU_TOURNAMENT_ID"; //Ad ID
	
	
	//POSITION_INTERSTITIAL_QUIZ
	private  String mId_Interstitial_Quiz_Inter = "ADMOFI_INTERSTITIAL_QUIZ_ID"; //Ad ID
	
	//POSITION_INTERSTITIAL_MAINMENU
	private  String mId_Interstitial_tap_to_continue = "ADMOFI_INTERSTITIAL_TAP_TO_CONTINUE_ID"; //Ad ID
	
	
	
	
	//POSITION_INTERSTITIAL_EARN_COINS
	private  String mId_Interstitial_earncoins = "ADMOFI_INTERSTITIAL_EARN_COINS_ID"; //Ad ID
	
	
	//POSITION_INTERSTITIAL_AFTER_3_BOUNDARIES
	private  String mId_RC14_Boundary_Video = "ADMOFI_BOUNDARY_VIDEO_ID"; //Ad ID
	
	//POSITION_INTERSTITIAL_GAME_EXIT
	private  String mId_Interstitial_exit_game = "ADMOFI_INTERSTITIAL_GAME_EXIT_ID"; //Ad ID
	
	
	
	
	/**
	 * Used as the context for every view, as the thread target for runOnUiThread, and, in
	 * onAdmCompleted, cast to NautilusCricket2014, so the exit slot throws ClassCastException with
	 * any other activity type.
	 */
	private Activity mActivity;
	/**
	 * The banner. While non-null, loadBannerAd builds nothing, so a rebuild must first set this to
	 * null, as changeBannerAdPosition does.
	 */
	private AdmofiView adView = null;
	/**
	 * The wrapper that holds the banner and is attached with addContentView. hideBannerAd and
	 * showBannerAd toggle it together with the banner, and every banner build creates a new one.
	 */
	private FrameLayout madLayout =null;
	/**
	 * Serves the earn-coins position. It is assigned only in the constructor, and every use checks
	 * it for null first.
	 */
	private IncentiveAdManager mInterstitial_Earn_Coins = null;
	
	/**
	 * Stays null until loadPokkt runs, and showPokkt dereferences it without a check, so loadPokkt
	 * must come first.
	 */
	PokktManager pokktManager = null ;
	
	/**
	 * Set-up order: set the SDK timeout, queue the banner build, create the incentive manager,
	 * then queue the hide. On the UI thread runOnUiThread runs each runnable at once; from another
	 * thread the two runnables are posted in order. Either way the hide runs after the build, so
	 * the banner starts invisible until showBannerAd is called.
	 */
	public AdmofiHelper(Activity mainActivity){
		
		mActivity = mainActivity;
		
		// Connection timeout in milliseconds
		AdmofiConstants.CONNECTION_TIMEOUT = 15000;
		
		//LOAD BANNER AD
		loadBannerAd(BANNER_POSITION_BOTTOM_CENTER);
		
		// Created here and never replaced, so the lifecycle forwards and the earn-coins calls
		// always reach this one manager.
		mInterstitial_Earn_Coins = new IncentiveAdManager(mActivity);
		
		// Without this call the banner built just above would be visible as soon as its fetch
		// completed.
		hideBannerAd();
		
	}
	
	
	
	/**
	 * Builds the banner only when none exists, so repeat calls with a new position have no effect
	 * unless adView was cleared first. The position sets the gravity of the wrapper's layout
	 * params. On OutOfMemoryError it only requests a collection and does not retry.
	 */
	private void loadBannerAd(final int bannerPosition){
		// Code running on UI thread only
				mActivity.runOnUiThread(new Runnable() {
				        
				        @Override
				        public void run() {
				    		try {
				    	        	if (adView == null) {
				    				// Ad type 1 marks a banner, which onAdmAdReady logs without
				    				// touching any slot flag.
				    				adView = new AdmofiView(mActivity, "ADMOFI_BANNER_ID", 1,AdmofiHelper.this);
				    		            // These WRAP_CONTENT params go with the wrapper in
				    		            // addContentView. The banner itself is added to the
				    		            // wrapper with default params.
				    		            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
				    		                    FrameLayout.LayoutParams.WRAP_CONTENT,
				    		                    FrameLayout.LayoutParams.WRAP_CONTENT);
				    	            
				    	            // Example: BANNER_POSITION_TOP_CENTER (2) gives TOP|CENTER. A
				    	            // value such as 3 matches neither case, and the wrapper is
				    	            // added without a gravity.
				    	            switch (bannerPosition) {
				    	            case BANNER_POSITION_BOTTOM_CENTER:
				    	                params.gravity = Gravity.BOTTOM | Gravity.CENTER;
				    	                break;
				    	            case BANNER_POSITION_TOP_CENTER:
				    	                params.gravity = Gravity.TOP | Gravity.CENTER;
				    	                break;
				    	            }
				    	            	// A new wrapper each time; changeBannerAdPosition detaches
				    	            	// the previous one from its parent before this runs again.
				    	            	madLayout = new FrameLayout(mActivity);
				    			    	madLayout.addView(adView);			    		            
				    		            mActivity.addContentView(madLayout, params);  
				    		            						       
				    		            // The fetch starts only after the view is in the content
				    		            // hierarchy; its result comes back through the callback
				    		            // methods of this class.
				    		            adView.startfetch();
	
				    	        	}
				    		} catch (OutOfMemoryError e) {
				    			// The fetch is abandoned here; adView keeps whatever value it had
				    			// when the error was thrown.
				    			System.gc();
				    		}

	
				        }
				    });
		
	}
	
	
	/**
	 * Gets the PokktManager instance for this activity, asks it to cache a video campaign and
	 * registers a listener for the download result.
	 */
	private void loadPokkt(){
		pokktManager = PokktManager.getInstance(mActivity);
		pokktManager.cacheVideoCampaign(mActivity);
		
		// The listener only logs, so this class keeps no record of whether a campaign finished
		// downloading.
		pokktManager.setDownloadCompletionlListener(new DownloadCompleteListener() {
			
			@Override
			public void onDownloadFailed(String adType) {
				Log.d(TAG, "onDownloadFailed");
				
			}
			
			@Override
			public void onDownloadCompletion(int OfferCount) {
				Log.d(TAG, "onDownloadCompletion");
				
			}
		});
	}
	
	
	/**
	 * Plays a cached campaign on the UI thread; it needs pokktManager to have been set by
	 * loadPokkt.
	 */
	private void showPokkt(){
		mActivity.runOnUiThread(new Runnable() {
			
	        @Override
	        public void run() {
	        	pokktManager.playVideoCampaign(false, "PokktSample");
	        }
		});
	}
	
	
	
	
	/**
	 * Rebuilds the banner at a new position. Values below 1 are ignored; other values are passed
	 * to loadBannerAd, which applies gravity only for 1 and 2.
	 */
	public void changeBannerAdPosition(final int position){
		
		if (position < 1) { 
			return; 
		}

				mActivity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
											
						// The banner and its layout are detached, the banner destroyed and the
						// field nulled because loadBannerAd only builds when adView is null.
						// Without this, the call would keep the old position. A rebuilt banner is
						// visible even if hideBannerAd was called earlier.
						if (adView != null) {
				        	// Relies on the layout built by loadBannerAd: the banner's parent is
				        	// the wrapper and the wrapper's parent is the content container, so
				        	// both views are removed in two steps.
				        	ViewGroup lParent = (ViewGroup) adView.getParent();
				        	lParent.removeView(adView);
				        	((ViewGroup) lParent.getParent()).removeView(lParent);
				        	// The old view is destroyed before the reference is dropped, so the
				        	// SDK can release it before a new banner is fetched.
				        	adView.destroy();
				            adView = null;
				        }
						
						// This already runs on the UI thread, so the runOnUiThread call inside
						// loadBannerAd runs the build at once rather than posting it.
						loadBannerAd(position);
						 
						
					}
				});
	}
	
	
	/**
	 * Hides both the wrapper and the banner. INVISIBLE rather than GONE keeps the wrapper's layout
	 * space. Before a banner exists the call does nothing.
	 */
	public void hideBannerAd(){
				mActivity.runOnUiThread(new Runnable() {
					// Code running on UI thread only

					@Override
					public void run() {
						
						
						if ((adView != null) && (madLayout != null)) {
				
							madLayout.setVisibility(View.INVISIBLE);
							adView.setVisibility(View.INVISIBLE);
						}
						
					}
				});
	}
	
	
	/**
	 * Reverses hideBannerAd. It does nothing when no banner has been built, or before the queued
	 * build has run.
	 */
	public void showBannerAd(){
				mActivity.runOnUiThread(new Runnable() {
					// Code running on UI thread only

					@Override
					public void run() {
						
						
						if ((adView != null) && (madLayout != null)) {
				
							madLayout.setVisibility(View.VISIBLE);
							adView.setVisibility(View.VISIBLE);
						}
						
					}
				});
	}

	
	
	/**
	 * Returns false when there is no manager; otherwise the answer comes from the manager's own
	 * availability check. None of this class's flags are involved.
	 */
	public boolean isEarnCoinsAdAviable(){
		boolean isAvaliable = false;
		if(mInterstitial_Earn_Coins!=null)
		isAvaliable = mInterstitial_Earn_Coins.adAvaliability();
		
		
		return isAvaliable;
		
	}
	
	
	/**
	 * Reads the exit slot's ready flag. It stays true from the ready callback for the exit ID
	 * until onAdmCompleted, onAdmException or purgeAd clears it.
	 */
	public boolean isExitAdAvailable(){
		Log.d(TAG, "isExitAdAvailable::"+isInterstitial_game_exit);
		return isInterstitial_game_exit;
	}
	
	/**
	 * Marks a slot ready. The else-if chain stops at the first ID that matches, so if two
	 * constants held the same string only the earlier slot would ever be flagged. IDs that match
	 * nothing, including the earn-coins ID, change no state.
	 */
	@Override
	public void onAdmAdReady(AdmofiView AdCall) {

		// Type 2 is the interstitial type that loadIntertitial passes when it builds each view;
		// type 1 is the banner.
		if(AdCall!=null && AdCall.getAdType()==2){ // Ad Type is Interstitial
				Log.d(TAG, "onAdmAdReady Interstitial for ID:"+AdCall.getAppID());

			    	// The comparison ignores case, so the SDK may report the ID in any letter case
			    	// and still reach its slot.
			    	if(AdCall.getAppID().equalsIgnoreCase( mId_Interstitial_Logo)){
				    	isInterstitial_Logo = true;
				    }
			    	else if(AdCall.getAppID().equalsIgnoreCase( mId_Interstitial_Squad_Inter)){
			    		isInterstitial_Squad_Inter = true;
				    }
			    	
			    	else if(AdCall.getAppID().equalsIgnoreCase( mId_Interstitial_Loading_Page)){
			    		isInterstitial_Loading_Page = true;
				    }
			    	else if(AdCall.getAppID().equalsIgnoreCase( mId_Interstitial_Auto_Play)){
			    		isInterstitial_Auto_Play = true;
				    }
			    	else if(AdCall.getAppID().equalsIgnoreCase( mId_Interstitial_Innings_Completed)){
			    		isInterstitial_Innings_Completed = true;
				    }
			    	else if(AdCall.getAppID().equalsIgnoreCase( mId_Interstitial_After_3_overs)){
			    		isInterstitial_After_3_overs = true;
				    }
			    	else if(AdCall.getAppID().equalsIgnoreCase( mId_Interstitial_After_3_Wickets)){
			    		isInterstitial_After_3_Wickets = true;
				    }
			    	else if(AdCall.getAppID().equalsIgnoreCase( mId_Interstitial_Back_to_Main_Menu)){
			    		isInterstitial_Back_to_Main_Menu = true;
				    }
			    	else if(AdCall.getAppID().equalsIgnoreCase( mId_Interstitial_Back_to_Main_Menu_Tournament)){
			    		isInterstitial_Back_to_Main_Menu_Tournament = true;
				    }
			    	
			    	else if(AdCall.getAppID().equalsIgnoreCase( mId_Interstitial_Pause)){
			    		isInterstitial_Pause = true;
				    }
			    	else if(AdCall.getAppID().equalsIgnoreCase( mId_Interstitial_Score_Card)){
			    		isInterstitial_Score_Card = true;
				    }
			    	
			    	else if(AdCall.getAppID().equalsIgnoreCase( mId_Interstitial_Enter_Tournament)){
			    		isInterstitial_Enter_Tournament = true;
				    }
			    	
			    	else if(AdCall.getAppID().equalsIgnoreCase( mId_Interstitial_Fixtures_Entry)){
			    		isInterstitial_Fixtures_Entry = true;
				    }
			    	
			    	else if(AdCall.getAppID().equalsIgnoreCase( mId_Interstitial_Standings_Entry)){
			    		isInterstitial_Standings_Entry = true;
				    }
			    	
			    	else if(AdCall.getAppID().equalsIgnoreCase( mId_Interstitial_Quiz_Inter)){
			    		isInterstitial_Quiz_Inter = true;
				    }
			    	
			    	else if(AdCall.getAppID().equalsIgnoreCase( mId_Interstitial_tap_to_continue)){
			    		isInterstitial_tap_to_continue = true;
				    }
			    	
			    	else if(AdCall.getAppID().equalsIgnoreCase( mId_RC14_Boundary_Video)){
			    		isRC14_Boundary_Video = true;
				    }
			    	
			    	else if(AdCall.getAppID().equalsIgnoreCase( mId_Interstitial_exit_game)){
			    		isInterstitial_game_exit = true;
			    	}
		    	
		}
		else if(AdCall!=null && AdCall.getAdType()==1){ // Ad Type is Banner
			// A ready banner only produces a log line; its visibility is controlled separately by
			// hideBannerAd and showBannerAd.
			Log.d(TAG, "onAdmAdReady banner for ID:"+AdCall.getAppID());
			}
	}


	
	/**
	 * Clears the finished slot's flag. For the six slots that reload, the flag is cleared first
	 * because loadIntertitial's UI branch skips building a view while the flag is true. Other
	 * slots stay empty until the game calls loadIntertitial again.
	 */
	@Override
	public void onAdmCompleted(AdmofiView AdCall) {

		if(AdCall!=null && AdCall.getAdType()==2){ // Ad Type is Interstitial
			Log.d(TAG, "onAdmCompleted Interstitial for ID:"+AdCall.getAppID());
			
					    if(AdCall.getAppID().equalsIgnoreCase( mId_Interstitial_Logo)){
						    	isInterstitial_Logo = false;
						 }
				    	else if(AdCall.getAppID().equalsIgnoreCase( mId_Interstitial_Squad_Inter)){
				    		isInterstitial_Squad_Inter = false;
					 }
				    	
				    	else if(AdCall.getAppID().equalsIgnoreCase( mId_Interstitial_Loading_Page)){
				    		isInterstitial_Loading_Page = false;
					     }
				    	else if(AdCall.getAppID().equalsIgnoreCase( mId_Interstitial_Auto_Play)){
				    		// Example: auto play completes, the flag becomes false, then
				    		// loadIntertitial(3) posts a build that sees false and fetches a new
				    		// view into mInterstitial_Auto_Play.
				    		isInterstitial_Auto_Play = false;
					    	loadIntertitial(POSITION_INTERSTITIAL_AUTO_PLAY);
					    }
				    	else if(AdCall.getAppID().equalsIgnoreCase( mId_Interstitial_Innings_Completed)){
				    		isInterstitial_Innings_Completed = false;
					    }
				    	else if(AdCall.getAppID().equalsIgnoreCase( mId_Interstitial_After_3_overs)){
				    		isInterstitial_After_3_overs = false;
				    		loadIntertitial(POSITION_INTERSTITIAL_AFTER_3_OVERS);
					    }
				    	else if(AdCall.getAppID().equalsIgnoreCase( mId_Interstitial_After_3_Wickets)){
				    		isInterstitial_After_3_Wickets = false;
					    	loadIntertitial(POSITION_INTERSTITIAL_AFTER_3_WICKETS);
					   }
				    	else if(AdCall.getAppID().equalsIgnoreCase( mId_Interstitial_Back_to_Main_Menu)){
				    		isInterstitial_Back_to_Main_Menu = false;
					    }
				    	else if(AdCall.getAppID().equalsIgnoreCase( mId_Interstitial_Back_to_Main_Menu_Tournament)){
				    		isInterstitial_Back_to_Main_Menu_Tournament = false;
					    }
				    	
				    	else if(AdCall.getAppID().equalsIgnoreCase( mId_Interstitial_Pause)){
				    		// The pause slot reloads right away so the next pause can show an ad
				    		// without an explicit load.
				    		isInterstitial_Pause = false;
					    	loadIntertitial(POSITION_INTERSTITIAL_PAUSE);
					    }
				    	else if(AdCall.getAppID().equalsIgnoreCase( mId_Interstitial_Score_Card)){
				    		isInterstitial_Score_Card = false;
					    	loadIntertitial(POSITION_INTERSTITIAL_SCORE_CARD);
					    }
				    	
				    	else if(AdCall.getAppID().equalsIgnoreCase( mId_Interstitial_Enter_Tournament)){
				    		isInterstitial_Enter_Tournament = false;
					    }
				    	
				    	else if(AdCall.getAppID().equalsIgnoreCase( mId_Interstitial_Fixtures_Entry)){
				    		isInterstitial_Fixtures_Entry = false;
					    }
				    	
				    	else if(AdCall.getAppID().equalsIgnoreCase( mId_Interstitial_Standings_Entry)){
				    		isInterstitial_Standings_Entry = false;
					    }
				    	
				    	else if(AdCall.getAppID().equalsIgnoreCase( mId_Interstitial_Quiz_Inter)){
				    		isInterstitial_Quiz_Inter = false;
					    }
				    	
				    	else if(AdCall.getAppID().equalsIgnoreCase( mId_Interstitial_tap_to_continue)){
				    		isInterstitial_tap_to_continue = false;
					    }
				    	
				    	else if(AdCall.getAppID().equalsIgnoreCase( mId_RC14_Boundary_Video)){
				    		// The boundary slot reloads the same way as the other five that reload
				    		// on completion.
				    		isRC14_Boundary_Video = false;
				    		loadIntertitial(POSITION_INTERSTITIAL_AFTER_3_BOUNDARIES);
					    }
				    	
				    	else if(AdCall.getAppID().equalsIgnoreCase( mId_Interstitial_exit_game)){
				    		((NautilusCricket2014)mActivity).exitGame();
				    		// Cleared only after exitGame returns, so isExitAdAvailable still
				    		// reports true during the exit call itself.
				    		isInterstitial_game_exit = false;
				    		
				    	}
			    	
		}
		
		
	}

	
	/**
	 * Only logs. The slot's flag stays false, so unless the game loads it again the slot is
	 * refetched only by the show cases that load on a miss (positions 5, 6, 9, 10 and 17).
	 */
	@Override
	public void onAdmErrorNoNetwork(AdmofiView AdCall) {
		if(AdCall!=null)
			Log.d(TAG, "onAdmErrorNoNetwork  for ID:"+AdCall.getAppID());
		
		
	}
	//FOR LOGS INCASE ANY EXCEPTIONS ARE THROWN FOR AN AD CALL.
	
	@Override
	public void onAdmException(AdmofiView AdCall, Exception exception) {
		// The exit slot is the only one whose flag is cleared here; an exception on any other ID
		// only produces a log line.
		if(AdCall!=null)
			Log.d(TAG, "onAdmException  for ID:"+AdCall.getAppID());
		
		// Needs AdCall to be non-null before getAppID is called, hence the repeated null check.
		if(AdCall!=null && AdCall.getAppID().equalsIgnoreCase( mId_Interstitial_exit_game)){
    		    		isInterstitial_game_exit = false;
    		    	}
	}
	
	// CALLED WHEN THE SERVER RETURNS AN ILLEGAL HTTP STATUS CODE.
	
	@Override
	public void onAdmIllegalHttpStatusCode(AdmofiView AdCall, int StatusCode,
			String Msg) {
		// Only logs; the status code and message are not stored, and no slot state changes.
		if(AdCall!=null)
			Log.d(TAG, "onAdmIllegalHttpStatusCode  for ID:"+AdCall.getAppID());
	}
	
	//WHEN THERE IS NO AD AVAILABLE FOR ANY PARTICULAR APP KEY/ ID THIS FUNCTION WILL BE CALLED.
	
	@Override
	public void onAdmNoAd(AdmofiView AdCall) {
		// Only logs; a slot with no ad stays not ready, so show calls for it do nothing until a
		// later fetch succeeds.
		if(AdCall!=null)
			Log.d(TAG, "onAdmNoAd  for ID:"+AdCall.getAppID());
	}


	
	/**
	 * Required by the callback interface; clicks have no effect on slot state.
	 */
	@Override
	public void onAdmAdClicked(AdmofiView banner) {
		
	}
	
	/**
	 * Required by the callback interface; readiness is tracked in onAdmAdReady instead.
	 */
	@Override
	public void onAdmAdLoaded(AdmofiView banner, boolean hasAd) {
		
	}
	
	
	/**
	 * Shows the ad for a position if its slot is ready. Most cases test the ready flag
	 * on the calling thread and only the null view on the UI thread. Positions 1, 2, 8 and 10 test
	 * both inside the runnable. When nothing is ready, positions 5, 6, 9, 10 and 17 start a load
	 * so a later call can show; the others just do nothing. An unlisted position does nothing.
	 */
	public void showIntertitialAd(final int type){
		
		switch(type){
		
		// The flag is read on the caller's thread and only the view is checked on the UI thread.
		// If purgeAd sets the view to null between the two, the runnable shows nothing.
		case POSITION_INTERSTITIAL_LOGO:
			Log.d(TAG, "");
				if(isInterstitial_Logo)
					mActivity.runOnUiThread(new Runnable() {
						
						@Override
						public void run() {
							if(mInterstitial_Logo!=null)
								mInterstitial_Logo.showInterstitial();
							
						}
					});
			break;
						
		case POSITION_INTERSTITIAL_SQUAD_INTER:
			Log.d(SHOW_TAG, "isInterstitial_Squad_Inter::"+isInterstitial_Squad_Inter);
				
				// Both checks run when the runnable runs, so a ready callback arriving before then
				// still counts.
				mActivity.runOnUiThread(new Runnable() {
					
					@Override
					public void run() {
						if(mInterstitial_Squad_Inter!=null && isInterstitial_Squad_Inter)
							mInterstitial_Squad_Inter.showInterstitial();
							
					}
				});
			break;
				
			
		case POSITION_INTERSTITIAL_LOADING_PAGE:
				
			
			mActivity.runOnUiThread(new Runnable() {
				
				@Override
				public void run() {
					Log.d(SHOW_TAG, "mInterstitial_Loading_Page::"+isInterstitial_Loading_Page);
					if(mInterstitial_Loading_Page!=null && isInterstitial_Loading_Page)
						mInterstitial_Loading_Page.showInterstitial();
						
				}
			});
			break;
			
		
		case POSITION_INTERSTITIAL_AUTO_PLAY:
			Log.d(SHOW_TAG, "isInterstitial_Auto_Play::"+isInterstitial_Auto_Play);
				if(isInterstitial_Auto_Play)
				mActivity.runOnUiThread(new Runnable() {
					
					@Override
					public void run() {
						if(mInterstitial_Auto_Play!=null)
							mInterstitial_Auto_Play.showInterstitial();
							
					}
				});
			break;
		
		case POSITION_INTERSTITIAL_INNINGS_COMPLETED:
			Log.d(SHOW_TAG, "isInterstitial_Auto_Play::"+isInterstitial_Auto_Play);
				if(isInterstitial_Innings_Completed)
				mActivity.runOnUiThread(new Runnable() {
					
					@Override
					public void run() {
						if(mInterstitial_Innings_Completed!=null)
							mInterstitial_Innings_Completed.showInterstitial();
							
					}
				});
			break;
			
			
		case POSITION_INTERSTITIAL_AFTER_3_OVERS:
			Log.d(SHOW_TAG, "isInterstitial_After_3_overs::"+isInterstitial_After_3_overs);
				
				if(isInterstitial_After_3_overs)
				mActivity.runOnUiThread(new Runnable() {
					
					@Override
					public void run() {
						if(mInterstitial_After_3_overs!=null)
							mInterstitial_After_3_overs.showInterstitial();
							
					}
				});
				
				else 
					loadIntertitial(type);
			break;
			
			
		case POSITION_INTERSTITIAL_AFTER_3_WICKETS:
			Log.d(SHOW_TAG, "isInterstitial_After_3_Wickets::"+isInterstitial_After_3_Wickets);
			
			if(isInterstitial_After_3_Wickets)
			mActivity.runOnUiThread(new Runnable() {
				
				@Override
				public void run() {
					if(mInterstitial_After_3_Wickets!=null)
						mInterstitial_After_3_Wickets.showInterstitial();
						
				}
			});
			
			else 
				loadIntertitial(type);
			break;
			
		
		
		case POSITION_INTERSTITIAL_BACK_TO_MAIN_MENU:
			Log.d(SHOW_TAG, "isInterstitial_Back_to_Main_Menu::"+isInterstitial_Back_to_Main_Menu);
				if(isInterstitial_Back_to_Main_Menu)
				mActivity.runOnUiThread(new Runnable() {
					
					@Override
					public void run() {
						if(mInterstitial_Back_to_Main_Menu!=null)
							mInterstitial_Back_to_Main_Menu.showInterstitial();
							
					}
				});
			break;
			
			
		case POSITION_INTERSTITIAL_BACK_TO_MAIN_MENU_TOURNAMENT:
			
			mActivity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					Log.d(SHOW_TAG, "isInterstitial_Back_to_Main_Menu_Tournament::"+isInterstitial_Back_to_Main_Menu_Tournament);
					if(mInterstitial_Back_to_Main_Menu_Tournament!=null  && isInterstitial_Back_to_Main_Menu_Tournament)
						mInterstitial_Back_to_Main_Menu_Tournament.showInterstitial();
						
				}
			});
			break;
			
			
			
		case POSITION_INTERSTITIAL_PAUSE:
			Log.d(SHOW_TAG, "isInterstitial_Pause::"+isInterstitial_Pause);
				if(isInterstitial_Pause)
				mActivity.runOnUiThread(new Runnable() {
					
					@Override
					public void run() {
						if(mInterstitial_Pause!=null)
							mInterstitial_Pause.showInterstitial();
							
					}
				});
				
				else
					loadIntertitial(POSITION_INTERSTITIAL_PAUSE);
			break;
			
			
		case POSITION_INTERSTITIAL_SCORE_CARD:
				mActivity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						Log.d(SHOW_TAG, "onAdNotFound scorecard game"+isInterstitial_Score_Card);
				if(mInterstitial_Score_Card!=null && isInterstitial_Score_Card)
					{mInterstitial_Score_Card.showInterstitial();}
				
				else
				{
					// This runs inside the UI runnable, so the runOnUiThread call in
					// loadIntertitial runs the build at once.
					loadIntertitial(type);
				}
					}
				});
			break;
			
			
		case POSITION_INTERSTITIAL_ENTER_TOURNAMENT:
				if(isInterstitial_Enter_Tournament)
				mActivity.runOnUiThread(new Runnable() {
					
					@Override
					public void run() {
						if(mInterstitial_Enter_Tournament!=null)
							mInterstitial_Enter_Tournament.showInterstitial();
							
					}
				});
			break;
			
			
		case POSITION_INTERSTITIAL_FIXTURES_ENTRY:
				if(isInterstitial_Fixtures_Entry)
				mActivity.runOnUiThread(new Runnable() {
					
					@Override
					public void run() {
						if(mInterstitial_Fixtures_Entry!=null)
							mInterstitial_Fixtures_Entry.showInterstitial();
							
					}
				});
			break;
			
			
		case POSITION_INTERSTITIAL_STANDINGS_ENTRY:
				if(isInterstitial_Standings_Entry)
				mActivity.runOnUiThread(new Runnable() {
					
					@Override
					public void run() {
						if(mInterstitial_Standings_Entry!=null)
							mInterstitial_Standings_Entry.showInterstitial();
							
					}
				});
			break;
			
			
		case POSITION_INTERSTITIAL_QUIZ:
				if(isInterstitial_Quiz_Inter)
				mActivity.runOnUiThread(new Runnable() {
					
					@Override
					public void run() {
						if(mInterstitial_Quiz_Inter!=null)
							mInterstitial_Quiz_Inter.showInterstitial();
							
					}
				});
			break;
			
			
		case POSITION_INTERSTITIAL_MAINMENU:
			Log.d(TAG, "isInterstitial_tap_to_continue::"+isInterstitial_tap_to_continue);
				if(isInterstitial_tap_to_continue)
				mActivity.runOnUiThread(new Runnable() {
					
					@Override
					public void run() {
						if(mInterstitial_tap_to_continue!=null)
							mInterstitial_tap_to_continue.showInterstitial();
							
					}
				});
			break;
			
			
		case POSITION_INTERSTITIAL_EARN_COINS:
			Log.d(SHOW_TAG, "isInterstitial_Earn_Coins::"+isInterstitial_Earn_Coins);
				
			
			// No ready check is made here; whether anything plays is up to
			// IncentiveAdManager.showAd. isEarnCoinsAdAviable gives the caller that answer first.
			mActivity.runOnUiThread(new Runnable() {
				
				@Override
				public void run() {
					
					if(mInterstitial_Earn_Coins!=null)
					mInterstitial_Earn_Coins.showAd();
							
				}
			});
			break;
						
			
						
		case POSITION_INTERSTITIAL_AFTER_3_BOUNDARIES:
			Log.d(SHOW_TAG, "isRC14_Boundary_Video::"+isRC14_Boundary_Video);
				
		if(isRC14_Boundary_Video)
			mActivity.runOnUiThread(new Runnable() {
				
				@Override
				public void run() {
					if(mRC14_Boundary_Video!=null)
						mRC14_Boundary_Video.showInterstitial();
						
				}
			});
			else
				loadIntertitial(type);
			break;
			
		case POSITION_INTERSTITIAL_GAME_EXIT:
			Log.d(SHOW_TAG, "isInterstitial_game_exit::"+isInterstitial_game_exit);
			
			// When the flag is false nothing is shown and onAdmCompleted never calls exitGame, so
			// closing the game in that case is left to the caller; isExitAdAvailable exposes the
			// same flag.
			if(isInterstitial_game_exit)
			mActivity.runOnUiThread(new Runnable() {
				
				@Override
				public void run() {
					if(mInterstitial_game_exit!=null)
						mInterstitial_game_exit.showInterstitial();
						
				}
			});
			break;
			
			
		}
		
	}
	
	
	/**
	 * Maps a position to its ID field and hands both to the two-argument overload. For a position
	 * outside 0 to 18 no case matches in either switch, so nothing is built. The earn-coins ID is
	 * looked up but not used, because that case of the overload works through the incentive
	 * manager.
	 */
	public void loadIntertitial(final int position){
		String adID = "";
		switch(position){
		
		
		case POSITION_INTERSTITIAL_LOGO:
			adID = mId_Interstitial_Logo;
			break;
		case POSITION_INTERSTITIAL_SQUAD_INTER:
			adID = mId_Interstitial_Squad_Inter;
			break;
			
		case POSITION_INTERSTITIAL_LOADING_PAGE:
			adID = mId_Interstitial_Loading_Page;
			break;
			
			
		case POSITION_INTERSTITIAL_AUTO_PLAY:
			adID = mId_Interstitial_Auto_Play;
			break;
			
		case POSITION_INTERSTITIAL_INNINGS_COMPLETED:
			adID = mId_Interstitial_Innings_Completed;
			break;
			
		
		case POSITION_INTERSTITIAL_AFTER_3_OVERS:
			adID = mId_Interstitial_After_3_overs;
			break;
			
		
		case POSITION_INTERSTITIAL_AFTER_3_WICKETS:
			adID = mId_Interstitial_After_3_Wickets;
			break;
			
			
		case POSITION_INTERSTITIAL_BACK_TO_MAIN_MENU:
			adID = mId_Interstitial_Back_to_Main_Menu;
			break;
			
		case POSITION_INTERSTITIAL_BACK_TO_MAIN_MENU_TOURNAMENT:
			adID = mId_Interstitial_Back_to_Main_Menu_Tournament;
			break;
			
		case POSITION_INTERSTITIAL_PAUSE:
			adID = mId_Interstitial_Pause;
			break;
			
			
		case POSITION_INTERSTITIAL_SCORE_CARD:
			adID = mId_Interstitial_Score_Card;
			break;
			
		case POSITION_INTERSTITIAL_ENTER_TOURNAMENT:
			adID = mId_Interstitial_Enter_Tournament;
			break;
			
			
		case POSITION_INTERSTITIAL_FIXTURES_ENTRY:
			adID = mId_Interstitial_Fixtures_Entry;
			break;
			
		case POSITION_INTERSTITIAL_STANDINGS_ENTRY:
			adID = mId_Interstitial_Standings_Entry;
			break;
			
		case POSITION_INTERSTITIAL_QUIZ:
			adID = mId_Interstitial_Quiz_Inter;
			break;
			
		case POSITION_INTERSTITIAL_MAINMENU:
			adID = mId_Interstitial_tap_to_continue;
			break;
			
		case POSITION_INTERSTITIAL_EARN_COINS:
			adID = mId_Interstitial_earncoins;
			break;
					
		case POSITION_INTERSTITIAL_AFTER_3_BOUNDARIES:
				adID = mId_RC14_Boundary_Video;
				break;
		
		case POSITION_INTERSTITIAL_GAME_EXIT:
			adID = mId_Interstitial_exit_game;
			
		}
		
		// The position goes along with the ID because the overload picks the slot field from the
		// position, not from the ID.
		loadIntertitial(adID,position);
		
		
	}
	

	/**
	 * Builds and fetches the view for one slot on the UI thread. The slot is chosen by position
	 * and the ID only goes to the view. Example: the pause ID with position 0 stores the view in
	 * mInterstitial_Logo, but the ready callback sets isInterstitial_Pause, so neither position
	 * shows that ad.
	 */
	public void loadIntertitial(final String id_Interstitial , final int position){
					mActivity.runOnUiThread(new Runnable() {
						// Code running on UI thread only

						@Override
						public void run() {
							

							Log.d(TAG, "Load :: "+id_Interstitial);
							switch(position)
							{
						case POSITION_INTERSTITIAL_LOGO:
							
								// A slot that is already ready keeps its view. A call made while a
								// fetch is still pending sees false and assigns a second view to
								// the field.
								if(!isInterstitial_Logo)
									try {
										// Type 2 matches the interstitial branch of onAdmAdReady
										// and onAdmCompleted; any other type would be logged as a
										// banner or ignored.
										mInterstitial_Logo = new AdmofiView(mActivity,
													id_Interstitial,
													2, AdmofiHelper.this); // Interstitial ad type

											mInterstitial_Logo
													.setAdDelay(0); // No delay
											// The result arrives later through onAdmAdReady,
											// onAdmNoAd or the error callbacks; this call does not
											// wait for it.
											mInterstitial_Logo.startfetch();
											Log.d(LOAD_TAG, " mInterstitial_Logo Load");
										} catch (OutOfMemoryError e) {
											System.gc();
										}

							break;	
							
						case POSITION_INTERSTITIAL_SQUAD_INTER:
							
							if(!isInterstitial_Squad_Inter)
								try {
									mInterstitial_Squad_Inter = new AdmofiView(mActivity,
												id_Interstitial,
												2, AdmofiHelper.this); // Interstitial ad type

										mInterstitial_Squad_Inter
												.setAdDelay(0); // No delay
										mInterstitial_Squad_Inter.startfetch();
										Log.d(LOAD_TAG, " mInterstitial_Squad_Inter Load");
									} catch (OutOfMemoryError e) {
										System.gc();
									}
							
						
							break;	
							
						case POSITION_INTERSTITIAL_LOADING_PAGE:
							

							if(!isInterstitial_Loading_Page)
								try {
											mInterstitial_Loading_Page = new AdmofiView(mActivity,
													id_Interstitial,
													2, AdmofiHelper.this); // Interstitial ad type
	
											mInterstitial_Loading_Page
													.setAdDelay(0); // No delay
											mInterstitial_Loading_Page.startfetch();
											Log.d(LOAD_TAG, " mInterstitial_Loading_Page Load");
								} catch (OutOfMemoryError e) {
									System.gc();
								}

								break;
							
						case POSITION_INTERSTITIAL_AUTO_PLAY:
							

							// The build runs as soon as onAdmCompleted has cleared the flag,
							// because the reload passes the flag check here.
							if(!isInterstitial_Auto_Play)
								try {
											mInterstitial_Auto_Play = new AdmofiView(mActivity,
													id_Interstitial,
													2, AdmofiHelper.this); // Interstitial ad type
	
											mInterstitial_Auto_Play
													.setAdDelay(0); // No delay
											mInterstitial_Auto_Play.startfetch();
											Log.d(LOAD_TAG, " mInterstitial_Auto_Play Load");
								} catch (OutOfMemoryError e) {
									System.gc();
								}

								break;
								
						case POSITION_INTERSTITIAL_INNINGS_COMPLETED:
							

							if(!isInterstitial_Innings_Completed)
								try {
											mInterstitial_Innings_Completed = new AdmofiView(mActivity,
													id_Interstitial,
													2, AdmofiHelper.this); // Interstitial ad type
	
											mInterstitial_Innings_Completed
													.setAdDelay(0); // No delay
											mInterstitial_Innings_Completed.startfetch();
											Log.d(LOAD_TAG, " mInterstitial_Innings_Completed Load");
								} catch (OutOfMemoryError e) {
									System.gc();
								}

								break;
								
						case POSITION_INTERSTITIAL_AFTER_3_OVERS:
							

							if(!isInterstitial_After_3_overs)
								try {
											mInterstitial_After_3_overs = new AdmofiView(mActivity,
													id_Interstitial,
													2, AdmofiHelper.this); // Interstitial ad type
	
											mInterstitial_After_3_overs
													.setAdDelay(0); // No delay
											mInterstitial_After_3_overs.startfetch();
											Log.d(LOAD_TAG, " mInterstitial_After_3_overs Load");
								} catch (OutOfMemoryError e) {
									System.gc();
								}

								break;
								
						case POSITION_INTERSTITIAL_AFTER_3_WICKETS:
							

							if(!isInterstitial_After_3_Wickets)
								try {
											mInterstitial_After_3_Wickets = new AdmofiView(mActivity,
													id_Interstitial,
													2, AdmofiHelper.this); // Interstitial ad type
	
											mInterstitial_After_3_Wickets
													.setAdDelay(0); // No delay
											mInterstitial_After_3_Wickets.startfetch();
											Log.d(LOAD_TAG, " mInterstitial_After_3_Wickets Load");
								} catch (OutOfMemoryError e) {
									System.gc();
								}

							break;	
							
						case POSITION_INTERSTITIAL_BACK_TO_MAIN_MENU:
							

							if(!isInterstitial_Back_to_Main_Menu)
								try {
											mInterstitial_Back_to_Main_Menu = new AdmofiView(mActivity,
													id_Interstitial,
													2, AdmofiHelper.this); // Interstitial ad type
	
											mInterstitial_Back_to_Main_Menu
													.setAdDelay(0); // No delay
											mInterstitial_Back_to_Main_Menu.startfetch();
											Log.d(LOAD_TAG, " mInterstitial_Back_to_Main_Menu Load");
								} catch (OutOfMemoryError e) {
									System.gc();
								}

							break;	
							
							
						case POSITION_INTERSTITIAL_BACK_TO_MAIN_MENU_TOURNAMENT:
							

							if(!isInterstitial_Back_to_Main_Menu_Tournament)
								try {
											mInterstitial_Back_to_Main_Menu_Tournament = new AdmofiView(mActivity,
													id_Interstitial,
													2, AdmofiHelper.this); // Interstitial ad type
	
											mInterstitial_Back_to_Main_Menu_Tournament
													.setAdDelay(0); // No delay
											mInterstitial_Back_to_Main_Menu_Tournament.startfetch();
											Log.d(LOAD_TAG, " mInterstitial_Back_to_Main_Menu_Tournament Load");
								} catch (OutOfMemoryError e) {
									System.gc();
								}

							break;	
							
								case POSITION_INTERSTITIAL_PAUSE:
							

							if(!isInterstitial_Pause)
								try {
											mInterstitial_Pause = new AdmofiView(mActivity,
													id_Interstitial,
													2, AdmofiHelper.this); // Interstitial ad type
	
											mInterstitial_Pause
													.setAdDelay(0); // No delay
											mInterstitial_Pause.startfetch();
											Log.d(LOAD_TAG, " mInterstitial_Pause Load");
								} catch (OutOfMemoryError e) {
									System.gc();
								}

							break;	
							
						case POSITION_INTERSTITIAL_SCORE_CARD:
							

							// Called from showIntertitialAd's UI runnable on a miss, as well as
							// from onAdmCompleted.
							if(!isInterstitial_Score_Card)
								try {
											mInterstitial_Score_Card = new AdmofiView(mActivity,
													id_Interstitial,
													2, AdmofiHelper.this); // Interstitial ad type
	
											mInterstitial_Score_Card
													.setAdDelay(0); // No delay
											mInterstitial_Score_Card.startfetch();
											Log.d(LOAD_TAG, " mInterstitial_Score_Card Load");
								} catch (OutOfMemoryError e) {
									System.gc();
								}

							break;	
							
							case POSITION_INTERSTITIAL_ENTER_TOURNAMENT:
							

							if(!isInterstitial_Enter_Tournament)
								try {
											mInterstitial_Enter_Tournament = new AdmofiView(mActivity,
													id_Interstitial,
													2, AdmofiHelper.this); // Interstitial ad type
	
											mInterstitial_Enter_Tournament
													.setAdDelay(0); // No delay
											mInterstitial_Enter_Tournament.startfetch();
											Log.d(LOAD_TAG, " mInterstitial_Enter_Tournament Load");
								} catch (OutOfMemoryError e) {
									System.gc();
								}

							break;	
							
						    case POSITION_INTERSTITIAL_FIXTURES_ENTRY:
							

							if(!isInterstitial_Fixtures_Entry)
								try {
											mInterstitial_Fixtures_Entry = new AdmofiView(mActivity,
													id_Interstitial,
													2, AdmofiHelper.this); // Interstitial ad type
	
											mInterstitial_Fixtures_Entry
													.setAdDelay(0); // No delay
											mInterstitial_Fixtures_Entry.startfetch();
											Log.d(LOAD_TAG, " mInterstitial_Fixtures_Entry Load");
								} catch (OutOfMemoryError e) {
									System.gc();
								}

							break;	
							
						    case POSITION_INTERSTITIAL_STANDINGS_ENTRY:
							

							if(!isInterstitial_Standings_Entry)
								try {
											mInterstitial_Standings_Entry = new AdmofiView(mActivity,
													id_Interstitial,
													2, AdmofiHelper.this); // Interstitial ad type
	
											mInterstitial_Standings_Entry
													.setAdDelay(0); // No delay
											mInterstitial_Standings_Entry.startfetch();
											Log.d(LOAD_TAG, " mInterstitial_Standings_Entry Load");
								} catch (OutOfMemoryError e) {
									System.gc();
								}

							break;	
							
						    case POSITION_INTERSTITIAL_QUIZ:
							

							if(!isInterstitial_Quiz_Inter)
								try {
											mInterstitial_Quiz_Inter = new AdmofiView(mActivity,
													id_Interstitial,
													2, AdmofiHelper.this); // Interstitial ad type
	
											mInterstitial_Quiz_Inter
													.setAdDelay(0); // No delay
											mInterstitial_Quiz_Inter.startfetch();
											Log.d(LOAD_TAG, " mInterstitial_Quiz_Inter Load");
								} catch (OutOfMemoryError e) {
									System.gc();
								}

							break;	
							
						    case POSITION_INTERSTITIAL_MAINMENU:
							

							if(!isInterstitial_tap_to_continue)
								try {
											mInterstitial_tap_to_continue = new AdmofiView(mActivity,
													id_Interstitial,
													2, AdmofiHelper.this); // Interstitial ad type
	
											mInterstitial_tap_to_continue
													.setAdDelay(0); // No delay
											mInterstitial_tap_to_continue.startfetch();
											Log.d(LOAD_TAG, " mInterstitial load MM");
								} catch (OutOfMemoryError e) {
									System.gc();
								}

							break;	
							
						    case POSITION_INTERSTITIAL_EARN_COINS:
							

							// The incentive manager is asked to load again only when it reports no
							// ad available; otherwise its current ad is kept.
							if(mInterstitial_Earn_Coins!=null & !mInterstitial_Earn_Coins.adAvaliability())
								try {
									if(mInterstitial_Earn_Coins!=null)
										mInterstitial_Earn_Coins.loadAdonceMOre();
									Log.d(LOAD_TAG, " earn coins Load");
								} catch (OutOfMemoryError e) {
									System.gc();
								}

							break;
							
						    case POSITION_INTERSTITIAL_AFTER_3_BOUNDARIES:
							

							// The boundary slot is rebuilt both after completion and from a show
							// miss.
							if(!isRC14_Boundary_Video)
								try {
											mRC14_Boundary_Video = new AdmofiView(mActivity,
													id_Interstitial,
													2, AdmofiHelper.this); // Interstitial ad type
	
											mRC14_Boundary_Video
													.setAdDelay(0); // No delay
											mRC14_Boundary_Video.startfetch();
											Log.d(LOAD_TAG, " mRC14_Boundary_Video Load");
								} catch (OutOfMemoryError e) {
									System.gc();
								}

							break;	
							
						    case POSITION_INTERSTITIAL_GAME_EXIT:
							

							// Like the other slots, the exit slot is rebuilt only while its flag
							// is false, so a ready exit ad is kept.
							if(!isInterstitial_game_exit)
								try {
											mInterstitial_game_exit = new AdmofiView(mActivity,
													id_Interstitial,
													2, AdmofiHelper.this); // Interstitial ad type
	
											mInterstitial_game_exit
													.setAdDelay(0); // No delay
											mInterstitial_game_exit.startfetch();
											Log.d(LOAD_TAG, " mInterstitial_game_exit Load");
								} catch (OutOfMemoryError e) {
									System.gc();
								}

							break;	
									
							}
							

						}
					});
	}
	
	
	
	/**
	 * Forwards the destroy event to each ad view that exists, the banner included. Views are not
	 * nulled and ready flags are not reset, so the helper should not be reused after this call.
	 */
	public void onDestroy(){
		
		
		
		if(mInterstitial_tap_to_continue!=null)
			mInterstitial_tap_to_continue.onAdmEventDestroy();
		
		if(mInterstitial_Logo!=null)
			mInterstitial_Logo.onAdmEventDestroy();
		
		if(mInterstitial_Squad_Inter!=null)
			mInterstitial_Squad_Inter.onAdmEventDestroy();
		
		if(mInterstitial_Loading_Page!=null)
			mInterstitial_Loading_Page.onAdmEventDestroy();
		
		if(mInterstitial_Auto_Play!=null)
			mInterstitial_Auto_Play.onAdmEventDestroy();
		
		if(mInterstitial_Innings_Completed!=null)
			mInterstitial_Innings_Completed.onAdmEventDestroy();
		
		if(mInterstitial_After_3_overs!=null)
			mInterstitial_After_3_overs.onAdmEventDestroy();
		
		if(mInterstitial_After_3_Wickets!=null)
			mInterstitial_After_3_Wickets.onAdmEventDestroy();
		
		if(mInterstitial_Back_to_Main_Menu!=null)
			mInterstitial_Back_to_Main_Menu.onAdmEventDestroy();
		
		if(mRC14_Boundary_Video!=null)
			mRC14_Boundary_Video.onAdmEventDestroy();
		
		if(mInterstitial_game_exit!=null)
			mInterstitial_game_exit.onAdmEventDestroy();
		
		// The banner receives the same destroy event but stays attached in its wrapper; only
		// changeBannerAdPosition detaches and destroys it.
		if(adView!=null)
			adView.onAdmEventDestroy();
		
		if(mInterstitial_Back_to_Main_Menu_Tournament!=null)
			mInterstitial_Back_to_Main_Menu_Tournament.onAdmEventDestroy();
			
		if(mInterstitial_Pause!=null)
			mInterstitial_Pause.onAdmEventDestroy();
		
		if(mInterstitial_Score_Card!=null)
			mInterstitial_Score_Card.onAdmEventDestroy();
		
		if(mInterstitial_Enter_Tournament!=null)
			mInterstitial_Enter_Tournament.onAdmEventDestroy();
		
		if(mInterstitial_Fixtures_Entry!=null)
			mInterstitial_Fixtures_Entry.onAdmEventDestroy();
		
		if(mInterstitial_Standings_Entry!=null)
			mInterstitial_Standings_Entry.onAdmEventDestroy();
		
		if(mInterstitial_Quiz_Inter!=null)
			mInterstitial_Quiz_Inter.onAdmEventDestroy();
			
	}
	
	
	/**
	 * Resets one slot: clears its flag, releases the view and sets the field to null, then
	 * requests a collection even when no view existed. A later loadIntertitial for the position
	 * builds a new view. The earn-coins position and unknown values match no case and change
	 * nothing.
	 */
	public void purgeAd(int adType) {

		switch (adType) {
		
		case POSITION_INTERSTITIAL_LOGO:
			// Cleared before the view is released, so show calls made afterwards find the slot not
			// ready.
			isInterstitial_Logo=false;
			if (mInterstitial_Logo != null) {	
				// destroyDrawingCache is the platform View call and destroy belongs to the SDK
				// view; both run before the reference is dropped.
				mInterstitial_Logo.destroyDrawingCache();
				mInterstitial_Logo.destroy();
				mInterstitial_Logo = null;
			}			
			System.gc();
			break;
		case POSITION_INTERSTITIAL_SQUAD_INTER:
			isInterstitial_Squad_Inter=false;
			if (mInterstitial_Squad_Inter != null) {	
				mInterstitial_Squad_Inter.destroyDrawingCache();
				mInterstitial_Squad_Inter.destroy();
				mInterstitial_Squad_Inter= null;
			}			
			System.gc();
			break;
			
		case POSITION_INTERSTITIAL_LOADING_PAGE:
			isInterstitial_Loading_Page=false;
			if (mInterstitial_Loading_Page != null) {	
				mInterstitial_Loading_Page.destroyDrawingCache();
				mInterstitial_Loading_Page.destroy();
				mInterstitial_Loading_Page = null;
			}			
			System.gc();
			break;
			
		
		case POSITION_INTERSTITIAL_AUTO_PLAY:
			isInterstitial_Auto_Play=false;
			if (mInterstitial_Auto_Play != null) {	
				mInterstitial_Auto_Play.destroyDrawingCache();
				mInterstitial_Auto_Play.destroy();
				mInterstitial_Auto_Play = null;
			}			
			System.gc();
			break;
			
		case POSITION_INTERSTITIAL_INNINGS_COMPLETED:
			isInterstitial_Innings_Completed=false;
			if (mInterstitial_Innings_Completed != null) {	
				mInterstitial_Innings_Completed.destroyDrawingCache();
				mInterstitial_Innings_Completed.destroy();
				mInterstitial_Innings_Completed = null;
			}			
			System.gc();
			break;
			
		
			
			
		case POSITION_INTERSTITIAL_AFTER_3_OVERS:
			isInterstitial_After_3_overs=false;
			if (mInterstitial_After_3_overs != null) {	
				mInterstitial_After_3_overs.destroyDrawingCache();
				mInterstitial_After_3_overs.destroy();
				mInterstitial_After_3_overs = null;
			}			
			System.gc();
			break;
			
		
			
			
		case POSITION_INTERSTITIAL_AFTER_3_WICKETS:
			isInterstitial_After_3_Wickets=false;
			if (mInterstitial_After_3_Wickets != null) {	
				mInterstitial_After_3_Wickets.destroyDrawingCache();
				mInterstitial_After_3_Wickets.destroy();
				mInterstitial_After_3_Wickets = null;
			}			
			System.gc();
			break;
			
		
		case POSITION_INTERSTITIAL_BACK_TO_MAIN_MENU:
			isInterstitial_Back_to_Main_Menu=false;
			if (mInterstitial_Back_to_Main_Menu != null) {	
				mInterstitial_Back_to_Main_Menu.destroyDrawingCache();
				mInterstitial_Back_to_Main_Menu.destroy();
				mInterstitial_Back_to_Main_Menu = null;
			}			
			System.gc();
			break;
			
		
			
			
		case POSITION_INTERSTITIAL_BACK_TO_MAIN_MENU_TOURNAMENT:
			isInterstitial_Back_to_Main_Menu_Tournament=false;
			if (mInterstitial_Back_to_Main_Menu_Tournament != null) {	
				mInterstitial_Back_to_Main_Menu_Tournament.destroyDrawingCache();
				mInterstitial_Back_to_Main_Menu_Tournament.destroy();
				mInterstitial_Back_to_Main_Menu_Tournament = null;
			}			
			System.gc();
			break;
			
		
																
			case POSITION_INTERSTITIAL_PAUSE:
			isInterstitial_Pause=false;
			if (mInterstitial_Pause != null) {	
				mInterstitial_Pause.destroyDrawingCache();
				mInterstitial_Pause.destroy();
				mInterstitial_Pause = null;
			}			
			System.gc();
			break;
			
			
			
		case POSITION_INTERSTITIAL_SCORE_CARD:
			isInterstitial_Score_Card=false;
			if (mInterstitial_Score_Card != null) {	
				mInterstitial_Score_Card.destroyDrawingCache();
				mInterstitial_Score_Card.destroy();
				mInterstitial_Score_Card = null;
			}			
			System.gc();
			break;
			
			
			
		case POSITION_INTERSTITIAL_ENTER_TOURNAMENT:
			isInterstitial_Enter_Tournament=false;
			if (mInterstitial_Enter_Tournament != null) {	
				mInterstitial_Enter_Tournament.destroyDrawingCache();
				mInterstitial_Enter_Tournament.destroy();
				mInterstitial_Enter_Tournament = null;
			}			
			System.gc();
			break;
			
			
			
		case POSITION_INTERSTITIAL_FIXTURES_ENTRY:
			isInterstitial_Fixtures_Entry=false;
			if (mInterstitial_Fixtures_Entry != null) {	
				mInterstitial_Fixtures_Entry.destroyDrawingCache();
				mInterstitial_Fixtures_Entry.destroy();
				mInterstitial_Fixtures_Entry = null;
			}			
			System.gc();
			break;
			
			
			
		case POSITION_INTERSTITIAL_STANDINGS_ENTRY:
			isInterstitial_Standings_Entry=false;
			if (mInterstitial_Standings_Entry != null) {	
				mInterstitial_Standings_Entry.destroyDrawingCache();
				mInterstitial_Standings_Entry.destroy();
				mInterstitial_Standings_Entry = null;
			}			
			System.gc();
			break;
			
			
			case POSITION_INTERSTITIAL_QUIZ:
			isInterstitial_Quiz_Inter=false;
			if (mInterstitial_Quiz_Inter != null) {	
				mInterstitial_Quiz_Inter.destroyDrawingCache();
				mInterstitial_Quiz_Inter.destroy();
				mInterstitial_Quiz_Inter = null;
			}			
			System.gc();
			break;
			


		case POSITION_INTERSTITIAL_MAINMENU:
			isInterstitial_tap_to_continue=false;
			if (mInterstitial_tap_to_continue != null) {	
				mInterstitial_tap_to_continue.destroyDrawingCache();
				mInterstitial_tap_to_continue.destroy();
				mInterstitial_tap_to_continue = null;
			}			
			System.gc();
			break;
			

			
		case POSITION_INTERSTITIAL_AFTER_3_BOUNDARIES:																						
			isRC14_Boundary_Video=false;
			if (mRC14_Boundary_Video != null) {	
				mRC14_Boundary_Video.destroyDrawingCache();
				mRC14_Boundary_Video.destroy();
				mRC14_Boundary_Video = null;
			}			
			System.gc();
			break;
					
		// Purging the exit slot also makes isExitAdAvailable return false.
		case POSITION_INTERSTITIAL_GAME_EXIT:
			isInterstitial_game_exit=false;
			if (mInterstitial_game_exit != null) {	
				mInterstitial_game_exit.destroyDrawingCache();
				mInterstitial_game_exit.destroy();
				mInterstitial_game_exit = null;
			}			
			System.gc();
			break;
		
		}
		
	}

	
	/**
	 * Only the incentive manager gets lifecycle calls. The activity is expected to call these
	 * three methods from its own matching callbacks, and none of the AdmofiViews receive them.
	 */
	public void onStart(){
		if(mInterstitial_Earn_Coins!=null)
			mInterstitial_Earn_Coins.onStart();
	}
	
	
	/**
	 * Forwards the pause event to the incentive manager; it does nothing when the manager is null.
	 */
	public void onPause(){
		if(mInterstitial_Earn_Coins!=null)
			mInterstitial_Earn_Coins.onPause();
	}
	
	/**
	 * Forwards the resume event to the incentive manager, in the same way as onStart and onPause.
	 */
	public void onResume(){
		if(mInterstitial_Earn_Coins!=null)
			mInterstitial_Earn_Coins.onResume();
	}
	
	
	
}
