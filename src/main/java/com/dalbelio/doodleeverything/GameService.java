/*
 * Bridges the native game engine and Android. The activity constructs one instance, which stores
 * itself statically so getInstance and the static callbacks can reach it. The constructor then
 * fixes the document folder, loads optional modules by reflection and starts the engine thread
 * through initGame. Native code calls the public methods, which forward to store, social, ad,
 * analytics and licensing modules; a module stays null when its class is absent, and most methods
 * then return a neutral value. Asynchronous results come back through module callbacks that end in
 * static native methods carrying the caller's opaque value, some after a hop to the engine thread.
 * Activity lifecycle calls fan out to every present module in a fixed order, with onResume
 * installing the event proxy and onPause removing it. Successful purchases are also written to a
 * stored JSON setting, so retrievePurchasesJ can list them and consumeInAppSend can remove them.
 */
package com.dalbelio.doodleeverything;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.ActivityNotFoundException;
import android.content.ComponentCallbacks2;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.VibrationEffect;
import android.os.Vibrator;
import android.view.DisplayCutout;
import android.view.HapticFeedbackConstants;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.Window;
import android.view.WindowInsets;

import androidx.core.content.FileProvider;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.google.android.gms.tasks.Task;
import com.google.android.play.core.review.ReviewInfo;
import com.google.android.play.core.review.ReviewManager;
import com.google.android.play.core.review.ReviewManagerFactory;
import com.dalbelio.Utils.GameResource;
import com.dalbelio.Utils.Utils;
import com.dalbelio.ads.base.IAdsManager;
import com.dalbelio.ads.base.IAdsManagerCallback;
import com.dalbelio.allieverything.IExtendLibs;
import com.dalbelio.allieverything.IRemoteConfigListener;
import com.dalbelio.appinitsystem.IAppInit;
import com.dalbelio.appinitsystem.IAppInitFactory;
import com.dalbelio.cppevent.CppEventManager;
import com.dalbelio.cppevent.ICppEventListener;
import com.dalbelio.cppevent.ICppEventProxy;
import com.dalbelio.customlib.ICustomLibrary;
import com.dalbelio.doodleeverything.alarms.AlarmManager;
import com.dalbelio.downloaderresources.IDownloaderResources;
import com.dalbelio.gamesocialnetworkeverything.GSNEverything;
import com.dalbelio.gamesocialnetworkeverything.IGSNCallback;
import com.dalbelio.inappsystem.IInApp;
import com.dalbelio.inappsystem.IInAppFactory;
import com.dalbelio.inappsystem.InAppCallback;
import com.dalbelio.inappsystem.InAppCallbackBool;
import com.dalbelio.inappsystem.InAppCallbackExternalSystem;
import com.dalbelio.licensing.ILicensing;
import com.dalbelio.licensing.ILicensingCallback;
import com.dalbelio.openframeworks.OFAndroidApp;
import com.dalbelio.socialnetwork.ISocialNetwork;
import com.dalbelio.socialnetwork.ISocialNetworkCallback;

import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Wraps the game activity as its base context, so calls such as getAssets, startActivity and
 * FileProvider lookups made on this object act on the activity. It also serves as the proxy
 * CppEventManager uses to reach native code, and as the listener that receives remote
 * configuration maps.
 */
public class GameService extends ContextWrapper implements ICppEventProxy, IRemoteConfigListener {
    private static final String TAG = "!*** GameService";
    /**
     * Optional resource source shared statically. When it is present and isSupport returns true,
     * listDir and loadResource consult it before the APK assets.
     */
    private static IDownloaderResources mExtendedResources;
    private final String TERMS_BUTTON = "termsButton";
    private final String EULA_BUTTON = "eulaButton";
    private final String PRIVACY_POLICY_BUTTON = "privacyPolicyButton";
    /**
     * Fully qualified class names probed with Class.forName in attachEvents and showTermsInfo.
     * When a class is absent the lookup throws and the related feature is skipped silently.
     */
    private final String TermsSdkClass = "com.termshelper.TermsSDKHelper";
    private final String DigitalStarClass = "com.digitalHelper.DigitalStarHelper";
    /**
     * Cached result of getSafeArea. It stays null until a cutout with a zero bottom inset is seen,
     * so every other outcome is recomputed on each call.
     */
    int[] m_safeRect;
    /**
     * Real display width and height in pixels, filled on the first getRealDisplaySize call and
     * reused afterwards.
     */
    int[] m_displaySize;
    private AndroidSound mAndroidSound;
    private IInApp mInternalInAppSystem;
    private ISocialNetwork mFacebookImpl;
    private ICustomLibrary m_tapSdkImpl;
    private ISocialNetwork mGooglePlus;
    private ISocialNetwork mTwitterImpl;
    private GSNEverything mGameSocialNetwork;
    private GSNEverything mLootsie;
    private ILicensing m_googleLicensing;
    private GameUnlockReceiver mGameUnlockReceiver;
    private IExtendLibs digitalStarImpl;
    /*
     * Private fields
     */
    private String DOC_PATH = "";
    /**
     * Reported by isTablet. The constructor clears it whenever the orientation setting is sensor
     * portrait, so a tablet locked to that orientation is treated as a phone.
     */
    private boolean mIsTablet;
    /**
     * Set once from the stored launch flag in the constructor, handed to the engine on the next
     * onResume and then reset. Only the first resume after an alarm launch reports it.
     */
    private boolean mLaunchedFromAlarm;
    /**
     * Latched by onTrimMemory and consumed by isFlushMemory. Both access it under
     * synchronized(this), so the read-and-clear in isFlushMemory cannot interleave with a new
     * latch.
     */
    private Boolean mTrimMemory = false;
    /**
     * Static and created at class load, so static paths such as buyInAppSend can record analytics
     * without an instance; every instance shares it.
     */
    private static JAnalyticsManager m_analyticsManager = new JAnalyticsManager();
    public String m_abTestGroup = "";

    public boolean isInAppEnabled() {
        if (mInternalInAppSystem != null) {
            return mInternalInAppSystem.isInAppEnabled();
        } else {
            return false;
        }
    }

    private boolean checkInAppEnabled() {
        if (!isInAppEnabled()) {
            return false;
        }
        return true;
    }

    public boolean hasInAppSupport() {
        return mInternalInAppSystem != null;
    }

    private static GameActivity mGameActivity;
    /**
     * Returns the most recently constructed instance, or null before the constructor has run.
     * buyInAppSend and consumeInAppSend rely on it to reach getPurchaseToken.
     */
    public static GameService getInstance() {
        return mGameService;
    }

    private static GameService mGameService;
    public static final String PKG_NAME = "PKG_NAME";

    /**
     * Keys into the game resource and settings store, read through getResourceString,
     * getResourceBoolean and GameResource.getSetting. Changing a value here changes which stored
     * entry is read.
     */
    public static final String LAUNCH_FROM_ALARM = "launchFromAlarm";
    public static final String ORIENTATION_FROM_ACTIVITY = "orientationFromActivity";
    public static final String GAME_SERVICE_APP_ID = "game_service_app_id";
    public static final String SHORT_GAME_ID = "short_game_id";
    public static final String GAME_SHORT_VARIANT = "GameShortVariant";
    public static final String GAME_ID = "game_id";
    public static final String STORE_ID = "store_id";
    /**
     * Store identifiers are lowercase because createInternalInAppSystem lowercases the store
     * setting before comparing, and compareResourceString lowercases only the stored side.
     */
    public static final String STORE_ID_PIXTEL = "pixtel";
    public static final String STORE_ID_TRICOLOR = "tricolor";
    public static final String STORE_ID_AMAZON = "amazon";
    public static final String STORE_ID_AMAZON_ARBOR = "amazon_arbor";
    public static final String STORE_ID_GOOGLE = "google";
    public static final String STORE_ID_PLAYPHONE = "playphone";
    public static final String STORE_ID_NOOK = "nook";
    public static final String STORE_ID_HUAWEI = "huawei";
    public static final String STORE_ID_BAZAR = "bazar";
    public static final String VERSION_TYPE = "version_type";
    public static final String APP_NAME = "app_name";
    public static final String PLATFORM = "platform";
    public static final String REVIEW_URL = "review_url";
    public static final String FULL_MARKET_LINK = "fullMarketLink";
    public static final String PUBLIC_KEY = "mPublicKey";
    public static final String PLAYSTORE_PUBLIC_KEY = "playstore_public_key";
    public static final String UDID = "UDID";
    public static final String APPLICATION = "Application";
    public static final String INITIAL_APP_VERSION = "initial_app_version";
    public static final String TWITTER_CALLBACK_OAUTH = "twitter_callback_oauth";
    public static final String TWITTER_CONSUMER_SECRET = "twitter_consumer_secret";
    public static final String TWITTER_CONSUMER_KEY = "twitter_consumer_key";
    public static final String FACEBOOK_APP_ID = "facebook_app_id";
    public static final String PRODUCT_DETAILS_EAN = "product_details_ean";
    public static final String PLAY_PASS_VERSION = "play_pass_version";
    public static final String SUPPORT_SEND_MAIL = "can_send_mail";

    private ICustomLibrary m_unityDDNA;

    // ICppEventProxy implementation
    public void eventFromCpp(String eventKey, String eventValue) {
        // Entry point for events raised by native code. CppEventManager dispatches them to
        // listeners attached through attachEvents, with this instance passed as the proxy for any
        // reply.
        CppEventManager.processEvent(eventKey, eventValue, this);
    }

    /**
     * Forwards to native so it starts sending events with this name; detachListener below undoes
     * it the same way.
     */
    @Override
    public void attachListener(String eventName) {
        GameService.eventAttachListener(eventName);
    }

    @Override
    public void detachListener(String eventName) {
        GameService.eventDetachListener(eventName);
    }

    @Override
    public void proxyEvent(String eventKey, Object eventValue) {
        // The value is cast to String, so any other type throws ClassCastException here. Null
        // becomes the empty string because the native side receives a plain String.
        String data = (String) eventValue;
        GameService.eventSendToCpp(eventKey, data != null ? data : "");
    }

    /**
     * Order matters. The static instance and the activity are stored first, so everything reached
     * from initGame can use getInstance and mGameActivity. initGame runs last, after the launch
     * flag, the tablet flag and the safe area are set.
     */
    public GameService(final GameActivity paramMainActivity, final IDownloaderResources extendedResources) {

        super(paramMainActivity);
        mGameService = this;
        mGameActivity = paramMainActivity;
        mExtendedResources = extendedResources;

        // Reading and then clearing the stored flag limits it to this launch; a later normal start
        // reads false.
        mLaunchedFromAlarm = Game.getGameResource().getSetting(LAUNCH_FROM_ALARM, false);
        Game.getGameResource().setSetting(LAUNCH_FROM_ALARM, null);

        mIsTablet = Utils.isTablet(mGameActivity);
        // A missing orientation setting defaults to sensor portrait, which also forces the phone
        // layout.
        if (Game.getGameResource().getInteger(ORIENTATION_FROM_ACTIVITY, ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT) == ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT) {
            mIsTablet = false;
        }
        Log("GameService create");
        // The returned array is discarded. The call only primes m_safeRect when the cutout reports
        // a zero bottom inset.
        getSafeArea();
        initGame();
    }

    /**
     * Static and computed lazily by the first pathToAssets call. Once folderNameToAssets is
     * non-null, the debug-assets decision is never re-evaluated for the life of the process.
     */
    public static String folderNameToAssets = null;
    public static boolean DebugAssets = false;

    // Resolves a path inside a debug assets folder on external storage, used when the APK has no assets
    private String pathToAssets(String paramPath) {

        // Runs once. An APK whose asset root lists zero entries switches to debug assets, while an
        // IOException leaves assetsLength at 1 and keeps normal assets.
        if (folderNameToAssets == null) {

            int assetsLength = 1;
            try {
                assetsLength = mGameActivity.getAssets().list(File.separator).length;
            } catch (IOException exception) {
            }
            if (assetsLength == 0) {
                DebugAssets = true;
            }

            folderNameToAssets = "";
            if (DebugAssets) {
                // Example: game id "g1", version type "Release", store "google" and platform
                // "PHONE" give folder "g1-release-google-phone". Any platform string without
                // "phone" maps to "tablet".
                folderNameToAssets = getGameID() + "-" + getVersionType().toLowerCase() + "-" + getStore().toLowerCase() + "-"
                        + (getPlatform().toLowerCase().contains("phone") ? "phone" : "tablet");
            }
        }

        if (DebugAssets) {
            // The result is <external storage root>/<folder>/<paramPath>. When that folder does
            // not exist, the method returns null and callers fall back to the APK assets.
            String extStorage = Environment.getExternalStorageDirectory().getAbsolutePath();
            String abPath = extStorage + File.separator + folderNameToAssets;

            File assetsFolder = new File(abPath);
            if (assetsFolder.exists()) {
                return abPath + File.separator + paramPath;
            }
        }
        return null;
    }

    /**
     * These five forwarders pass straight to the activity without switching threads.
     */
    public void enableWaiting(boolean show) {
        mGameActivity.longOperation(show);
    }

    public void showSplash(boolean show) {
        mGameActivity.splashActivate(show);
    }

    public void showLogo() {
        mGameActivity.showLogo();
    }

    public void hideLogo() {
        mGameActivity.hideLogo();
    }

    public void setSplashType(String name) {
        mGameActivity.setTypeSplash(name);
    }

    /**
     * Both a missing in-app module and a null answer become the empty string, so native callers
     * never receive null.
     */
    public String getBonusForInApp(String paramInAppID) {
        if (mInternalInAppSystem == null) {
            return "";
        }

        String res = mInternalInAppSystem.getBonusForInApp(paramInAppID);

        if (res == null) {
            return "";
        }
        return res;
    }

    /**
     * Returns null when there is no active network; the three is-connected helpers check for that
     * before reading the state or type.
     */
    public static NetworkInfo getNetworkInfo(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        return cm.getActiveNetworkInfo();
    }

    public static boolean isConnected(Context context) {
        NetworkInfo info = getNetworkInfo(context);
        return (info != null && info.isConnected());
    }

    public static boolean isConnectedWifi(Context context) {
        NetworkInfo info = getNetworkInfo(context);
        return (info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI);
    }

    public static boolean isConnectedMobile(Context context) {

        NetworkInfo info = getNetworkInfo(context);

        return (info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_MOBILE);
    }

    /**
     * Uses the capability-based check in isNetworkAvailable, rather than the NetworkInfo helpers
     * used for the Wi-Fi and mobile queries.
     */
    public boolean allInternetConnectionIsAvailable() {
        return isNetworkAvailable();
    }

    public boolean wifiInternetConnectionIsAvailable() {
        return isConnectedWifi(mGameActivity);
    }

    public boolean mobileInternetConnectionIsAvailable() {
        return isConnectedMobile(mGameActivity);
    }

    /**
     * True when an active network exists and carries at least one of the Wi-Fi, cellular, Ethernet
     * or Bluetooth transports. Only transports are checked, not whether the network has validated
     * internet access. A network with none of the four counts as unavailable.
     */
    private boolean isNetworkAvailable() {
        ConnectivityManager cm = (ConnectivityManager) mGameActivity.getSystemService(Context.CONNECTIVITY_SERVICE);
        Network network = cm.getActiveNetwork();
        if (network == null) {
            return false;
        }
        NetworkCapabilities capabilities = cm.getNetworkCapabilities(network);
        return capabilities != null && (capabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI)
                || capabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR)
                || capabilities.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET)
                || capabilities.hasTransport(NetworkCapabilities.TRANSPORT_BLUETOOTH));
    }

    // File manager API
    public boolean createDirectory(String path) {
        // File.mkdirs returns false when the directory already exists as well as on failure, so
        // false does not by itself mean the path is missing.
        File file = new File(path);
        return file.mkdirs();
    }

    /**
     * File.delete returns false for a non-empty directory or a missing path.
     */
    public boolean deleteFile(String path) {
        File file = new File(path);
        return file.delete();
    }

    /**
     * Looks inside the APK assets, not the file system. A leading slash is dropped because
     * AssetManager paths are relative, so "/ui/a.png" is opened as "ui/a.png". The stream is
     * closed at once because only whether it opens matters.
     */
    public boolean isFileExists(String path) {
        if (path.startsWith("/")) {
            path = path.substring(1);
        }

        AssetManager assetsManager = getAssets();
        try {
            InputStream inputStream = assetsManager.open(path);
            inputStream.close();
            return true;
        } catch (IOException exception) {
            return false;
        }
    }

    /**
     * Each entry becomes "name,d" for a directory or "name,f" otherwise, one per line. A folder
     * holding "a.txt" and "sub" yields "a.txt,f\nsub,d\n" in listFiles order. Any exception,
     * including a path that is not a readable directory, returns whatever was built so far,
     * usually the empty string.
     */
    public String getDirList(String path) {
        String ls = "";
        try {
            File[] files = new File(path).listFiles();

            for (File file : files) {
                ls += file.getName() + ",";
                if (file.isDirectory()) {
                    ls += "d";
                } else {
                    ls += "f";
                }
                ls += "\n";
            }
        } catch (Exception exception) {
        }

        return ls;
    }

    /**
     * The document folder is fixed first because the engine init and the user-change callback take
     * docPath. Corrected in-app ids are loaded before any purchase id is mapped. The engine starts
     * last, once every module it may call has been created or left null. The in-app module is not
     * created here; checkLicensing creates it after a positive licence result.
     */
    private void initGame() {
        setDocPath();
        // Play-pass mode needs this resource flag and a later successful price list; see
        // isPlayPassVersion.
        m_playPassVersion = getResourceBoolean(PLAY_PASS_VERSION, false);
        // set correctedInApps
        initCorrectedInApps(mGameActivity);

        createGooglePlus();

        mAndroidSound = new AndroidSound(mGameService);
        // The notification channel is created before any local notification can be scheduled
        // through setupLocalNotification.
        AlarmManager.createNotificationChannel(mGameActivity);

        createGameSocialNetwork(false);
        createFacebook();
        createTwitter();

        initRemoteConfig();

        mGameUnlockReceiver = new GameUnlockReceiver();
        // Registered here and unregistered in onDestroy. The two must stay paired, because
        // unregisterReceiver throws IllegalArgumentException for a receiver that is not
        // registered.
        mGameActivity.registerReceiver(mGameUnlockReceiver, new IntentFilter());

        OFAndroidApp.init_onCommonThread(mGameService, docPath());
    }

    /**
     * Prefers the legacy "file" folder when it already exists, so existing saves stay in place;
     * otherwise it creates and uses "files". With data dir /data/user/0/pkg and no prefix, an
     * existing /data/user/0/pkg/file wins, else /data/user/0/pkg/files is made. mkdir creates only
     * the last level.
     */
    private void setDocPath() {

        String newPath = makeDocPath(FILES_DIR_FILES);
        String oldPath = makeDocPath(FILES_DIR_FILE);

        File newFiles = new File(newPath);
        File oldFiles = new File(oldPath);
        if (oldFiles.exists()) {
            DOC_PATH = oldPath;
            Log("present path " + oldPath);
        } else {
            newFiles.mkdir();
            DOC_PATH = newPath;
        }
    }

    private final static String FILES_DIR_FILE = "file";
    private final static String FILES_DIR_FILES = "files";

    /**
     * Builds <dataDir>/<paramDirName>[/<prefix>], asking the optional app-init module for a
     * per-install prefix. Prefix "p1" turns "files" into <dataDir>/files/p1. A missing module
     * class or any other exception is swallowed and the bare folder is used.
     */
    private String makeDocPath(String paramDirName) {
        final ApplicationInfo applicationInfo = mGameActivity.getApplicationInfo();
        final File filesDir = new File(applicationInfo.dataDir);

        try {
            IAppInitFactory factory = (IAppInitFactory) Class.forName("com.dalbelio.appinitimpl.AppInitFactory").newInstance();
            if (null != factory) {
                IAppInit init = factory.getImpl();
                if (null != init) {
                    String prefix = init.getDocumentPathPrefix();
                    Log("prefix: " + prefix);
                    if (null != prefix) {
                        paramDirName += ("/" + prefix);
                    }
                } else {
                    Log("com.dalbelio.appinitsystem.IAppInit is null");
                }
            } else {
                Log("com.dalbelio.appinitsystem.IAppInitFactory is null");
            }
        } catch (Exception e) {
        }

        return new File(filesDir, paramDirName).getAbsolutePath();
    }

    public String docPath() {
        return DOC_PATH;
    }

    private IExtendLibs m_remoteConfig;

    /**
     * Builds an init map from the lowercased store setting and hands it to a factory loaded by
     * reflection; an unrecognised store passes an empty map. Any exception, including a missing
     * factory class, leaves mInternalInAppSystem null. Every in-app method then answers with its
     * neutral value. The zero-price flag is reset first, so a previous module's price list cannot
     * carry over.
     */
    public void createInternalInAppSystem() {
        Log("createInternalInAppSystem>>");
        mHaveZeroPriceInApp = false;
        try {
            IInAppFactory iInAppFactory = (IInAppFactory) Class.forName("com.dalbelio.inappimpl.InAppFactory").newInstance();
            HashMap<String, Object> initInfo = new HashMap<String, Object>();

            // getResourceString defaults to the empty string, so toLowerCase is safe when the
            // store is not configured.
            String store = getResourceString(STORE_ID);
            if (store.toLowerCase().equals(STORE_ID_PIXTEL)) {
                initInfo.put("mMainActivity", mGameActivity);
                initInfo.put("pixtel_key", getResourceString("pixtel_key"));
                // Example: short id "ab", empty variant, version type "Full" and platform "PHONE"
                // build "ab_Full_PHONE_", which is stored lowercased as "ab_full_phone_".
                String prefix = getShortGameID() + getResourceString(GAME_SHORT_VARIANT) + "_" + getOriginalVersionType() + "_" + getPlatform() + "_";
                initInfo.put("prefix_game", prefix.toLowerCase());

                // Forwards the module's init result to native code, substituting "{}" when the
                // result map has no JSON entry.
                initInfo.put("pixtelInitCallback", new InAppCallback() {

                    @Override
                    public void callback(HashMap<String, Object> returnInfo) {
                        String initcallbackJson = "{}";
                        if (returnInfo.containsKey("initcallbackJson")) {
                            initcallbackJson = (String) returnInfo.get("initcallbackJson");
                        }
                        Log("pixtelInitCallback = " + initcallbackJson);
                        pixtelInitCallback(initcallbackJson);
                    }
                });
            } else if (store.toLowerCase().equals(STORE_ID_TRICOLOR)) {
                initInfo.put("mMainActivity", mGameActivity);
                initInfo.put("mAppId", getResourceString("namePackage"));
                initInfo.put("mAppKey", getResourceString("sperasoft_key"));
            } else if (store.toLowerCase().equals(STORE_ID_AMAZON)) {
                initInfo.put("mMainActivity", mGameActivity);
            } else if (store.toLowerCase().equals(STORE_ID_AMAZON_ARBOR)) {
                initInfo.put("mMainActivity", mGameActivity);
            } else if (store.toLowerCase().equals(STORE_ID_GOOGLE) || store.toLowerCase().equals(STORE_ID_PLAYPHONE)) {
                Log("STORE_ID_GOOGLE");
                initInfo.put("mMainActivity", mGameActivity);
                initInfo.put("mActivityCode", GOOGLE_INAPP_ACTIVITY_CODE);
                initInfo.put(PUBLIC_KEY, getResourceString("playstore_public_key"));
            } else if (store.toLowerCase().equals(STORE_ID_NOOK)) {
                initInfo.put("mMainActivity", mGameActivity);
                initInfo.put("mIdService", getResourceString("fortumo_id_service"));
                initInfo.put("mSecretKey", getResourceString("fortumo_secret_key"));
                org.json.JSONObject jsonGameInfo = new org.json.JSONObject();
                jsonGameInfo.put("mShortGameId", getShortGameID().toLowerCase() + getResourceString(GAME_SHORT_VARIANT));
                jsonGameInfo.put("mGameType", getVersionType().toLowerCase());
                jsonGameInfo.put("mPlatform", getPlatform().toLowerCase());
                jsonGameInfo.put("mStore", getStore().toLowerCase());
                jsonGameInfo.put("mGameId", getGameID().toLowerCase());
                jsonGameInfo.put("mVersion", getVersion().toLowerCase());
                // The currency label defaults to "Coins"; one specific short game id switches it
                // to "Mana".
                String currency = "Coins";
                if (getShortGameID().equals("dg")) {
                    currency = "Mana";
                }
                jsonGameInfo.put("mCurrency", currency);
                initInfo.put("mJsonGameInfo", jsonGameInfo);
            } else if (store.toLowerCase().equals("ea")) {
                initInfo.put("mMainActivity", mGameActivity);
                org.json.JSONObject jsonGameInfo = new org.json.JSONObject();
                jsonGameInfo.put("mShortGameId", getShortGameID().toLowerCase());
                jsonGameInfo.put("mGameType", getVersionType().toLowerCase());
                jsonGameInfo.put("mPlatform", getPlatform().toLowerCase());
                jsonGameInfo.put("mStore", getStore().toLowerCase());
                jsonGameInfo.put("mGameId", getGameID().toLowerCase());
                jsonGameInfo.put("mVersion", getVersion().toLowerCase());
                initInfo.put("mJsonGameInfo", jsonGameInfo);
            } else if (store.toLowerCase().equals("demo")) {
                initInfo.put("mMainActivity", mGameActivity);
                org.json.JSONObject jsonGameInfo = new org.json.JSONObject();
                jsonGameInfo.put("mShortGameId", getShortGameID().toLowerCase());
                jsonGameInfo.put("mGameType", getVersionType().toLowerCase());
                jsonGameInfo.put("mPlatform", getPlatform().toLowerCase());
                jsonGameInfo.put("mStore", getStore().toLowerCase());
                jsonGameInfo.put("mGameId", getGameID().toLowerCase());
                jsonGameInfo.put("mVersion", getVersion().toLowerCase());
                initInfo.put("mJsonGameInfo", jsonGameInfo);
            } else if (store.toLowerCase().equals("ifree")) {
                initInfo.put("mMainActivity", mGameActivity);
                org.json.JSONObject jsonGameInfo = new org.json.JSONObject();
                jsonGameInfo.put("mShortGameId", getShortGameID().toLowerCase());
                jsonGameInfo.put("mGameType", getVersionType().toLowerCase());
                jsonGameInfo.put("mPlatform", getPlatform().toLowerCase());
                jsonGameInfo.put("mStore", getStore().toLowerCase());
                jsonGameInfo.put("mGameId", getGameID().toLowerCase());
                jsonGameInfo.put("mVersion", getVersion().toLowerCase());
                initInfo.put("mJsonGameInfo", jsonGameInfo);
            } else if (store.toLowerCase().equals("samsung")) {
                initInfo.put("mMainActivity", mGameActivity);
                initInfo.put("mItemGroupId", getResourceString("samsung_inapp_group_id"));
                org.json.JSONObject jsonGameInfo = new org.json.JSONObject();
                jsonGameInfo.put("mShortGameId", getShortGameID().toLowerCase());
                jsonGameInfo.put("mGameType", getVersionType().toLowerCase());
                jsonGameInfo.put("mPlatform", getPlatform().toLowerCase());
                initInfo.put("mJsonGameInfo", jsonGameInfo);
            } else if (store.toLowerCase().equals("mysdk")) {
                initInfo.put("mMainActivity", mGameActivity);

                // Only the map keys are used as tag names; values are ignored and null keys are
                // skipped.
                initInfo.put("mSetTagCallback", new InAppCallback() {
                    @Override
                    public void callback(HashMap<String, Object> args) {
                        for (final String key : args.keySet()) {
                            if (key != null) {
                                GameService.setTag(key);
                                Log("setTag: " + key);
                            }
                        }
                    }
                });

                initInfo.put("mRemoveTagCallback", new InAppCallback() {
                    @Override
                    public void callback(HashMap<String, Object> args) {
                        for (final String key : args.keySet()) {
                            if (key != null) {
                                GameService.removeTag(key);
                                Log("removeTag: " + key);
                            }
                        }
                    }
                });

                // Compares the new user id with the stored "activeUser" setting, treating null as
                // empty. Only a real change stores the id and asks the engine to reload with the
                // same docPath, so repeated notifications for one user do nothing.
                initInfo.put("mChangeUser", new InAppCallback() {
                    @Override
                    public void callback(String userID) {
                        String oldUserID = Game.getGameResource().getSetting("activeUser", "");

                        if (null == userID) {
                            userID = "";
                        }

                        if (userID.compareTo(oldUserID) != 0) {
                            Game.getGameResource().setSetting("activeUser", userID);

                            OFAndroidApp.changeUser_onCommonThread(docPath());
                        }
                    }
                });
            } else if (store.toLowerCase().equals(STORE_ID_HUAWEI)) {
                initInfo.put("mMainActivity", mGameActivity);
                initInfo.put("AppId", getResourceString("huawei_app_id"));
                initInfo.put("CpId", getResourceString("huawei_cp_id"));
                initInfo.put("publicKey", getResourceString("huawei_public_key"));
                initInfo.put("privateKey", getResourceString("huawei_private_key"));
            }else if (store.toLowerCase().equals(STORE_ID_BAZAR)) {
                initInfo.put("mMainActivity", mGameActivity);
                initInfo.put(PUBLIC_KEY, getResourceString("playstore_public_key"));
            }

            Log("createInternalInAppSystem try");

            mInternalInAppSystem = iInAppFactory.createImpl(initInfo);
            // Handles purchase results that arrive without a buyInApp request. The work moves to
            // the engine thread, is reported to native with opaque 0, and is then passed to the
            // analytics ext event.
            mInternalInAppSystem.setDefaultBuyInAppCallback(new InAppCallback() {
                @Override
                public void callback(final HashMap<String, Object> args) {
                    OFAndroidApp.invokeOnCommonThread(new Runnable() {
                        public void run() {
                            Log("DefaultBuyInAppCallback:buyInAppSend:");
                            String receiptString = (String) args.get("receiptString");
                            Boolean success = (Boolean) args.get("success");
                            String errorMsg = (String) args.get("errorMsg");
                            String inAppId = (String) args.get("inAppId");
                            Log("receiptString: " + receiptString + "  success: " + success + " errorMsg: " + errorMsg + "  inAppId: " + inAppId);
                            buyInAppSend(0, receiptString, success, errorMsg, inAppId);
                            Log("setDefaultBuyInAppCallback:buyInAppSend:ok");

                            sendPurchaseEventExtCallback(receiptString);
                        }
                    });
                }
            });
            // Lets the module ask native code whether the splash screen is still showing.
            mInternalInAppSystem.setSplashCallback(new InAppCallbackBool() {
                @Override
                public boolean callback() {
                    return isSplashScreenActive();
                }
            });

            // onCreate runs only after both callbacks are installed, so results delivered during
            // creation already find them.
            mInternalInAppSystem.onCreate();
        } catch (Exception exception) {
            Log("endCreateInternalInAppSystem:error!!!!! ");
            exception.printStackTrace();
            mInternalInAppSystem = null;
        }
        Log("endCreateInternalInAppSystem " + (mInternalInAppSystem != null));
    }

    /**
     * Loads the social network module by reflection. Any failure leaves mGooglePlus null, which
     * isGooglePlaySupport and the other Google+ methods treat as unsupported.
     */
    private void createGooglePlus() {
        Log("createSocialNetwork");
        try {
            mGooglePlus = (ISocialNetwork) Class.forName("com.dalbelio.socialnetworkimpl.SocialNetworkImpl").newInstance();

            HashMap<String, Object> initInfo = new HashMap<String, Object>();
            initInfo.put("mActivity", mGameActivity);
            initInfo.put("mService", mGameService);
            mGooglePlus.createImpl(initInfo);
        } catch (Exception exception) {
            mGooglePlus = null;
        }
        Log("endCreateSocialNetwork " + (mGooglePlus != null));
    }

    /**
     * Only the "google" store persists the flag. getSupportGSN reads it only for that store, so
     * other stores always count as supported.
     */
    private void setSupportGSN(boolean value) {
        String store = getResourceString(STORE_ID, "");
        if (store.toLowerCase().equals(STORE_ID_GOOGLE)) {
            Game.getGameResource().setSetting("supportGSN", value);
        }
    }

    /**
     * always=true bypasses the stored flag. For the "google" store the stored flag decides,
     * defaulting to true when never written; every other store returns true.
     */
    private boolean getSupportGSN(boolean always) {
        if (!always) {
            String store = getResourceString(STORE_ID);
            if (store != null && store.toLowerCase().equals(STORE_ID_GOOGLE)) {
                return Game.getGameResource().getSetting("supportGSN", true);
            }
        }
        return true;
    }

    /**
     * create GSNEverythingImpl class for initialize game social network system
     *
     * @param always - always connect to GSN
     */
    private void createGameSocialNetwork(boolean always) {
        // Returns early when a module already exists or the store is unsupported. The
        // "disableGSN_onStart" resource blocks only non-forced creation, so showAchievements can
        // still create the module with always=true.
        Log("createGameSocialNetwork>>");
        if (mGameSocialNetwork != null || !getSupportGSN(always)) {
            return;
        }
        GameResource gameResource = Game.getGameResource();
        if (gameResource.getBoolean("disableGSN_onStart", false) && !always) {
            return;
        }
        try {
            String str = getResourceString(STORE_ID, "");
            str = str.toLowerCase();
            mGameSocialNetwork = (GSNEverything) Class.forName("com.dalbelio.gamesocialnetworkimpl.GSNImpl").newInstance();
            Log("createGameSocialNetwork1");
            HashMap<String, Object> initInfo = new HashMap<String, Object>();
            initInfo.put("mMainActivity", mGameActivity);

            String prefix = null;

            // Only the "google" store receives an app id and the auto-connect flag, which equals
            // always. The two other listed store ids get only an id prefix, and any other store
            // gets no achievement or leaderboard maps.
            if (str.equals(STORE_ID_GOOGLE)) {
                Log("createGameSocialNetwork2");
                prefix = "google_";
                initInfo.put("mAppId", getResourceString(GAME_SERVICE_APP_ID));
                initInfo.put("mAutoConnect", always);
            } else if (str.equals(STORE_ID_AMAZON) || str.equals(STORE_ID_AMAZON_ARBOR)) {
                prefix = "amazon_";
            }

            if (prefix != null) {
                // Example: prefix "google_" and list "lvl.1 lvl.2" map key "lvl.1" to resource
                // "google_lvl_1" and "lvl.2" to "google_lvl_2". Dots become underscores before the
                // lookup, and a missing id resource becomes the literal string "null".
                String allAchievements_ = getResourceString(prefix + "all_achievments");
                String[] arrayAchievements = allAchievements_.split(" ");

                HashMap<String, String> achievementsMap = new HashMap<String, String>();
                for (String achievements : arrayAchievements) {
                    String id_ = prefix + achievements;
                    id_ = id_.replace(".", "_");

                    achievementsMap.put(achievements, getResourceString(id_, "null"));
                }
                HashMap<String, String> leaderboardMap = null;

                // Leaderboards follow the same rule as achievements, using their own
                // space-separated list.
                String allLeaderboards_ = getResourceString(prefix + "all_leaderboard");
                if (allLeaderboards_ != null) {

                    String[] arrayLeaderboards = allLeaderboards_.split(" ");

                    leaderboardMap = new HashMap<String, String>();

                    for (String leaderboards : arrayLeaderboards) {
                        String id_ = prefix + leaderboards;
                        id_ = id_.replace(".", "_");

                        leaderboardMap.put(leaderboards, getResourceString(id_, "null"));
                    }
                }

                initInfo.put("mAchievements", achievementsMap);
                initInfo.put("mLeaderboard", leaderboardMap);
            }
            Log("createGameSocialNetwork3");
            // A false result is only logged. mGameSocialNetwork stays set, so hasGameSocialNetwork
            // reports true and later calls still reach the module.
            if (!mGameSocialNetwork.createImpl(initInfo)) {
                Log("Can't create game social network");
            }
        } catch (Exception exception) {
            // An exception, including a missing implementation class, clears the field. onResume
            // then tries again through createGameSocialNetwork(false).
            mGameSocialNetwork = null;
        }
        Log("endCreateGameSocialNetwork " + (mGameSocialNetwork != null));
    }

    /**
     * The mLootsie methods below each skip silently when the field is null. Calls that show UI or
     * report are posted to the UI thread, while the getters run on the caller's thread.
     */
    public void showAchievementsLootsie() {
        if (mLootsie != null) {

            mGameActivity.runOnUiThread(new Runnable() {
                public void run() {
                    mLootsie.showAchievements(null);
                }
            });
        }
    }

    public void showRewardsLootsie() {
        if (mLootsie != null) {

            mGameActivity.runOnUiThread(new Runnable() {
                public void run() {
                    mLootsie.showReward();
                }
            });
        }
    }

    public boolean isConnectLootsie() {
        if (mLootsie == null) {
            return false;
        }
        return mLootsie.isConnect();
    }

    public void reportAchivementInLootsie(final String achivement) {
        if (mLootsie != null) {

            mGameActivity.runOnUiThread(new Runnable() {
                public void run() {
                    // The achievement is always reported at 100 percent.
                    mLootsie.reportAchievement(achivement, 100);
                }
            });
        }
    }

    public void setVisibleReward(final boolean isNeedShow, final String id_) {
        if (mLootsie != null) {

            mGameActivity.runOnUiThread(new Runnable() {
                public void run() {
                    mLootsie.setVisibleReward(isNeedShow, id_);
                }
            });

        }
    }

    public String getAchivemenet() {
        if (mLootsie != null) {
            return mLootsie.getAchivement();
        }
        return "";
    }

    /**
     * Unlike getAchivemenet, which returns "", this returns null when the field is null, so
     * callers must handle both.
     */
    public String getUserId_2() {
        if (mLootsie != null) {
            return mLootsie.getUserId();
        }
        return null;
    }

    public void registerLootsie() {

        if (mLootsie != null) {
            mLootsie.connectToGameCenter(null);
        }
    }

    /*
     * Methods invoked from GameActivity
     */
    public void onDestroy() {
        // Shuts modules down in a fixed order and nulls each field, so any later call through this
        // object sees the module as absent. The engine is destroyed before the receiver is
        // unregistered.
        Log("onDestroy");

        m_analyticsManager.onDestroy();

        if (mAdManager != null) {
            mAdManager.onDestroy();
            mAdManager = null;
        }

        // close game social network
        if (mGameSocialNetwork != null) {
            mGameSocialNetwork.onDestroy();
            mGameSocialNetwork = null;
        }

        if (mInternalInAppSystem != null) {
            mInternalInAppSystem.onDestroy();
            mInternalInAppSystem = null;
        }

        if (mLootsie != null) {
            mLootsie.onDestroy();
            mLootsie = null;
        }
        OFAndroidApp.destroy_onCommonThread();
        mGameActivity.unregisterReceiver(mGameUnlockReceiver);

        Log("onDestroy end");

    }

    /**
     * Sets the receiver's static reload flag, but only when initGame created the receiver.
     */
    public void onRestart() {
        if (mGameUnlockReceiver != null) {
            GameUnlockReceiver.IS_NEED_RELOAD = true;
        }

        if (mInternalInAppSystem != null) {
            mInternalInAppSystem.onRestart();
        }
    }

    /**
     * The proxy is set first, so events from native code are routed while the rest runs; onPause
     * clears it. Pending local alarms and notifications are cleared on every resume. The game
     * social network is resumed if present, or created again if absent, which lets a failed
     * creation retry. The SDK check in checkTapTap runs last.
     */
    public void onResume() {
        Log("onResume");

        CppEventManager.setProxy(this);

        // attachEvents runs on each resume. The listeners are attached again every time, while the
        // extension library it loads is created only once.
        attachEvents();

        if (null != digitalStarImpl) {
            digitalStarImpl.onResume();
        }

        clearLocalNotifications();

        final JAnalyticsManager m_analytics  = m_analyticsManager;
        if (null != m_analytics) {
            m_analytics.onResume();
        }

        // Passes the alarm-launch flag once and resets it, so later resumes report false.
        OFAndroidApp.resume_onCommonThread(mLaunchedFromAlarm);
        mLaunchedFromAlarm = false;

        mAndroidSound.onResume();
        if (mInternalInAppSystem != null) {
            mInternalInAppSystem.onResume();
        }

        if (mAdManager != null) {
            mAdManager.onResume();
        }

        if (mGameSocialNetwork != null) {
            mGameSocialNetwork.onResume(mGameActivity);
        } else {
            createGameSocialNetwork(false);
        }
        if (mFacebookImpl != null) {
            mFacebookImpl.onResume(getResourceString(FACEBOOK_APP_ID));
        }
        if (mTwitterImpl != null) {
            mTwitterImpl.onResume(null);
        }

        if (mLootsie != null) {
            mLootsie.onResume(mGameActivity);
        }

        checkTapTap();
    }

    public void onStart() {
        if (mAdManager != null) {
            mAdManager.onStart();
        }
        if (mFacebookImpl != null) {
            mFacebookImpl.onStart();
        }
        if (mGameSocialNetwork != null) {
            mGameSocialNetwork.onStart(mGameActivity);
        }
        if (mGooglePlus != null) {
            mGooglePlus.onStart();
        }

        if (m_unityDDNA != null) {
            m_unityDDNA.onStart();
        }
    }

    /**
     * Everything runs inside one try. An exception from any module stops the remaining steps,
     * including clearing the event proxy, and is swallowed.
     */
    public void onPause() {
        try {
            if (mAndroidSound != null) {
                mAndroidSound.onPause();
            }
            if (mInternalInAppSystem != null) {
                mInternalInAppSystem.onPause();
            }
            if (mGameSocialNetwork != null) {
                mGameSocialNetwork.onPause();
            }
            if (mLootsie != null) {
                mLootsie.onPause();
            }
            OFAndroidApp.pause_onCommonThread();

            if (null != mAdManager) {
                mAdManager.onPause();
            }

            final JAnalyticsManager m_analytics  = m_analyticsManager;
            if (null != m_analytics) {
                m_analytics.onPause();
            }

            CppEventManager.setProxy(null);
        } catch (Exception exception) {
        }
    }

    public void onStop() {
        Log("onStop");
        if (mAdManager != null) {
            mAdManager.onStop();
        }
        if (mFacebookImpl != null) {
            mFacebookImpl.onStop();
        }
        if (mGooglePlus != null) {
            mGooglePlus.onStop();
        }
        if (mInternalInAppSystem != null) {
            mInternalInAppSystem.onStop();
        }
        m_analyticsManager.onStop();
        Log("onStop end");
    }

    /**
     * Each present module receives every result, whatever the request code.
     */
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent intent) {
        Log("onActivityResult");

        if (mFacebookImpl != null) {
            mFacebookImpl.onActivityResult(requestCode, resultCode, intent);
        }
        if (mInternalInAppSystem != null) {
            mInternalInAppSystem.handleActivityResult(requestCode, resultCode, intent);
        }
        if (mGameSocialNetwork != null) {
            mGameSocialNetwork.onActivityResult(requestCode, resultCode, intent);

            // A logged-out state is persisted as unsupported and the module destroyed. For the
            // "google" store getSupportGSN then returns false, so onResume does not recreate it
            // until showAchievements forces creation.
            boolean isLogOut = mGameSocialNetwork.isLogOut();
            setSupportGSN(!isLogOut);
            if (isLogOut) {
                mGameSocialNetwork.onDestroy();
                mGameSocialNetwork = null;
            }
        }

        if (mGooglePlus != null) {
            mGooglePlus.onActivityResult(requestCode, resultCode, intent);
        }

        if (mAdManager != null)
            mAdManager.onActivityResult(requestCode, resultCode, intent);

        Log("onActivityResult end");
    }

    public void onNewIntent(Intent intent) {
        if (mInternalInAppSystem != null) {
            mInternalInAppSystem.onNewIntent(intent);
        }
    }

    // returns true if the key was handled by the game
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is always consumed and delivered to the engine thread. Every other key returns
        // false, so the activity handles it.
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                OFAndroidApp.backPressed_onCommonThread();
                return true;
        }

        return false;
    }

    /**
     * The persisted "version" setting overrides the resource version type in getVersionType;
     * getStoredVersionType returns null when it was never written.
     */
    private void changeStoredVersionType(String versionType) {
        Game.getGameResource().setSetting("version", versionType);
    }

    private String getStoredVersionType() {
        return Game.getGameResource().getSetting("version", null);
    }

    /**
     * Returns null instead of throwing when the player cannot open the path, so native callers
     * must check for null. opaque is passed through to the player.
     */
    public Player createPlayer(String path, long opaque) {
        try {
            return new Player(mGameActivity, path, opaque);
        } catch (IOException exception) {
            Log("Can't create player for \"" + path + "\"");
            return null;
        }
    }

    public AndroidSound getAndroidSound() {
        return mAndroidSound;
    }

    // Get Device ID api
    public String getUDID() {
        return Utils.getUDID(mGameActivity);
    }

    public String getAdvID() {
        return "";
    }

    // get Country ID api
    public String getCountry() {
        // Any exception from the country lookup yields the empty string.
        String country = "";

        try {
            country = Utils.getCountry(mGameActivity);
        } catch (Exception exception) {
        }
        Log("country = " + country);
        return country;
    }

    public String getCurrentConnectBSSID() {
        return Utils.getCurrentBSSID(mGameActivity);
    }

    public String getAdMobID() {
        return "";
    }

    private static native void loadResourceCallback(long opaque, byte[] data, int size);

    private void endVideo()
    {
    }

    public void extendEvent(String key, String val)
    {
    }

    /**
     * Fires a store-specific details action with the EAN as an extra. Returns false when no
     * activity handles it or any other exception occurs.
     */
    public boolean nookStore(String ean) {
        try {
            Intent intent = new Intent();
            intent.setAction("com.bn.sdk.shop.details");
            intent.putExtra(PRODUCT_DETAILS_EAN, ean);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            mGameActivity.startActivity(intent);
            return true;
        } catch (Exception exception) {
            Log("nookStore = Exception: " + exception.getLocalizedMessage());
            return false;
        }
    }

    /**
     * Accepts three forms. The literal "BAZAAR_REVIEW" opens a review screen in one store app.
     * JSON whose "store" is "nook" goes to nookStore, and text that is not JSON goes to openLink.
     * Valid JSON with any other store does nothing. JSON lacking "store" throws JSONException and
     * is then opened as a link.
     */
    public void openBrowserWithUrl(String url) {
        Log("openBrowserWithUrl: " + url);

        if (url.equals("BAZAAR_REVIEW")) {
            Intent intent = new Intent(Intent.ACTION_EDIT);
            intent.setData(Uri.parse("bazaar://details?id=" + getPackage()));
            intent.setPackage("com.farsitel.bazaar");
            // startActivity goes through the activity base context, so no new-task flag is needed
            // here.
            startActivity(intent);
            return;
        }

        try {
            JSONObject jsonObject = new JSONObject(url);
            String store = (String) jsonObject.get("store");

            if (store.equals(STORE_ID_NOOK)) {
                nookStore(jsonObject.getString("ean"));
                return;
            }
        } catch (org.json.JSONException e) {
            e.printStackTrace();

            if (!openLink(url)) {
                Log("Couldn't open browser with url \"" + url + "\"");
            }
        }
    }

    public boolean isCanSendMail() {
        return Game.getGameResource().getBoolean(SUPPORT_SEND_MAIL);
    }

    /**
     * Builds a share intent with the given address, subject and body, and attaches two save files
     * from the public Downloads folder through FileProvider, granting read access to the receiving
     * app. Any exception only logs.
     */
    public void sendMail(String email, String subject, String text) {
        try {
            Intent i = new Intent(Intent.ACTION_SEND_MULTIPLE);
            i.setType("text/plain");
            i.putExtra(Intent.EXTRA_EMAIL, new String[]{
                    email
            });
            i.putExtra(Intent.EXTRA_SUBJECT, subject);
            i.putExtra(Intent.EXTRA_TEXT, text);
            i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

            File fDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
            String nameFile = fDir.getPath() + "/episode1_save.xml";
            ArrayList<Uri> uris = new ArrayList<Uri>();
            // The authority must match a provider declared in the manifest, and each file must lie
            // inside that provider's configured paths, or getUriForFile throws
            // IllegalArgumentException.
            String filePath = "dalbelio.doodlegod_hd_blitz.provider";
            Uri uriLog = FileProvider.getUriForFile(this, filePath, new File(fDir, "episode1_save.xml"));
            Uri uriOpn = FileProvider.getUriForFile(this, filePath, new File(fDir, "opened_elements_save.xml"));
            uris.add(uriLog);
            uris.add(uriOpn);
            i.putParcelableArrayListExtra(Intent.EXTRA_STREAM, uris);
            i.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

            mGameActivity.startActivity(Intent.createChooser(i, ""));
        } catch (Exception exception) {
            Log("Couldn't send mail");
        }
    }

    // In-App
    public String getPackage() {
        try {
            return mGameActivity.getPackageName();
        } catch (Exception exception) {
            return null;
        }
    }

    /**
     * Ids are comma-separated, so "coins_1,coins_2" becomes a two-element list. The retrieved flag
     * is reset first, so isPlayPassVersion stays false until a successful answer. With in-app
     * disabled, native gets an immediate failure with an empty list; with no module, no answer is
     * sent.
     */
    public void retrievePriceList(final String items, final long opaque) {

        m_priceListRetrived = false;
        Utils.Log(TAG, "retrievePriceList " + items);
        try {
            if (mInternalInAppSystem != null) {
                if (!checkInAppEnabled()) {
                    Log("retrievePriceList: inApp not enabled");
                    retrievePriceListSend(false,"",opaque);
                    return;
                }
                List<String> itemIds = Arrays.asList(items.split(","));
                InAppCallback initInfo = new InAppCallback() {
                    @Override
                    public void callback(HashMap<String, Object> returnInfo) {
                        // The module's result map must carry "success", "prices" and "opaque". The
                        // opaque value from the map, not the captured one, goes back to native.
                        retrievePriceListSend((Boolean) returnInfo.get("success"), (String) returnInfo.get("prices"), (Long) returnInfo.get("opaque"));
                    }
                };
                mInternalInAppSystem.retrievePriceList(itemIds, opaque, initInfo);
            }
        } catch (Exception exception) {
            Log("Couldn't retrieve price list");
        }
    }

    private native static synchronized void retrievePriceListCallback(boolean success, String priceList, long opaque);

    /**
     * Static flags written by the static retrievePriceListSend and read through instance getters;
     * createInternalInAppSystem resets mHaveZeroPriceInApp.
     */
    private static boolean mHaveZeroPriceInApp = false;
    private static boolean m_priceListRetrived = false;
    private static boolean m_playPassVersion = false;

    /**
     * True only when the resource enables play-pass and at least one successful price list has
     * arrived since the last retrievePriceList call.
     */
    public boolean isPlayPassVersion()
    {
        return m_playPassVersion && m_priceListRetrived;
    }

    public boolean haveZeroPriceInApps()
    {
        return mHaveZeroPriceInApp;
    }

    /**
     * Synchronized so concurrent price answers update the flags one at a time. priceList must not
     * be null. "haveZeroPrice" is read as text: "true" or a JSON true gives true, a missing field
     * gives false, and text that is not JSON leaves the previous value. Native is called in every
     * case.
     */
    public static synchronized void retrievePriceListSend(boolean success, String priceList, long opaque) {
        // Non-breaking spaces are replaced only in the logged text; native receives priceList
        // unchanged.
        Utils.Log(TAG, "PricesGet " + priceList.replace('\u00A0', ' '));
        Utils.Log(TAG, "PricesGet: success: " + success);
        if(success)
        {
            m_priceListRetrived = true;
        }
        try {
            JSONObject json = new JSONObject(priceList.trim());
            mHaveZeroPriceInApp = Boolean.parseBoolean(json.optString("haveZeroPrice").trim());
            Log("haveZeroPrice: " + mHaveZeroPriceInApp);
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        try {

            retrievePriceListCallback(success, priceList, opaque);
        } catch (Exception exception) {
        }
    }
    /**
     * {"a":"r1"} becomes [{"name":"a","receipt":"r1"}], the same shape retrievePurchasesJ returns.
     * Order follows the map's iteration order, and any failure returns "".
     */
    public String mapToJsonArray(Map<String, String> map) {
        try {
            JSONArray  jsonArray = new JSONArray();
            for (Map.Entry<String, String> entry : map.entrySet()) {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("name", entry.getKey());
                jsonObject.put("receipt", entry.getValue());
                jsonArray.put(jsonObject);
            }
            return jsonArray.toString();
        } catch (Exception ex) {
              ex.printStackTrace();
        }
        return "";
    }


    /**
     * Nothing is sent to native when in-app is disabled or absent. Results use the callback
     * overload with a string map and the opaque value echoed by the module; its success flag is
     * ignored.
     */
    public void retrievePurchases(final long opaque) {
        Log("retrievePurchases>>");
        try {
            if (checkInAppEnabled() && mInternalInAppSystem != null) {
                InAppCallback initInfo = new InAppCallback() {
                    @Override
                    public void callback(HashMap<String, String> returnInfo, long opaq, boolean success) {
                        retrievePurchasesSend(mapToJsonArray(returnInfo), opaq);
                    }
                };

                mInternalInAppSystem.retrievePurchases(opaque, initInfo);
            }
        } catch (Exception exception) {
            Log("Couldn't retrieve purchases");
        }
    }

    private native static void retrievePurchasesCallback(String items, long opaque);

    public static void retrievePurchasesSend(String items, long opaque) {
        Utils.Log(TAG, "items " + items);
        retrievePurchasesCallback(items, opaque);
    }

    public boolean hasNonConsumableInApps() {
        if (mInternalInAppSystem != null) {
            return mInternalInAppSystem.hasNonConsumableInApps();
        } else {
            Utils.Log("Game doesn't have internal inapp system");
            return false;
        }
    }
    /**
     * Same pattern as consumeInApp: the answer reaches native through acknowledgeInAppSend, and no
     * answer is sent when in-app is disabled or absent.
     */
    public void acknowledgeInApp(String fullProductId, String inAppData, long opaque) {

        try {
            if (checkInAppEnabled() && mInternalInAppSystem != null) {
                InAppCallback initInfo = new InAppCallback() {
                    @Override
                    public void callback(HashMap<String, Object> returnInfo) {
                        acknowledgeInAppSend((Long) returnInfo.get("opaque"), (Boolean) returnInfo.get("success"), (String) returnInfo.get("errorMsg"));
                    }
                };

                mInternalInAppSystem.acknowledgeInApp(fullProductId, inAppData, opaque, initInfo);
            }
        } catch (Exception exception) {
            Log("Couldn't consumeInApp");
        }
    }
    /**
     * Static, so the module's callback can answer without an instance; the values go to native
     * unchanged.
     */
    public static void acknowledgeInAppSend(long opaque, boolean success, String errorMsg) {
        Log("acknowledgeInAppSend success=  " + success + " errorMsg =" + errorMsg + " opaque= " + opaque);
        acknowledgeInAppCallback(opaque, success, errorMsg);
    }
    private static native void acknowledgeInAppCallback(long opaque, boolean success, String errorMsg);

    /**
     * Returns without any native answer when in-app is disabled or the module is not ready. A
     * result moves to the engine thread, is sent to native and then to the analytics ext event. A
     * synchronous exception is reported as a failure carrying the exception text.
     */
    public void buyInApp(final String name, final long opaque) {
        Log("buyInApp= " + name);
        try {

            if (!checkInAppEnabled()) {
                Log("retrievePriceList: inApp not enabled");
                return;
            }
            if(!mInternalInAppSystem.isInAppReady())
            {
                Log("retrievePriceList: inApp not ready");
                return;
            }


            if (mInternalInAppSystem != null) {

                InAppCallback initInfo = new InAppCallback() {
                    @Override
                    public void callback(final HashMap<String, Object> returnInfo) {
                        OFAndroidApp.invokeOnCommonThread(new Runnable() {
                            @Override
                            public void run() {

                                Long lopaque = (Long) returnInfo.get("opaque");
                                String receiptString = (String) returnInfo.get("receiptString");
                                Boolean success = (Boolean) returnInfo.get("success");
                                String errorMsg = (String) returnInfo.get("errorMsg");
                                String inAppId = (String) returnInfo.get("inAppId");
                                Log("receiptString: " + receiptString + "  success: " + success + " errorMsg: " + errorMsg + "  inAppId: " + inAppId);
                                buyInAppSend(lopaque, receiptString, success, errorMsg, inAppId);
                                sendPurchaseEventExtCallback(receiptString);
                            }
                        });
                    }
                };

                mInternalInAppSystem.buyInApp(name, opaque, initInfo);
            }
        } catch (Exception exception) {
            Log("Couldn't buy In-App item: " + exception.toString());

            final String errorString = exception.toString();
            // The failure callback is issued from a new thread rather than the caller's.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    buyInAppSend(opaque, "", false, errorString, name);
                }
            }).start();
        }
    }

    /**
     * The receipt must be JSON with "Data", "Sig", "currency" and "priceAmountMicros", where
     * "Data" is itself JSON holding "productId" and "orderId". Any missing field or parse error
     * stops before the analytics event, and an empty currency skips it too.
     */
    public void eventBuyInApp(String itemName, String purchaseData, float price, String itemReceipt) {
        Log("eventBuyInApp: " + itemName + " priseStr: " + purchaseData + "  price: " + price);

        HashMap<String, String> appdatamap = new HashMap<String, String>();
        appdatamap.put("InAppName", itemName);
        appdatamap.put("InAppPrice", "" + price);
        appdatamap.put("ReceiptString", itemReceipt);
        try {
            JSONObject json = new JSONObject(itemReceipt.trim());
            String purchaseData_ = json.getString("Data");
            String dataSignature = json.getString("Sig");
            String currency = json.getString("currency");
            long micro = json.getLong("priceAmountMicros");
            if (currency != null && !currency.isEmpty()) {

                Log("Currency: " + currency);

                JSONObject json_Data = new JSONObject(purchaseData_);
                String fullproductid = json_Data.getString("productId");
                Log("fullProductId: " + fullproductid);
                String orderid = json_Data.getString("orderId");
                Log("OrderId: " + orderid);

                appdatamap.put("FullProductId", fullproductid);
                appdatamap.put("InAppCurrency", currency);
                appdatamap.put("InAppPriceAmountMicros", ""+micro);
                appdatamap.put("PurchaseData", purchaseData_);
                appdatamap.put("DataSignature", dataSignature);
                appdatamap.put("OrderId", orderid);
                appdatamap.put("PublicKey", getResourceString("playstore_public_key"));

                m_analyticsManager.eventInAppPurchased(appdatamap);
            }
        } catch (Exception e) {
            Log("json error");
        }
    }
    private native static void buyInAppCallback(long opaque, String receiptString, boolean success, String errorMsg, String inAppId);

    /**
     * On success with a purchase token, appends {name, receipt, purchaseToken} to the "inapps"
     * array in the stored setting, creating the object on first use, and records the id in
     * analytics user prefs. A failure, or a receipt without a token, stores nothing. Native is
     * called in every case, after the store step.
     */
    public static void buyInAppSend(long opaque, String receiptString, boolean success, String errorMsg, String inAppId) {
        Log("buyInAppSend receiptString=" + receiptString + "   success=" + success + "  errorMsg" + errorMsg);
        if (success) {
            String strData = Game.getGameResource().getSetting("inapps", "");
            Log("stored inapps info: " + strData);
            try {
                String purchaseToken = GameService.getInstance().getPurchaseToken(receiptString);
                if (purchaseToken != null && !purchaseToken.isEmpty()) {
                    JSONObject jObj;
                    if (strData.isEmpty()) {
                        jObj = new JSONObject();
                    } else {
                        jObj = new JSONObject(strData);
                    }
                    JSONArray jarr;
                    if (jObj.has("inapps")) {
                        jarr = jObj.getJSONArray("inapps");
                    } else {
                        jarr = new JSONArray();
                    }
                    JSONObject jAdd = new JSONObject();
                    jAdd.put("name", inAppId);

                    // Base64 keeps the receipt JSON as an opaque string inside the stored JSON;
                    // retrievePurchasesJ decodes it back. getBytes uses the platform default
                    // charset, which the new String in the decoder mirrors.
                    String receiptEncoded = Base64.getEncoder().encodeToString(receiptString.getBytes());
                    jAdd.put("receipt", receiptEncoded);
                    jAdd.put("purchaseToken", purchaseToken);
                    Log("receipt:" + receiptEncoded);
                    Log("purchaseToken: " + purchaseToken);
                    jarr.put(jAdd);
                    jObj.put("inapps", jarr);
                    Game.getGameResource().setSetting("inapps", jObj.toString());
                    m_analyticsManager.onConcatUserPrefs("inapps", inAppId);
                }
            } catch (Exception e) {
            }
        }

        buyInAppCallback(opaque, receiptString, success, errorMsg, inAppId);
    }

    public void consumeInApp(final String purchaseId, final String sign, final long opaque) {

        try {
            if (checkInAppEnabled() && mInternalInAppSystem != null) {
                InAppCallback initInfo = new InAppCallback() {
                    @Override
                    public void callback(HashMap<String, Object> returnInfo) {
                        consumeInAppSend((Long) returnInfo.get("opaque"), (Boolean) returnInfo.get("success"), (String) returnInfo.get("errorMsg"), (String) returnInfo.get("receipt"));
                    }
                };

                mInternalInAppSystem.consumeInApp(purchaseId, sign, opaque, initInfo);
            }
        } catch (Exception exception) {
            Log("Couldn't consumeInApp");
        }
    }

    /**
     * On success, deletes every stored record whose purchaseToken matches the consumed receipt.
     * Parse errors are swallowed, and native is answered either way.
     */
    public static void consumeInAppSend(long opaque, boolean success, String errorMsg, String receiptString) {
        Log("consumeInAppSend success=  " + success + " errorMsg =" + errorMsg + " opaque= " + opaque);
        if (success) {
            String purchaseToken = GameService.getInstance().getPurchaseToken(receiptString);

            String strData = Game.getGameResource().getSetting("inapps", "");
            Log("stored inapps info: " + strData);
            if (!strData.isEmpty()) {
                try {
                    JSONObject jObj = new JSONObject(strData);
                    if (jObj.has("inapps")) {
                        JSONArray jarr = jObj.getJSONArray("inapps");
                        for (int i = 0; i < jarr.length(); i++) {
                            JSONObject jUpdateinapps = jarr.getJSONObject(i);
                            if (purchaseToken.equals(jUpdateinapps.optString("purchaseToken", ""))) {
                                // Stepping i back after remove keeps the scan correct. With tokens
                                // [A, B, A] and A consumed, index 0 is removed, B is rechecked at
                                // 0, and the second A at index 1 is removed, leaving [B].
                                jarr.remove(i--);
                            }
                        }
                        Game.getGameResource().setSetting("inapps", jObj.toString());
                    }
                } catch (Exception e) {
                }
            }
        }
        consumeInAppCallback(opaque, success, errorMsg);
    }

    private native static void consumeInAppCallback(long opaque, boolean success, String errorMsg);

    /**
     * A stored override from setVersionType wins over the resource value; "debug" is returned only
     * when reading throws.
     */
    public String getVersionType() {
        try {
            String gameVersion = getStoredVersionType();
            if (gameVersion != null) {
                return gameVersion;
            }

            return getOriginalVersionType();
        } catch (Exception exception) {
            Log("Couldn't retrieve version type");
            return "debug";
        }
    }

    public String getOriginalVersionType() {
        return getResourceString(VERSION_TYPE);
    }

    public void setVersionType(String versionType) {
        try {
            changeStoredVersionType(versionType);
        } catch (Exception exception) {
            Log("Couldn't set version type");
        }
    }

    public String getGameID() {
        return getResourceString(GAME_ID);
    }

    public String getShortGameID() {
        return getResourceString(SHORT_GAME_ID);
    }

    /**
     * Example shape: brand "acme", product "p1" and model "M1" give "acme p1 (M1)".
     */
    public String getDeviceDesc() {
        return Build.BRAND + " " + Build.PRODUCT + " (" + Build.MODEL + ")";
    }

    // Get Review Url api
    public String getReviewUrl() {
        // The literal "BAZAAR_REVIEW" passes through for openBrowserWithUrl. Otherwise a URL
        // rejected by both Utils.valid and Utils.validURL falls back to getFullMarketLink.
        String url = getResourceString(REVIEW_URL);

        if (url.equals("BAZAAR_REVIEW")) {
            return url;
        }

        if (!Utils.valid(url) && !Utils.validURL(url)) {
            url = getFullMarketLink();
        }
        return url;
    }

    public String getFullMarketLink() {
        String link = getResourceString(FULL_MARKET_LINK);
        if (!Utils.validURL(link)) {
            link = getUniverseStoreLink();
        }
        return link;
    }

    /**
     * Relies on compareResourceString, which lowercases the stored store id. An unknown store
     * returns "", and so does the nook branch when its link resource is invalid.
     */
    public String getUniverseStoreLink() {
        if (compareResourceString(STORE_ID, STORE_ID_AMAZON)) {
            return "amzn://apps/android?p=" + getPackage();
        }
        if (compareResourceString(STORE_ID, STORE_ID_GOOGLE)) {
            return "https://play.google.com/store/apps/details?id=" + getPackage();
        }
        if (compareResourceString(STORE_ID, STORE_ID_NOOK)) {
            return getResourceValue(FULL_MARKET_LINK);
        }
        return "";
    }

    public String getResourceValue(String key) {
        String value = getResourceString(key);
        if (Utils.valid(value)) {
            return value;
        }
        return "";
    }

    /**
     * Uppercased here, while callers lowercase it again before comparing, so case in the resource
     * does not matter to them.
     */
    public String getStore() {
        return getResourceString(STORE_ID).toUpperCase();
    }

    public String getPlatform() {
        return getResourceString(PLATFORM).toUpperCase();
    }

    public String getRegion() {
        try {
            Locale locale = Locale.getDefault();
            return locale.getCountry();
        } catch (Exception exception) {
            Log("Couldn't retrieve region");
            return "";
        }
    }

    /**
     * The default language comes first, then every available locale's language, each followed by a
     * space, with duplicates kept: "EN EN FR DE ...". Locale.US keeps the uppercasing independent
     * of the device locale.
     */
    public String getSystemLocalizationList() {
        Locale[] availableLocales = Locale.getAvailableLocales();
        String localizationList = Locale.getDefault().getLanguage().toUpperCase(Locale.US) + " ";
        for (int i = 0; i < availableLocales.length; i++) {
            localizationList += availableLocales[i].getLanguage().toUpperCase(Locale.US);
            localizationList += " ";
        }
        return localizationList;
    }

    // Get Version api
    public String getVersion() {
        try {
            return mGameActivity.getPackageManager().getPackageInfo(getPackage(), 0).versionName + "."
                    + mGameActivity.getPackageManager().getPackageInfo(getPackage(), 0).versionCode;

        } catch (PackageManager.NameNotFoundException exception) {
        }
        return "o_O";
    }

    /**
     * Missing keys come back as "" rather than null, so callers can call string methods directly.
     */
    public String getResourceString(String paramKey) {
        return Game.getGameResource().getString(paramKey, "");
    }

    public String getResourceString(String paramKey, String paramDefaultValue) {
        return Game.getGameResource().getString(paramKey, paramDefaultValue);
    }

    public boolean getResourceBoolean(String paramKey) {
        return getResourceBoolean(paramKey, false);
    }

    public boolean getResourceBoolean(String paramKey, boolean paramDefaultValue) {
        return Game.getGameResource().getBoolean(paramKey, paramDefaultValue);
    }

    // Get Apk file name full path api
    public String getApkFileName() {
        return mGameActivity.getPackageResourcePath();
    }

    public boolean isAppInstalled(String name) {
        PackageManager pacMan = mGameActivity.getPackageManager();

        try {
            pacMan.getPackageInfo(name, PackageManager.GET_ACTIVITIES);
            return true;
        } catch (Exception exception) {
            return false;
        }
    }

    /**
     * Returns the names in a folder as a JSON array string, "[]" when nothing could be listed. The
     * app files folder is read from disk; otherwise debug assets, the extended resource source and
     * the APK assets are tried in that order. dirPath is expected without a leading slash: with
     * data dir /data/user/0/pkg, "data/user/0/pkg/files" takes the disk branch.
     */
    private String listDir(String dirPath) {
        JSONArray jsonArray = new JSONArray();
        String[] arg;
        if (("/" + dirPath).equals(mGameActivity.getApplicationInfo().dataDir + "/files")) {
            File dir = new File(dirPath);
            arg = dir.list();
        } else {

            try {
                if (pathToAssets(dirPath) != null) {
                    File dir = new File(pathToAssets(dirPath));
                    arg = dir.list();
                } else {
                    if(mExtendedResources != null && mExtendedResources.isSupport())
                    {
                        arg = mExtendedResources.getListDir(dirPath);
                    }
                    else {
                        arg = mGameActivity.getAssets().list(dirPath);
                    }
                }
            } catch (IOException e) {
                Log("DirList( " + dirPath + " )  IOException");
                arg = null;
            }
        }

        if (arg != null) {
            for (String str : arg) {
                jsonArray.put(str);
            }
        }
        return jsonArray.toString();
    }

    /**
     * Always answers native, with an empty array when anything fails. Names ending in ".json" gain
     * ".amr", so "cfg/a.json" loads "cfg/a.json.amr". Paths inside the app files folder are read
     * from disk. Other names go to the extended resource source, falling back to the APK assets
     * when it returns null; "music.xml" and "sounds.xml" always come from the assets.
     */
    public void loadResource(String resourceName,long opaque) {

        byte[] byteArray = new byte[0];
        try {

            int index = resourceName.lastIndexOf('.');
            if (index > 0) {
                String ext = resourceName.substring(index + 1);
                if (ext.equals("json")) {
                    resourceName += ".amr";
                }
            }

            // A name without any separator makes lastIndexOf return -1 and substring throw, which
            // ends in the empty-array answer.
            String folder = resourceName.substring(0, resourceName.lastIndexOf(File.separator));
            String oldPackageFolder = "/" + folder;
            InputStream is = null;
            if (resourceName.startsWith("/")) {
                resourceName = resourceName.substring(1);
            }
            if (oldPackageFolder.startsWith(mGameActivity.getApplicationInfo().dataDir + "/files")) {
                is = new FileInputStream(resourceName);
            } else {
                if(mExtendedResources != null && mExtendedResources.isSupport())
                {
                    if(resourceName.contains("music.xml") || resourceName.contains("sounds.xml"))
                    {
                        is = null;
                    }
                    else {
                        is = mExtendedResources.getStream(resourceName);
                    }
                    if (is == null) {
                        is = mGameActivity.getAssets().open(resourceName);
                    }
                }
                else {
                    is = mGameActivity.getAssets().open(resourceName);
                }
            }

            // The buffer size comes from available(), and one read call fills it.
            int size = is.available();
            byteArray = new byte[size];
            is.read(byteArray);
            is.close();

        } catch (Exception e) {
        }

        loadResourceCallback(opaque,byteArray, byteArray.length);
    }

    /**
     * Returns null when the asset is missing or stored compressed, since openFd fails for both.
     */
    public AssetFileDescriptor getAssetFileDescriptor(String fileName) {
        AssetFileDescriptor fd = null;
        try {
            fd = mGameActivity.getAssets().openFd(fileName);
        } catch (Exception e) {
        }
        return fd;
    }

    // External in-app system
    public void buyManaExternalInAppSystem(final long opaque) {

        // Starts the module's activity on the UI thread with a serializable callback, the caller's
        // opaque value and two service keys from resources. The activity reports the outcome
        // through buyManaSendExternalInAppSystem. A missing activity class answers false at once.
        try {
            mGameActivity.runOnUiThread(new Runnable() {
                public void run() {

                    InAppCallbackExternalSystem initInfo = new InAppCallbackExternalSystem() {
                        private static final long serialVersionUID = 1L;

                        // Empty writeObject and readObject mean serialization writes no fields,
                        // including the captured outer instances, which are not serializable
                        // themselves.
                        private void writeObject(ObjectOutputStream s) {
                        }

                        private void readObject(ObjectInputStream s) {
                        }

                        @Override
                        public void callback(HashMap<String, Object> result) {
                            buyManaSendExternalInAppSystem((Long) result.get("opaque"), (Boolean) result.get("isBuy"));
                        }
                    };

                    Intent intent = null;
                    try {

                        Class c = Class.forName("com.dalbelio.inappimpl.InAppImpl");
                        intent = new Intent(mGameActivity, c);

                    } catch (Exception e) {
                        e.printStackTrace();
                        buyManaSendExternalInAppSystem(opaque, false);
                        return;
                    }

                    intent.putExtra("mCallback", initInfo);
                    intent.putExtra("mOpaque", opaque);
                    intent.putExtra("mIdService", getResourceString("fortumo_id_service"));
                    intent.putExtra("mSecretKey", getResourceString("fortumo_secret_key"));

                    mGameActivity.startActivity(intent);
                }
            });

        } catch (Exception exception) {
            Log("Can't create external in-app system");
        }
    }

    private native static void buyManaCallbackExternalInAppSystem(long opaque, boolean isBuy);

    /**
     * Static entry reached from that serializable callback; the result goes to native unchanged.
     */
    public static void buyManaSendExternalInAppSystem(long opaque, boolean isBuy) {
        Log("Callback from activity");
        buyManaCallbackExternalInAppSystem(opaque, isBuy);
    }

    // Local storage
    public void setSharedPreferences(String name, String value) {
        // Plain key-value access to the settings store; getSharedPreferences returns null for a
        // key never written.
        Game.getGameResource().setSetting(name, value);
    }

    public String getSharedPreferences(String name) {
        return Game.getGameResource().getSetting(name, null);
    }

    // ---------------------------------------------------------------------

    public boolean hasGameSocialNetwork() {
        return mGameSocialNetwork != null;
    }

    /**
     * A native answer is arranged only when not yet connected and opaque is non-zero. An existing
     * connection, or opaque 0, calls the module with a null callback and sends nothing back.
     */
    public void connectToGameCenter(final long opaque) {
        if (mGameSocialNetwork != null) {

            IGSNCallback callback = null;
            if (!mGameSocialNetwork.isConnect() && opaque != 0) {
                callback = new IGSNCallback() {
                    public void callback(boolean isConnect) {
                        connectToSocialNetworkCallback(opaque, isConnect);
                    }
                };
            }
            mGameSocialNetwork.connectToGameCenter(callback);
        }
    }

    public void reportAchievement(String id, float percentage) {
        if (mGameSocialNetwork != null) {
            mGameSocialNetwork.reportAchievement(id, percentage);
        }
    }

    public void reportScore(String leaderboard, long score) {
        if (mGameSocialNetwork != null) {
            mGameSocialNetwork.reportScore(score, leaderboard);
        }
    }

    /**
     * When not connected, the callback opens achievements after a successful connect, passing null
     * so the nested call cannot loop. With no module, it forces creation with always=true but
     * shows nothing in this call.
     */
    public void showAchievements() {
        if (mGameSocialNetwork != null) {
            IGSNCallback callback = null;
            if (!mGameSocialNetwork.isConnect()) {
                callback = new IGSNCallback() {
                    public void callback(boolean isConnect) {
                        if (isConnect) {
                            mGameSocialNetwork.showAchievements(null);
                        }
                    }
                };
            }
            mGameSocialNetwork.showAchievements(callback);
        } else {
            createGameSocialNetwork(true);
        }
    }

    /**
     * Same connect-then-show pattern as showAchievements, but a missing module is not created
     * here.
     */
    public void showLeaderboard(final String id) {
        if (mGameSocialNetwork != null) {

            IGSNCallback callback = null;
            if (!mGameSocialNetwork.isConnect()) {
                callback = new IGSNCallback() {
                    public void callback(boolean isConnect) {
                        if (isConnect) {
                            mGameSocialNetwork.showLeaderboard(id, null);
                        }
                    }
                };
            }
            mGameSocialNetwork.showLeaderboard(id, callback);
        }
    }

    /**
     * Reports only that the module exists, not that it is connected.
     */
    public boolean isConnectToGSN() {
        return mGameSocialNetwork != null;
    }

    // Google+
    public boolean isGooglePlaySupport() {
        return mGooglePlus != null;
    }

    /**
     * The result map must hold "mIsConnect", "mOpaque" and "mId"; missing boolean or long entries
     * fail when unboxed.
     */
    private void connectToGooglePlus(final long opaque) {
        if (mGooglePlus != null) {
            mGooglePlus.connect(opaque, new ISocialNetworkCallback() {
                public void callback(HashMap<String, Object> resultInfo) {
                    boolean isConnect = (Boolean) resultInfo.get("mIsConnect");
                    long opaque = (Long) resultInfo.get("mOpaque");
                    String id = (String) resultInfo.get("mId");
                    connectToGooglePlusCallback(opaque, isConnect, id);
                }
            });
        }
    }

    private void disconnectToGooglePlus() {
        if (mGooglePlus != null) {
            mGooglePlus.disconnect();
        }
    }

    private boolean isConnectToGooglePlus() {
        if (mGooglePlus != null) {
            return mGooglePlus.isConnect();
        }
        return false;
    }

    /**
     * Runs the argument through Utils.parseInJava, keeps its "message" field and rewraps it as
     * {"message": ..., "link": <review URL resource>}. A JSONException sends an empty message
     * instead. With no module, native is answered false at once.
     */
    private void shareToGooglePlus(String base64Image, final long opaque) {
        if (mGooglePlus != null) {
            ISocialNetworkCallback callback = new ISocialNetworkCallback() {
                public void callback(HashMap<String, Object> resultInfo) {
                    boolean isConnect = (Boolean) resultInfo.get("mIsConnect");
                    long opaque = (Long) resultInfo.get("mOpaque");
                    shareToGooglePlusCallback(opaque, isConnect);
                }
            };
            String message = "";
            try {
                message = (String) Utils.parseInJava(base64Image).get("message");
                String url = getResourceString(REVIEW_URL);
                JSONObject jobject = new JSONObject();
                jobject.put("message", message);
                jobject.put("link", url);
                message = jobject.toString();

            } catch (JSONException e) {
                Utils.Log(TAG, "Faild parse json message");
                message = "";
            }

            mGooglePlus.share(opaque, message, callback);
        } else {
            shareToGooglePlusCallback(opaque, false);
        }
    }

    // Twitter
    private void createTwitter() {
        // The module is created once, and its three result callbacks are fixed here, which is why
        // later calls pass null callbacks. A missing key in a result map falls back to false, 0 or
        // "", and a null map to all three defaults, so native always gets a complete answer.
        Log("createTwitter");
        if (mTwitterImpl != null) {
            return;
        }
        try {
            mTwitterImpl = (ISocialNetwork) Class.forName("com.dalbelio.twitter.TwitterImpl").newInstance();

            HashMap<String, Object> initInfo = new HashMap<String, Object>();
            initInfo.put("mActivity", mGameActivity);
            initInfo.put("twitter_consumer_key", getResourceString(TWITTER_CONSUMER_KEY));
            initInfo.put("twitter_consumer_secret", getResourceString(TWITTER_CONSUMER_SECRET));
            initInfo.put("twitter_callback_oauth", getResourceString(TWITTER_CALLBACK_OAUTH));
            initInfo.put("connectTwitterCallback", new ISocialNetworkCallback() {
                public void callback(HashMap<String, Object> resultInfo) {
                    Log("connectTwitterCallback");
                    boolean isConnect = false;
                    long opaq = 0;
                    String id = "";
                    if (resultInfo != null) {
                        if (resultInfo.containsKey("isConnect")) {
                            isConnect = (Boolean) resultInfo.get("isConnect");
                        }
                        if (resultInfo.containsKey("id")) {
                            id = (String) resultInfo.get("id");
                        }
                        if (resultInfo.containsKey("opaq")) {
                            opaq = (Long) resultInfo.get("opaq");
                        }
                    }
                    connectTwitterCallback(opaq, isConnect, id);
                }
            });

            initInfo.put("shareTwitterCallback", new ISocialNetworkCallback() {
                public void callback(HashMap<String, Object> resultInfo) {
                    Log("shareTwitterSendCallback");
                    long opaq = 0;
                    boolean isSharing = false;
                    if (resultInfo != null) {
                        if (resultInfo.containsKey("isSharing")) {
                            isSharing = (Boolean) resultInfo.get("isSharing");
                        }
                        if (resultInfo.containsKey("opaq")) {
                            opaq = (Long) resultInfo.get("opaq");
                        }
                    }

                    shareTwitterCallback(opaq, isSharing);
                }
            });

            initInfo.put("checkLikeTwitterCallback", new ISocialNetworkCallback() {
                public void callback(HashMap<String, Object> resultInfo) {
                    Log("checkFollowTwitterSendCallback");
                    boolean isFollow = false;
                    long opaq = 0;
                    String msg = "";
                    if (resultInfo != null) {
                        if (resultInfo.containsKey("isFollow")) {
                            isFollow = (Boolean) resultInfo.get("isFollow");
                        }
                        if (resultInfo.containsKey("msg")) {
                            msg = (String) resultInfo.get("msg");
                        }
                        if (resultInfo.containsKey("opaq")) {
                            opaq = (Long) resultInfo.get("opaq");
                        }
                    }

                    checkFollowTwitterCallback(opaq, isFollow, msg);
                }
            });
            mTwitterImpl.createImpl(initInfo);
        } catch (Exception exception) {
            mTwitterImpl = null;
        }
        Log("endCreateTwitter " + (mTwitterImpl != null));
    }

    public boolean isTwitterSupport() {
        return mTwitterImpl != null;
    }

    /**
     * Unlike connectFacebook, a missing module produces only a log entry and no native answer. The
     * same holds for the share, connect-and-share and check-follow calls below.
     */
    public void connectTwitter(long opaque) {
        if (mTwitterImpl != null) {
            mTwitterImpl.connect(opaque, null);
        } else {
            Log("Twitter instance is null");
        }
    }

    public void disconnectTwitter() {
        if (mTwitterImpl != null) {
            mTwitterImpl.disconnect();
        }
    }

    public boolean isConnectedTwitter() {
        if (mTwitterImpl != null) {
            return mTwitterImpl.isConnect();
        }
        return false;
    }

    public void shareTwitter(String message, long opaque) {
        if (mTwitterImpl != null) {
            mTwitterImpl.share(opaque, message, null);
        } else {
            Log("Twitter instance is null");
        }
    }

    public void connectAndShareTwitter(String message, long opaque) {
        if (mTwitterImpl != null) {
            mTwitterImpl.connectAndShare(opaque, message, null);
        } else {
            Log("Twitter instance is null");
        }
    }

    public void checkFollowTwitter(String score, long opaque) {
        if (mTwitterImpl != null) {
            // The score text goes to the module's checkLike. The answer comes back through the
            // check-like callback installed in createTwitter.
            mTwitterImpl.checkLike(opaque, score);
        } else {
            Log("Twitter instance is null");
        }
    }

    // Facebook
    private void createFacebook() {
        // Mirrors createTwitter: the module is created once, callbacks are fixed at creation with
        // defaults for missing keys, and the client token is read through getResourceValue, so an
        // invalid value becomes "".
        Log("createFacebook");
        if (mFacebookImpl != null) {
            return;
        }

        try {
            mFacebookImpl = (ISocialNetwork) Class.forName("com.dalbelio.facebook.FacebookImpl").newInstance();

            HashMap<String, Object> initInfo = new HashMap<String, Object>();
            initInfo.put("mActivity", mGameActivity);
            initInfo.put("connectFacebookCallback", new ISocialNetworkCallback() {
                public void callback(HashMap<String, Object> resultInfo) {

                    boolean isConnect = false;
                    String id = "";
                    String accessToken = "";
                    String mail = "";
                    long opaq = 0;
                    if (resultInfo != null) {
                        if (resultInfo.containsKey("isConnect")) {
                            isConnect = (Boolean) resultInfo.get("isConnect");
                        }
                        if (resultInfo.containsKey("id")) {
                            id = (String) resultInfo.get("id");
                        }

                        if (resultInfo.containsKey("accessToken")) {
                            accessToken = (String) resultInfo.get("accessToken");
                        }

                        if (resultInfo.containsKey("mail")) {
                            mail = (String) resultInfo.get("mail");
                        }
                        if (resultInfo.containsKey("opaq")) {
                            opaq = (Long) resultInfo.get("opaq");
                        }
                    }

                    connectFacebookCallback(opaq, isConnect, id, accessToken, mail);
                }
            });
            initInfo.put("checkLikeFacebookCallback", new ISocialNetworkCallback() {
                public void callback(HashMap<String, Object> resultInfo) {
                    boolean isFollow = false;
                    String msg = "";
                    long opaq = 0;
                    if (resultInfo != null) {
                        // The module reports "isLike", which is forwarded as the like flag.
                        if (resultInfo.containsKey("isLike")) {
                            isFollow = (Boolean) resultInfo.get("isLike");
                        }
                        if (resultInfo.containsKey("msg")) {
                            msg = (String) resultInfo.get("msg");
                        }
                        if (resultInfo.containsKey("opaq")) {
                            opaq = (Long) resultInfo.get("opaq");
                        }
                    }

                    checkLikeFacebookCallback(opaq, isFollow, msg);
                }
            });

            initInfo.put("shareFacebookCallback", new ISocialNetworkCallback() {
                public void callback(HashMap<String, Object> resultInfo) {
                    boolean isShare = false;
                    long opaq = 0;
                    if (resultInfo != null) {
                        if (resultInfo.containsKey("isShare")) {
                            isShare = (Boolean) resultInfo.get("isShare");
                        }

                        if (resultInfo.containsKey("opaq")) {
                            opaq = (Long) resultInfo.get("opaq");
                        }
                    }
                    shareFacebookCallback(opaq, isShare);
                }
            });
            initInfo.put("clientToken", getResourceValue("facebook_client_token"));

            mFacebookImpl.createImpl(initInfo);
        } catch (Exception exception) {
            mFacebookImpl = null;
        }
        Log("endCreateFacebook");
    }

    public boolean isFacebookSupport() {
        Log("isFacebookSupport: " + (mFacebookImpl != null));
        return mFacebookImpl != null;
    }

    /**
     * With no module, native is answered at once with a failed connect and an empty id, token and
     * mail.
     */
    public void connectFacebook(long opaque) {
        Utils.Log(TAG, "connectFacebook opaque= " + opaque);
        if (mFacebookImpl != null) {
            mFacebookImpl.connect(opaque, null);
        } else {
            connectFacebookCallback(opaque, false, "", "", "");
        }
    }

    public void disconnectFacebook() {
        if (mFacebookImpl != null) {
            mFacebookImpl.disconnect();
        } else {
            Log("Facebook impl is null");
        }
    }

    public boolean isConnectedFacebook() {
        if (mFacebookImpl != null) {
            return mFacebookImpl.isConnect();
        }
        return false;
    }

    public void shareFacebook(String message, long opaque) {
        if (mFacebookImpl != null) {
            mFacebookImpl.share(opaque, message, null);
        } else {
            shareFacebookCallback(opaque, false);
        }
    }

    public void connectAndShareFacebook(String imageMessage, long opaque) {
        if (mFacebookImpl != null) {
            mFacebookImpl.connectAndShare(opaque, imageMessage, null);
        } else {
            shareFacebookCallback(opaque, false);
        }
    }

    /**
     * Always answers false with an empty message, without consulting the module; page is ignored.
     */
    public void checkLikeFacebook(String page, long opaque) {
        checkLikeFacebookCallback(opaque, false, "");
    }

    /**
     * Only the running-low and running-critical levels latch the flag; other levels are ignored.
     * isFlushMemory consumes it.
     */
    public void onTrimMemory(int level)
    {
        if (level == ComponentCallbacks2.TRIM_MEMORY_RUNNING_LOW || level == ComponentCallbacks2.TRIM_MEMORY_RUNNING_CRITICAL) {
            synchronized (this) {
                mTrimMemory = true;
            }
        }
    }

    /**
     * Free memory in MiB: an availMem of 524,288,000 bytes gives 500. Returns 0 when the system
     * already reports low memory, which isFlushMemory treats as needing a flush.
     */
    private long getAvailableMemory() {
        ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
        ((ActivityManager) mGameActivity.getSystemService(Context.ACTIVITY_SERVICE)).getMemoryInfo(memoryInfo);
        boolean getAvailableError = memoryInfo.lowMemory;
        long availableMemory = 0;
        if (!getAvailableError) {
            availableMemory = memoryInfo.availMem / 1048576L;
        }
        return availableMemory;
    }

    public static final String SUPPORT_FLUSH = "is_need_flush";
    public static final String SIZE_AVAILABLE_RAM = "need_available_ram";

    /**
     * Disabled unless the flush resource is true. A latched trim signal wins and is cleared;
     * otherwise available MiB is compared with the required amount, so 250 against 300 gives true.
     * The required amount must parse as a long, or NumberFormatException reaches the caller.
     * opaque is not used.
     */
    public boolean isFlushMemory(long opaque) {
        if (!Game.getGameResource().getBoolean(SUPPORT_FLUSH)) {
            return false;
        }
        long availableMemory = 0;
        long requiredAvailableMemory = Long.parseLong(getResourceString(
                SIZE_AVAILABLE_RAM));
        boolean isTrimMemory = false;
        synchronized (this) {
            if (mTrimMemory) {
                isTrimMemory = mTrimMemory;
                mTrimMemory = false;
            }
        }
        if (!isTrimMemory) {
            availableMemory = getAvailableMemory();
            isTrimMemory = (availableMemory <= 0 || availableMemory < requiredAvailableMemory);
        }
        return isTrimMemory;
    }

    // Local notifications interface functions
    public final static String SUPPORT_LOCAL_NOTIFICATION = "support_local_notification";

    public boolean supportsLocalNotifications() {
        return Game.getGameResource().getBoolean(SUPPORT_LOCAL_NOTIFICATION);
    }

    public String getAppName() {
        return getResourceString(APP_NAME);
    }

    /**
     * Does nothing unless local notifications are enabled. The app name, or "" when Utils.valid
     * rejects it, is the ticker, and text is passed twice to the alarm scheduler.
     */
    public void setupLocalNotification(String text, long time_in_seconds) {
        if (!supportsLocalNotifications()) {
            return;
        }
        String tickerText = getAppName();
        if (!Utils.valid(tickerText)) {
            tickerText = "";
        }

        AlarmManager.createAndScheduleAlarm(mGameActivity, tickerText, text, text, time_in_seconds);
    }

    /**
     * Cancels scheduled alarms and shown notifications; onResume calls it every time the game
     * returns to the foreground.
     */
    public void clearLocalNotifications() {
        AlarmManager.clearAllAlarms(mGameActivity);
        AlarmManager.clearAllNotifications(mGameActivity);

    }

    // Remote notifications interface functions
    public void setRemoteNotifications(boolean enabled) {

    }

    /**
     * Always true, and setRemoteNotifications above does nothing; only supportsRemoteNotifications
     * reads a resource.
     */
    public boolean getRemoteNotification() {
        return true;
    }

    public boolean supportsRemoteNotifications() {
        return Game.getGameResource().getBoolean(SUPPORT_REMOTE_NOTIFICATION, false);
    }

    public void exitGame() {
        Log("-->>exit game!!!!!");
        mGameActivity.finish();
    }

    // ads
    public IAdsManager mAdManager;

    /**
     * mAdManager is public and null until initAd succeeds, and onDestroy nulls it again. Every ad
     * method treats null as no ads.
     */
    public boolean haveAd() {
        return mAdManager != null;
    }

    /**
     * Runs once; later calls return while mAdManager is set. The manager receives string
     * resources, including view ids written as decimal text, a consent flag from settings
     * defaulting to true, and callbacks keyed by integer event codes. initMediations then gets
     * maxCount narrowed to int. Any exception nulls the manager, so the game runs without ads.
     */
    public void initAd(String mediationName, String mediationPlatform, long maxCount) {
        Log("initAd " + (mAdManager == null) + " param_name: " + mediationName + "  param_prior: " + mediationPlatform + "   max_count: " + maxCount);
        if (null != mAdManager) {
            return;
        }
        String deviceID = getUDID();

        Map<String, String> resources = new HashMap<String, String>();
        resources.put("adMobAppOpen", getResourceString("adMobAppOpen"));
        resources.put("user_id", deviceID);
        resources.put("banner_place", String.valueOf(R.id.banner_placeholder));
        resources.put("maxSDK_KEY", getResourceString("maxSDK_KEY"));
        resources.put("maxRewarderAdUnit", getResourceString("maxRewarderAdUnit"));
        resources.put("maxInterstitialAdUnit", getResourceString("maxInterstitialAdUnit"));
        resources.put("maxBannerAdUnit", getResourceString("maxBannerAdUnit"));
        resources.put("maxMRECAdUnit", getResourceString("maxMRECAdUnit"));
        resources.put("mrecViewId", "" + R.id.mrec_placeholder);
        resources.put("bannerViewId", "" + R.id.banner_placeholder);

        resources.put("mrecBkgViewId", "" + R.id.mrecBkg);
        resources.put("bannerBkgViewId", "" + R.id.bannerBkg);

        resources.put("maxAppOpenAdUnit", getResourceString("maxAppOpenAdUnit"));

        resources.put("cleverAppId", getResourceString("namePackage"));
        resources.put("consent", "" + Game.getGameResource().getSettingBoolean("consent", true));
        // Every callback object implements all three overloads. For each code, only the overload
        // the manager uses for that event does work; the others are empty.
        Map<Integer, IAdsManagerCallback> callbacks = new HashMap<Integer, IAdsManagerCallback>();
        // ad revenue
        callbacks.put(
                8,
                new IAdsManagerCallback() {
                    @Override
                    public void callback(String name) {

                    }

                    @Override
                    public void callback(Map<String, Object> revenue) {
                        sendAdRevenueEventCallback(revenue);
                    }

                    @Override
                    public void callback(String adUnit, Map<String, Object> retData) {

                    }
                });

        // force check bonus
        callbacks.put(
                1,
                new IAdsManagerCallback() {
                    @Override
                    public void callback(String bonusId) {
                        forceCheckBonusCallback(bonusId);
                    }

                    @Override
                    public void callback(Map<String, Object> revenue) {

                    }

                    @Override
                    public void callback(String adUnit, Map<String, Object> retData) {

                    }
                });
        // update music setting
        callbacks.put(
                2,
                new IAdsManagerCallback() {
                    @Override
                    public void callback(String bonusId) {
                        updateMusicSettingCallback();
                    }

                    @Override
                    public void callback(Map<String, Object> revenue) {

                    }

                    @Override
                    public void callback(String adUnit, Map<String, Object> retData) {

                    }
                });
        // end of reward ad
        callbacks.put(
                3,
                new IAdsManagerCallback() {
                    @Override
                    public void callback(String bonusId) {
                        Log("endShowRewardAdCallback : " + bonusId);
                        endShowRewardAdCallback(bonusId);
                    }

                    @Override
                    public void callback(Map<String, Object> revenue) {

                    }

                    @Override
                    public void callback(String adUnit, Map<String, Object> retData) {

                    }
                });
        // end of interstitial ad
        callbacks.put(
                4,
                new IAdsManagerCallback() {
                    @Override
                    public void callback(String interstitialId) {
                        Log("endShowInterstitialAdCallback : " + interstitialId);
                        endShowInterstitialAdCallback(interstitialId);
                    }

                    @Override
                    public void callback(Map<String, Object> revenue) {

                    }

                    @Override
                    public void callback(String adUnit, Map<String, Object> retData) {

                    }
                });
        // turn music off
        callbacks.put(
                5,
                new IAdsManagerCallback() {
                    @Override
                    public void callback(String bonusId) {
                        turnMusicOffCallback();
                    }

                    @Override
                    public void callback(Map<String, Object> revenue) {

                    }

                    @Override
                    public void callback(String adUnit, Map<String, Object> retData) {

                    }
                });
        // ad event
        callbacks.put(
                7,
                new IAdsManagerCallback() {
                    @Override
                    public void callback(String eventID) {
                        sendAdEventCallback(eventID);
                    }

                    @Override
                    public void callback(Map<String, Object> revenue) {

                    }

                    @Override
                    public void callback(String eventID, Map<String, Object> params) {
                        sendAdEventCallback(eventID, params);
                    }
                });
        // extended ad event
        callbacks.put(
                12,
                new IAdsManagerCallback() {
                    @Override
                    public void callback(String eventID) {
                        sendAdEventCallback(eventID);
                    }

                    @Override
                    public void callback(Map<String, Object> revenue) {

                    }

                    @Override
                    public void callback(String eventID, Map<String, Object> params) {
                        sendAdEventExtCallback(eventID, params);
                    }
                });
        // ad revenue for Tenjin
        callbacks.put(
                9,
                new IAdsManagerCallback() {
                    @Override
                    public void callback(String eventID) {

                    }

                    @Override
                    public void callback(Map<String, Object> revenue) {
                        sendAdRevenueEventForTenjinCallback(revenue);
                    }

                    @Override
                    public void callback(String eventID, Map<String, Object> params) {

                    }
                });

        // banner displayed
        callbacks.put(
                10,
                new IAdsManagerCallback() {
                    // Only the exact text "true" counts as displayed; any other text, including
                    // "TRUE", gives false.
                    @Override
                    public void callback(String isDisplayed) {
                        onBannerDisplayed(isDisplayed.compareTo("true") == 0);
                    }

                    @Override
                    public void callback(Map<String, Object> revenue) {

                    }

                    @Override
                    public void callback(String eventID, Map<String, Object> params) {

                    }
                });
        // mrec displayed
        callbacks.put(
                11,
                new IAdsManagerCallback() {
                    @Override
                    public void callback(String isDisplayed) {
                        onMrecDisplayed(isDisplayed.compareTo("true") == 0);
                    }

                    @Override
                    public void callback(Map<String, Object> revenue) {

                    }

                    @Override
                    public void callback(String eventID, Map<String, Object> params) {

                    }
                });

        try {
            mAdManager = (IAdsManager) Class
                        .forName("com.dalbelio.ads.base.AdManager")
                        .newInstance();
            if (null != mAdManager) {
                Log("initAd : found ad manager");
            } else {
                Log("initAd : not found ad manager");
            }
            mAdManager.init(mGameActivity, resources, callbacks);
            mAdManager.initMediations(mediationName, mediationPlatform, (int) maxCount);
        } catch (Exception exception) {
            exception.printStackTrace();
            Utils.Log(TAG, "ads init err");
            mAdManager = null;
        }
        Utils.Log(TAG, "endInitAd");
    }

    public void showDebugAd()
    {
        Intent intent = new Intent(this, TestAdsActivity.class);
        mGameActivity.startActivity(intent);
    }

    /**
     * The ad queries below answer 0, false, "" or a zero-filled two-element array when no manager
     * exists, so callers need no null checks.
     */
    public int getAdPoints(String adType) {
        if (null != mAdManager) {
            return mAdManager.getPoints(adType);
        }
        return 0;
    }

    public void spendAdPoints(String adType) {
        if (null != mAdManager) {
            mAdManager.spendPoints(adType);
        }
    }

    /**
     * adType is ignored; the manager's offer check takes no argument.
     */
    public boolean hasOffer(String adType) {
        if (null != mAdManager) {
            return mAdManager.hasOffer();
        }
        return false;
    }

    public boolean hasInterstitial() {
        if (null != mAdManager) {
            return mAdManager.hasInterstitial();
        }
        return false;
    }

    public boolean hasReward() {
        if (null != mAdManager) {
            return mAdManager.hasReward();
        }
        return false;
    }

    public boolean hasBanner() {
        if (null != mAdManager) {
            return mAdManager.hasBanner();
        }
        return false;
    }

    public boolean isBannerVisible() {
        if (null != mAdManager) {
            return mAdManager.isBannerVisible();
        }
        return false;
    }

    public void showOffer(String adType) {
        if (null != mAdManager) {
            mAdManager.showOffer();
        }
    }

    public void showInterstitial(String adType) {
        Log("showInterstitial");
        if (null != mAdManager) {
            mAdManager.showInterstitial(adType);
        }
    }

    public void showReward(String rewardName, String adType) {
        Log("showReward:  bonusId: " + rewardName + "  from screen: " + adType);
        if (null != mAdManager) {
            mAdManager.showReward(rewardName, adType);
        }
    }

    public void showAppOpen(String adType) {
        Log("showAppOpen:  fromScreen: " + adType);
        if (null != mAdManager) {
            mAdManager.showAppOpen(adType);
        }
    }

    public boolean hasAppOpen() {
        if (null != mAdManager) {
            return mAdManager.hasAppOpen();
        }
        return false;
    }

    /**
     * Depends only on resources: true when either app-open ad unit id is non-empty, even before
     * initAd.
     */
    public boolean isAppOpenEnable() {
        return !getResourceString("maxAppOpenAdUnit").isEmpty() || !getResourceString("adMobAppOpen").isEmpty();
    }

    public void setVisibleBanner(boolean visible, String adType) {
        Log("setVisibleBanner visible: " + visible + "  enable:" + visible);
        if (null != mAdManager) {
            mAdManager.setVisibleBanner(visible, adType);
        }
    }

    public void setVisibleMrec(final boolean visible, final String from) {
        if (null != mAdManager) {
            mAdManager.showMrec(visible, from);
        }
    }
    public boolean hasMrec() {
        if (null != mAdManager) {
            return mAdManager.hasMrec();
        }
        return false;
    }
    public int[] getMrecSize() {

        if (null != mAdManager) {
            return mAdManager.getMrecSize();
        }
        return new int[2];
    }

    public int[] getBannerSize() {
        if (null != mAdManager) {
            return mAdManager.getBannerSize();
        }
        return new int[2];
    }

    public void deleteMrec()
    {
        if (null != mAdManager) {
            mAdManager.deleteMrec();
        }
    }

    public boolean isTablet() {
        return mIsTablet;
    }

    /**
     * Applies only when the short game id is "dd".
     */
    private void convertOldSaveDD() {
        if (getResourceString(SHORT_GAME_ID).equals("dd")) {
            Utils.ConvertOldSaveDD(mGameActivity);
        }
    }

    /**
     * Returns "" both when networking is disabled by resource and on any exception, so callers
     * cannot tell either case from an empty response.
     */
    public String httpSubmitRequest(String request) {
        if (getResourceBoolean(HAS_DISABLE_NET, false)) {
            return "";
        }
        try {
            return Utils.httpSubmitRequest(request);
        } catch (Exception exception) {
            return "";
        }
    }

    /**
     * A positive result tells native and only then creates the in-app module; a negative one
     * finishes the activity. If the licensing class is missing or setup throws, native is told the
     * app is licensed, but createInternalInAppSystem is not called from this path.
     */
    void checkLicensing() {
        try {
            Log("Start checkLicensing>>");
            m_googleLicensing = (ILicensing) Class.forName("com.dalbelio.licensing.Licensing").newInstance();
            m_googleLicensing.setCallback(new ILicensingCallback() {
                @Override
                public void callback(boolean isLicensed) {
                    if (isLicensed) {
                        Log("Start checkLicensing: true");
                        checkLicensingCallback(isLicensed);
                        createInternalInAppSystem();
                    } else {
                        mGameActivity.finish();
                    }
                }
            });
            Log("licensing is NOT null");
            HashMap<String, Object> initInfo = new HashMap<String, Object>();
            initInfo.put(PUBLIC_KEY, getResourceString("playstore_public_key"));
            initInfo.put("Activity", mGameActivity);
            initInfo.put(PKG_NAME, getResourceString("namePackage"));
            initInfo.put(HUAWEI_DRM_ID, getResourceString(HUAWEI_DRM_ID));
            initInfo.put(HUAWEI_DRM_PUBLIC_KEY, getResourceString(HUAWEI_DRM_PUBLIC_KEY));
            m_googleLicensing.checkLicense(mGameActivity, initInfo);
            Log("Start checkLicensing<<");
        } catch (Exception exception) {
            Log("checkLicensing Exception");
            checkLicensingCallback(true);
        }
    }

    /**
     * Empty input returns false. Any text containing "nook_ean=" is lowercased, the marker is
     * removed, and the rest is used as the EAN, so "nook_ean=123" yields "123". Other text opens
     * through ACTION_VIEW in a new task, returning false only when no activity can handle it.
     */
    public boolean openLink(String url) {
        if (url.isEmpty()) {
            return false;
        }
        if (url.toLowerCase().contains("nook_ean=")) {
            return nookStore(url.toLowerCase().replace("nook_ean=", ""));
        }
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            mGameActivity.startActivity(intent);
            return true;
        } catch (ActivityNotFoundException exception) {
            return false;
        }
    }

    /**
     * Only the stored value is lowercased, so value must already be lowercase: stored "Google"
     * matches "google" but never "Google". A missing key or any exception gives false.
     */
    public static boolean compareResourceString(String key, String value) {
        try {
            String resource = Game.getGameResource().getString(key, null);
            if (resource == null) {
                return false;
            }
            if (resource.toLowerCase().compareTo(value) == 0) {
                return true;
            }
        } catch (Exception exception) {
        }
        return false;
    }

    /**
     * Each down, up or move event forwards every active pointer, not only the one that changed,
     * then one extra call with id -1 carrying the first pointer's position. When a second finger
     * goes down, ids 0 and 1 are sent, then -1. Other actions are ignored, and true is always
     * returned so the view keeps receiving the gesture.
     */
    public boolean onTouch(MotionEvent event) {
        int action = event.getActionMasked();
        int pointerCount = event.getPointerCount();
        switch (action) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_POINTER_DOWN:
                for (int i = 0; i < pointerCount; i++) {
                    OFAndroidApp.touchDown_onCommonThread(event.getPointerId(i), event.getX(i), event.getY(i));
                }
                OFAndroidApp.touchDown_onCommonThread(-1, event.getX(0), event.getY(0));
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_POINTER_UP:
                for (int i = 0; i < pointerCount; i++) {
                    OFAndroidApp.touchUp_onCommonThread(event.getPointerId(i), event.getX(i), event.getY(i));
                }
                OFAndroidApp.touchUp_onCommonThread(-1, event.getX(0), event.getY(0));
                break;
            case MotionEvent.ACTION_MOVE:
                for (int i = 0; i < pointerCount; i++) {
                    OFAndroidApp.touchMoved_onCommonThread(event.getPointerId(i), event.getX(i), event.getY(i));
                }
                OFAndroidApp.touchMoved_onCommonThread(-1, event.getX(0), event.getY(0));
                break;
        }
        return true;
    }

    public boolean hasExternalExitDialog() {
        if (mInternalInAppSystem != null) {
            return mInternalInAppSystem.hasExternalExitDialog();
        }
        return false;
    }

    /**
     * The confirm action finishes the activity through exitGame; the second argument is null.
     */
    public void showExternalExitDialog() {
        if (mInternalInAppSystem != null) {
            mInternalInAppSystem.showExternalExitDialog(new Runnable() {
                @Override
                public void run() {
                    exitGame();
                }
            }, null);
        }
    }

    // ads callbacks
    public native static void endShowRewardAdCallback(String bonusId);

    public native static void endShowInterstitialAdCallback(String interstitialId);

    public native static void turnMusicOffCallback();

    public native static void forceCheckBonusCallback(String bonusId);

    public native static void sendAdEventToCPP(String eventID, String pairs);

    public native static void sendAdEventExtToCPP(String eventID, String pairs);

    public native static void sendAdRevenueEventToCPP(String retData);

    public static native void updateMusicSettingCallback();

    public void setDefaultConfig(String defaultIABTestValue) {
        m_analyticsManager.setDefaultConfig(defaultIABTestValue);
    }

    static native void onCloseAdsClick();
    /**
     * Serializes params to JSON with Jackson and sends them with the event id; a serialization
     * error drops the event silently. The one-argument overload below sends "" as the pairs.
     */
    public void sendAdEventCallback(final String eventID, final Map<String, Object> params) {
        try {
            ObjectMapper mapper = new ObjectMapper();
            String json = mapper.writeValueAsString(params);

            sendAdEventToCPP(eventID, json);
        } catch (Exception ex) {}
    }

    public void sendAdEventExtCallback(final String eventID, final Map<String, Object> params) {
        try {
            ObjectMapper mapper = new ObjectMapper();
            String json = mapper.writeValueAsString(params);
            Log("sendAdEventCallback: eventId: " + eventID + "  json: " + json);

            sendAdEventExtToCPP(eventID, json);
        } catch (Exception ex) {}
    }

    public void sendAdEventCallback(final String eventID) {
        sendAdEventToCPP(eventID, "");
    }

    /**
     * Same serialization rule as sendAdEventCallback; a failure sends nothing.
     */
    public void sendAdRevenueEventCallback( final Map<String, Object> retData) {
        try {
            ObjectMapper mapper = new ObjectMapper();
            String json = mapper.writeValueAsString(retData);
            sendAdRevenueEventToCPP(json);
        } catch (Exception ex) {
        }
    }

    public void sendAdRevenueEventForTenjinCallback(final Map<String, Object> retData) {
        try {

            m_analyticsManager.AdRevenueEventForTenjin(retData);
        } catch (Exception ex) {
        }
    }

    // end ads callbacks

    static native void onAbTestConfigUpdateCallback(boolean useAbTestGroup, String abTestGroup);
    /**
     * Forwards the group decision to native unchanged.
     */
    public void onAbTestConfigUpdate(boolean useAbTestGroup, String abTestGroup) {

        onAbTestConfigUpdateCallback(useAbTestGroup, abTestGroup);
    }


    /**
     * Only stored in the public field; nothing else in this class reads it.
     */
    public void setAbTestGroup(String group) {
        m_abTestGroup = group;
    }

    public void initAnalytics() {
        m_analyticsManager.init(this, mGameActivity);
    }

    public String getAnalyticsProvidersNames() {

        return m_analyticsManager.getAnalyticsProvidersNames();
    }

    public boolean isAnalyticsProvidersReady(String  providerName) {

        return m_analyticsManager.isAnalyticsProvidersReady(providerName);
    }

    /**
     * paramsPairsJson is parsed into a map, so {"level":3} gives level mapped to 3; an empty or
     * unparsable string leaves params null. Provider "ad_revenue" reaches eventAdRevenue only with
     * parsed params and is otherwise dropped. Every other provider goes to analyticsEvent,
     * possibly with null params.
     */
    public void analyticsEvent(String eventName, String providerName, String paramsPairsJson) {
        Map<String, Object> params = null;
        if(!paramsPairsJson.isEmpty()) {
            try {
                ObjectMapper mapper = new ObjectMapper();
                params = mapper.readValue(paramsPairsJson, HashMap.class);
            } catch (Exception ex) {}
        }

        if(providerName.compareTo("ad_revenue") == 0) {
            if (null != params) {
                m_analyticsManager.eventAdRevenue(eventName, params);
            }
        }
        else {
            m_analyticsManager.analyticsEvent(eventName, providerName, params);
        }
    }
    public void analyticsVideoCountEvent(String eventName, String videoName) {
        m_analyticsManager.analyticsVideoCountEvent(eventName, videoName);
    }
    public void tutorialProgress(String stepName, String status) {

        m_analyticsManager.tutorialProgress(stepName, status);
    }

    /**
     * Returns 0 without a manager; getLastError below answers "not defined" in the same case.
     */
    public float getLoadTime(String adUnitID) {
        Log("getLoadTime: adUnitId: " + adUnitID);
        if (null != mAdManager) {
            return mAdManager.getLoadTime(adUnitID);
        }
        return 0;
    }

    public String getLastError(String adUnitID) {
        Log("getLastError: adUnitId: " + adUnitID);
        if (null != mAdManager) {
            return mAdManager.getLastError(adUnitID);
        }
        return "not defined";
    }

    static native void onBannerDisplayedCallback(boolean displayed);
    public void onBannerDisplayed(boolean displayed) {
        onBannerDisplayedCallback(displayed);
    }

    static native void onMrecDisplayedCallback(boolean displayed);
    public void onMrecDisplayed(boolean displayed) {
        onMrecDisplayedCallback(displayed);
    }

    public String getBannerFormat() {
        if (null != mAdManager) {
            return mAdManager.getBannerFormat();
        }
        return "";
    }

    static native void onRemoteConfigUpdateCallback(String updateJson);
    @Override
    public void onRemoteConfigUpdate(Map<String, String> config) {
        // Flattens the map into lines of "key value", so {"a":"1","b":"x"} becomes "a 1\nb x\n" in
        // map iteration order; neither part is escaped.
        String updateJson = "";
        for (Map.Entry<String, String> entry : config.entrySet()) {
            updateJson += entry.getKey() + " " + entry.getValue() + "\n";

        }
        onRemoteConfigUpdateCallback(updateJson);
    }
    /**
     * Loads the remote config module once and registers this object as its listener. A missing
     * class or a failed init is swallowed and leaves the field null.
     */
    private void initRemoteConfig()
    {
        if(m_remoteConfig == null) {
            try {
                m_remoteConfig = (IExtendLibs) Class
                        .forName("com.dalbelio.firebase.remoteconfig.JFirebaseRemoteConfig")
                        .newInstance();
                m_remoteConfig.init(mGameActivity, this);

            } catch (Exception exception) {
            }
        }

    }
    public void animateAdsOut(String adsType)
    {
        if (null != mAdManager) {
            mAdManager.animateOut(adsType);
        }
    }
    public void animateAdsIn(String adsType)
    {
        if (null != mAdManager) {
            mAdManager.animateIn(adsType);
        }
    }
    /**
     * Animates the banner out and notifies native immediately, while onCloseMrec waits 300 ms
     * before notifying.
     */
    public void onCloseBanner() {
        animateAdsOut("BANNER");
        onCloseAdsClick();
    }

    public void onCloseMrec() {
        animateAdsOut("MREC");

        // new Handler() binds to the calling thread's Looper, so this must run on a thread that
        // has one, such as the UI thread, or the constructor throws.
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
             onCloseAdsClick();

            }
        }, 300);
    }
    public void disableAdsBkg(String adType)
    {
        if (null != mAdManager) {
            mAdManager.disableAdsBkg(adType);
        }
    }
    public void enableAdsBkg(String adType)
    {
        if (null != mAdManager) {
            mAdManager.enableAdsBkg(adType);
        }
    }
    // Safe area
    public int[] getSafeArea() {

        // Returns {left, top, right, bottom} insets from the display cutout. The result is all
        // zeros below API 28, before the window has insets, or without a cutout, and these results
        // are not cached. When the bottom inset is 0, slots 2 and 3 become display width and
        // display height minus the top inset, and only that array is cached. Top 80 on a 1080x2400
        // display gives {0, 80, 1080, 2320}.
        int[] safeRect = m_safeRect;
        if(null == safeRect) {
            safeRect = new int[4];
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                WindowInsets windowInsets = mGameActivity.getWindow().getDecorView().getRootWindowInsets();
                if(null != windowInsets) {
                    DisplayCutout displayCutout = windowInsets.getDisplayCutout();
                    if(null != displayCutout) {

                        int[] dispInfo = getRealDisplaySize();
                        safeRect[0] = displayCutout.getSafeInsetLeft();
                        safeRect[1] = displayCutout.getSafeInsetTop();

                        safeRect[2] = displayCutout.getSafeInsetRight();
                        safeRect[3]= displayCutout.getSafeInsetBottom();
                        if (safeRect[3] == 0) {
                            safeRect[2] = dispInfo[0];
                            safeRect[3] = dispInfo[1] - safeRect[1];
                            // only this result is cached
                            m_safeRect = safeRect;
                        }
                    }
                }
            }
        }


        return safeRect;
    }

    /**
     * Computed on the first call; later calls return the values measured then.
     */
    public int[] getRealDisplaySize() {
        if(null == m_displaySize) {
            Utils.ScreenInfo screenInfo = Utils.getRealDeviceSizeInPixels(this);
            m_displaySize = new int[2];
            m_displaySize[0] = screenInfo.mScreenWidth; // Width
            m_displaySize[1] = screenInfo.mScreenHeight; // Height
        }
        return m_displaySize;
    }

    public void updateProfileAttribute(String prefsName, int value)
    {
        m_analyticsManager.setUserPrefs(prefsName, value);
    }

    // Save file to phone
    public boolean saveFileToExternalStorage(String fileName,String fileData) {
        // Overwrites Downloads/<fileName> with the text in the platform default charset. Returns
        // true only when every write and close succeeded, and false with a stack trace otherwise.
        boolean result = false;
        try {
            File fDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
            String name = fDir.getPath() + "/" + fileName;
            FileOutputStream fos = new FileOutputStream(name, false);
            DataOutputStream dos = new DataOutputStream(fos);
            byte[] bytes = fileData.getBytes();
            dos.write(bytes, 0, bytes.length);
            dos.close();
            fos.close();
            result = true;
        }
        catch (Exception e){
            result = false;
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Both use the device default locale, so results can differ between locales for letters such
     * as i.
     */
    public String toUpperUTF8(String str) {
        return str.toUpperCase();
    }
    public String toLowerUTF8(String str) {
        return str.toLowerCase();
    }

    /**
     * The price is micros divided by one million, so 1990000 gives 1.99. Native receives the
     * product id from the inner "Data" JSON, the currency and that price; any missing field sends
     * nothing.
     */
    public void sendPurchaseEventExtCallback(String receiptString) {
        try {
            JSONObject json = new JSONObject(receiptString.trim());
            String purchaseData_ = json.getString("Data");
            String currency = json.getString("currency");
            long micro = json.getLong("priceAmountMicros");

            double price = micro/1000000.0;

            JSONObject json_Data = new JSONObject(purchaseData_);
            String fullproductid = json_Data.getString("productId");

            sendInAppEventExtToCPP(fullproductid, currency, price);
        }
        catch (Exception e){}
    }
    public native static void sendInAppEventExtToCPP(String fullproductid, String currency, double price);

    // AttachEvents
    void showConsent()
    {

        mGameActivity.showConsent();
    }

    /**
     * Class.forName throws when a class is absent rather than returning null, so a missing terms
     * helper skips listener setup through the catch. One listener serves all three button events,
     * mapping them to types 1, 2 and 3 for showTermsInfo. The extension library is constructed
     * with the activity only while the field is null; a failure leaves it null for the next resume
     * to retry.
     */
    public void attachEvents() {
        try {
            if (null != Class.forName(TermsSdkClass)) {
                ICppEventListener proxy = new ICppEventListener() {
                    @Override
                    public void processEvent(String eventKey, Object eventValue) {

                        if (eventKey.compareTo(TERMS_BUTTON) == 0) {
                            showTermsInfo(1);
                        }
                        else if(eventKey.compareTo(EULA_BUTTON) == 0) {
                            showTermsInfo(2);
                        }
                        else if(eventKey.compareTo(PRIVACY_POLICY_BUTTON) == 0) {
                            showTermsInfo(3);
                        }
                    }
                };
                CppEventManager.attachListener(TERMS_BUTTON, proxy);
                CppEventManager.attachListener(EULA_BUTTON, proxy);
                CppEventManager.attachListener(PRIVACY_POLICY_BUTTON, proxy);
            }
        }
        catch (Exception e) {}



        if (null == digitalStarImpl) {
            try {
                digitalStarImpl = (IExtendLibs)Class
                        .forName(DigitalStarClass)
                        .getConstructor(Activity.class).newInstance(mGameActivity);

            } catch (Exception exception) {
            }
        }
    }

    /**
     * Looks up ShowWindow(Activity, int) on the helper class by reflection and invokes it with the
     * activity and the type; any reflective failure is swallowed.
     */
    public void showTermsInfo(int type) {
        try {
            Method showMethod =
                    null != Class.forName(TermsSdkClass)
                    ? Class.forName(TermsSdkClass).getMethod("ShowWindow", new Class[]{Activity.class, int.class})
                    : null;
            if (null != showMethod) {
                showMethod.invoke(this, mGameActivity, type);
            }
        }
        catch (Exception e) {}
    }

    // correctedInApps
    JSONObject correctedInApps;

    /**
     * correctedInApps maps original in-app ids to corrected ids and stays null until this loads
     * it. A missing asset leaves the field untouched; an unreadable or invalid one sets it to
     * null, making both lookups below return their input.
     */
    public void initCorrectedInApps(Context context) {

        InputStream is = null;
        try {
            is = context.getResources().getAssets().open("correctedInApps.json.amr");
        } catch (IOException e) {
        }
        if (null != is) {
            try {
                int size = is.available();
                byte[] byteArray = new byte[size];
                is.read(byteArray);
                is.close();
                correctedInApps = new JSONObject(new String(byteArray));
            } catch (Exception exception) {
                correctedInApps = null;
            }
        }
    }

    /**
     * With {"coins":"coins_v2"}, "coins" returns "coins_v2", and any unmapped id returns itself.
     */
    public String getFullCorrectedInAppId(String inappId) {
        if (null == correctedInApps) {
            return inappId;
        }
        return correctedInApps.optString(inappId, inappId);
    }

    /**
     * Reverse lookup by linear scan over the keys: with the same map, "coins_v2" returns "coins".
     * The first matching key in iteration order wins, and an unmatched id returns itself.
     */
    public String getFullOriginalInAppId(String inappId) {
        if (null == correctedInApps) {
            return inappId;
        }

        for( Iterator<String> iter = correctedInApps.keys(); iter.hasNext();) {
            String key = iter.next();
            try {
                String value = (String) correctedInApps.get(key);
            	if (value.compareTo(inappId) == 0) {
                    return key;
                }
            } catch (JSONException e) {
            }
        }
        return inappId;
    }

    // static init

    public static void CreateExtendsLibs(Application app)
    {
    }

    /**
     * Static, so it can run from an Application before any GameService exists. It builds the
     * app-init module with the application and calls onAppCreate, logging and continuing on any
     * failure.
     */
    public static void InitAppInit(Application app)
    {
        try {
            Log("InitAppInit");

            IAppInitFactory factory =
                    (IAppInitFactory) Class
                            .forName("com.dalbelio.appinitimpl.AppInitFactory")
                            .newInstance();

            HashMap<String, Object> initInfo = new HashMap<String, Object>();
            initInfo.put("app", app);

            IAppInit init = factory.createImpl(initInfo);
            if(null != init) {
                init.onAppCreate();
            }
        } catch (Exception exception) {
            Utils.Log(TAG, "Error: Create internal application initialization system");
        }
    }

    // analytics
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Permission results are forwarded only to analytics.
        m_analyticsManager.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    //------------------------------------------------------------------//
    // Logger (disabled)
    private static final void Log(String message) {
    }

    /**
     * Runs on every resume until the SDK module exists, and only when the "taptap" resource holds
     * an app id. On a failed login, an "age" entry in the result shows the restriction dialog;
     * anything else, including a null map, exits the game. A creation or connect failure clears
     * the field, so the next resume retries.
     */
    private void checkTapTap()
    {
        if(m_tapSdkImpl != null)
        {
            return;
        }

        String appId = getResourceString("taptap");
        if(appId == null || appId.isEmpty())
        {
            return;
        }

        try {
            m_tapSdkImpl = (ICustomLibrary)Class
                    .forName("com.dalbelio.tapsdk.TapSDKImpl").newInstance();
            HashMap<String, Object> initInfo = new HashMap<String, Object>();
            initInfo.put("m_mainActivity", mGameActivity);
            initInfo.put("app_id", appId);
            initInfo.put("m_loginCallback", new ISocialNetworkCallback() {
                @Override
                public void callback(HashMap<String, Object> resultInfo) {
                    boolean loginResult = false;
                    if (resultInfo != null) {
                        if (resultInfo.containsKey("loginResult")) {
                            loginResult = (Boolean) resultInfo.get("loginResult");
                        }
                        LogTapTap("login result :" + loginResult);
                    }

                    if(!loginResult)
                    {
                        if(resultInfo != null && resultInfo.containsKey("age"))
                        {
                            final TapTapDialog dialog = new TapTapDialog(mGameActivity);
                            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                            dialog.show();
                        }
                        else
                        {
                            exitGame();
                        }
                    }
                }
            });
            m_tapSdkImpl.createImpl(initInfo);
            m_tapSdkImpl.connect();

        } catch (Exception exception) {
            exception.printStackTrace();
            m_tapSdkImpl = null;
        }
        Log("endCreateTapTap " + (m_tapSdkImpl != null));

    }
    /**
     * Skipped while the module is absent. The check result defaults to false when its key is
     * missing, and false shows the dialog.
     */
    void checkTapTapLicence()
    {
        Log("try check taptap licence");
        if(m_tapSdkImpl == null)
        {
            Log("taptap is null, skip");
            return;
        }
        HashMap<String, Object> initInfo = new HashMap<String, Object>();
        String appId = getResourceString("taptap");
        initInfo.put("m_mainActivity", mGameActivity);
        initInfo.put("app_id", appId);
        initInfo.put("m_antiAddictionCallback", new ISocialNetworkCallback() {
            @Override
            public void callback(HashMap<String, Object> resultInfo) {
                boolean checkResult = false;
                if(resultInfo.containsKey("checkResult"))
                {
                    checkResult = (Boolean)resultInfo.get("checkResult");
                }
                if(!checkResult)
                {
                    final TapTapDialog dialog = new TapTapDialog(mGameActivity);
                    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    dialog.show();
                }
            }
        });
        m_tapSdkImpl.checkLicense(initInfo);

    }

    /**
     * Unlike Log, which is empty, this writes through Utils.Log.
     */
    private static final void LogTapTap(String message) {
        Utils.Log("!*** GameService", message);
    }

    static native void pixtelInitCallback(String initcallbackJson);

    // Consent
    public void adsConsent(boolean isAccept) {
        // Passed to the ad manager only after initAd has succeeded; earlier calls are dropped.
        Log("adsConsent: " + isAccept);
        if (null != mAdManager) {
            mAdManager.setConsentStatus(isAccept);
        }
    }

    public String getAdCampaign() {
        return m_analyticsManager.getAdCampaign();
    }

    /**
     * Returns "" when initAd has not succeeded.
     */
    public String getAdPlatform() {
        String ret = "";
        if (mAdManager != null) {
            ret = mAdManager.getPlatformName();
            Log("getAdPlatform: " + ret);
        } else {
            Log("getAdPlatform: ad manager is null !!!!!!!!!!");
        }
        return ret;
    }

    // steam
    void openSteam(final String from) {
        // Posted to the UI thread, then delayed 200 ms before the store page opens. The page's
        // query carries the "utmGameName" setting and the from argument as campaign parameters.
        mGameActivity.runOnUiThread(new Runnable() {
            public void run() {
                try {
                    Handler h = new Handler();
                    h.postDelayed(new Runnable() {
                        public void run() {
                            String url = "https://store.steampowered.com/app/1697770/Doodle_God_Universe?utm_source=" + Game.getGameResource().getString("utmGameName", "") + "&utm_medium="+ from + "&utm_campaign=android";
                            Log(url);
                            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                        }
                    }, 200);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    // discord
    void openDiscord() {
        // Logs an analytics event first, then opens a fixed invite link after the same 200 ms
        // delay; exceptions from the launch are swallowed.
        m_analyticsManager.event("open_discord");
        mGameActivity.runOnUiThread(new Runnable() {
            public void run() {
                try {
                    Handler h = new Handler();
                    h.postDelayed(new Runnable() {
                        public void run() {
                            try {
                                String url = "https://discord.gg/ww7s9WfcU4";
                                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                            } catch (Exception e) { }
                        }
                    }, 200);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Depends only on the "discord_url" resource being non-empty.
     */
    public boolean isDiscordSupport() {
        return !getResourceString(DISCORD_URL).isEmpty();
    }

    public static final String DISCORD_URL = "discord_url";
    /**
     * An installed package is launched with a fixed link as its data; otherwise the market details
     * page for that package opens. Both intents start in a new task.
     */
    public void startNewActivity(String packageName) {
        final Intent intent = mGameActivity.getPackageManager().getLaunchIntentForPackage(packageName);
        if (intent != null) {
            intent.setData(Uri.parse("https://tiny.one/GP-DG-Alchemy-free2"));
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            mGameActivity.startActivity(intent);
        } else {
            final Intent intent_ = new Intent(Intent.ACTION_VIEW);
            intent_.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent_.setData(Uri.parse("market://details?id=" + packageName));
            mGameActivity.startActivity(intent_);
        }
    }

    /**
     * True on API 30 and above, the same level from which hapticPlay uses predefined vibration
     * effects.
     */
    public boolean getDefaultOptionsVibration() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            return true;
        }
        return false;
    }
    /**
     * key is only logged. On API 30 and above, it plays the tick effect, or else the click effect,
     * when the vibrator reports full support; otherwise it falls back to a long-press haptic on
     * the game view. areEffectsSupported answers in argument order, so index 0 is tick and 1 is
     * click. Older versions use the view haptic directly.
     */
    public void hapticPlay(int key) {
        Log("hapticPlay: " + key);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            try {
                final Vibrator vibratorService = mGameActivity.getSystemService(Vibrator.class);
                if (vibratorService != null) {
                    int[] effect_v = vibratorService.areEffectsSupported(VibrationEffect.EFFECT_TICK, VibrationEffect.EFFECT_CLICK);
                    if (effect_v[0] == Vibrator.VIBRATION_EFFECT_SUPPORT_YES) {
                        vibratorService.vibrate(VibrationEffect.createPredefined(VibrationEffect.EFFECT_TICK));
                    } else if (effect_v[1] == Vibrator.VIBRATION_EFFECT_SUPPORT_YES) {
                        vibratorService.vibrate(VibrationEffect.createPredefined(VibrationEffect.EFFECT_CLICK));
                    }
                    else {
                        mGameActivity.getGLView().performHapticFeedback(HapticFeedbackConstants.LONG_PRESS);
                    }
                }
            } catch (Exception e) {

            }
        }
        else {
            mGameActivity.getGLView().performHapticFeedback(HapticFeedbackConstants.LONG_PRESS);
        }
    }

    /**
     * Requests the in-app review flow on the UI thread and launches it when ReviewInfo arrives. A
     * failed request shows nothing, and the flow's outcome is not reported back.
     */
    public void rateAndReview() {
        mGameActivity.runOnUiThread(new Runnable() {
            public void run() {
                final ReviewManager manager = ReviewManagerFactory.create(mGameActivity);
                final Task<ReviewInfo> request = manager.requestReviewFlow();
                request.addOnCompleteListener(task -> {
                    if (task.isSuccessful()) {
                        // We got the ReviewInfo object
                        final ReviewInfo reviewInfo = task.getResult();
                        final Task<Void> flow = manager.launchReviewFlow(mGameActivity, reviewInfo);
                        flow.addOnCompleteListener(task2 -> {
                            // The result of the review flow is not used
                        });
                    }
                });
            }
        });
    }

    /**
     * The receipt is JSON whose "Data" string is itself JSON holding "purchaseToken", so
     * {"Data":"{\"purchaseToken\":\"t1\"}"} gives "t1". Any parse failure returns null.
     */
    private String getPurchaseToken(String receiptString) {
        Log(receiptString);
        try {
            String data = new JSONObject(receiptString).getString("Data");
            return new JSONObject(data).getString("purchaseToken");
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Rebuilds the purchase list from the stored setting in the shape mapToJsonArray produces,
     * decoding each Base64 receipt and skipping entries that lack a name or receipt. Returns ""
     * when nothing is stored, the array is absent or parsing fails, and "[]" when every entry was
     * skipped.
     */
    public  String retrievePurchasesJ() {
        Log("retrievePurchasesJ>>");
        String strData = Game.getGameResource().getSetting("inapps", "");
        Log("stored inapps info: " + strData);
        if (!strData.isEmpty()) {
            try {
                JSONObject jObj = new JSONObject(strData);
                if (jObj.has("inapps")) {
                    JSONObject jsonInApp;
                    JSONArray json = new JSONArray();
                    JSONArray jarr = jObj.getJSONArray("inapps");
                    for (int i = 0; i < jarr.length(); i++) {
                        JSONObject jInApp = jarr.getJSONObject(i);
                        String name = jInApp.optString("name", "");
                        String receipt = jInApp.optString("receipt", "");
                        if (!name.isEmpty() && !receipt.isEmpty()) {
                            byte[] decodedString = Base64.getDecoder().decode(receipt);
                            String decodedReceipt =  new String(decodedString);
                            jsonInApp = new JSONObject();
                            jsonInApp.put("name", name);
                            jsonInApp.put("receipt", decodedReceipt);
                            json.put(jsonInApp);
                        }
                    }
                    return json.toString();
                }
            } catch (Exception e) {
                Log("Couldn't retrieve purchases");
            }
        }
        return "";
    }

    // native callbacks
    private static native void checkFollowTwitterCallback(long opaque, boolean isFollow, String msg);

    /**
     * Native entry points implemented in the engine library; the opaque-carrying ones hand back
     * the value the request came with.
     */
    private static native void checkLicensingCallback(boolean isLicensed);

    private static native void checkLikeFacebookCallback(long opaque, boolean isLike, String msg);

    private static native void connectFacebookCallback(long opaque, boolean isConnect, String id, String accessToken, String mail);

    private static native void connectToGooglePlusCallback(long opaque, boolean isConnect, String id);

    private static native void connectToSocialNetworkCallback(long opaque, boolean isConnect);

    private static native void connectTwitterCallback(long opaque, boolean isConnect, String id);

    public static native void eventAttachListener(String eventName);

    public static native void eventDetachListener(String eventName);

    public static native void eventSendToCpp(String eventKey, String eventValue);

    private static native boolean isSplashScreenActive();

    public static native void removeTag(String tag);

    public static native void setTag(String tag);

    private static native void shareFacebookCallback(long opaque, boolean isShare);

    private static native void shareToGooglePlusCallback(long opaque, boolean isShare);

    private static native void shareTwitterCallback(long opaque, boolean isShare);

    /**
     * Declared synchronized, so Java calls into these three native methods are serialized on the
     * class lock.
     */
    public static synchronized native void videoPlaybackClosedCallback();

    public static synchronized native void videoPlaybackEndedCallback();

    public static synchronized native void videoPlaybackStartedCallback();

    public void onSaveInstanceState(Bundle bundle) {
    }

    /**
     * This and playVideo always return false; onSaveInstanceState above stores nothing.
     */
    public boolean openParentControll() {
        return false;
    }

    public boolean playVideo(String videoName, boolean loop) {
        return false;
    }

    public static final String FAST_SPEED_AD = "fast_speed_ad";

    public static final String AB_TEST_GROUP = "ab_test_group";

    /**
     * Resource flag checked by httpSubmitRequest before any request is made.
     */
    public static final String HAS_DISABLE_NET = "has_disable_net";

    // Huawei DRM licensing keys
    public static final String HUAWEI_DRM_ID = "HUAWEI_DRM_ID";
    /**
     * Both keys are read from resources and passed to the licensing module under the same names in
     * checkLicensing.
     */
    public static final String HUAWEI_DRM_PUBLIC_KEY = "HUAWEI_DRM_PUBLIC_KEY";

    // in-app
    private static final int GOOGLE_INAPP_ACTIVITY_CODE = 10002;

    public static final String SUPPORT_REMOTE_NOTIFICATION = "support_remote_notification";
}
