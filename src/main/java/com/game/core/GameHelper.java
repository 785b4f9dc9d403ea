/*
 * Static bridge between the game's Lua code and Android: commands arrive at sdkCallFunc when they
 * answer with an int and at callFunc when they answer with a string, and each picks a branch by
 * comparing the command name. Both read the activity stored by init, casting it to GameActivity
 * for app and SDK hooks, and route other work to the recorder, speech, webcam and analytics
 * helpers. Java reaches Lua through callLuaFunction and the native method behind it. init has to
 * run before any command that touches the activity.
 */
package com.game.core;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.format.Formatter;
import android.util.Log;

import com.game.sdk.TapDBSdk;

public class GameHelper {
    /**
     * Null until init runs; a command that needs it before then throws a NullPointerException,
     * which both dispatchers catch and turn into -1 or "error".
     */
    private static Activity sActivity = null;
    private static String TAG = "cocos2dx";
    private static GameHelper instance = null;
    /** Status codes of the Lua calls that answer a command later. */
    public static final int STATUS_OK = 0;
    public static final int STATUS_FAILED = -1;

    /**
     * Lazily creates a shared instance; the static methods in this class don't use it.
     */
    public static GameHelper getInstance() {
        if (instance == null) {
            instance = new GameHelper();
        }
        return instance;
    }

    public static void init(Activity activity) {
        sActivity = activity;
    }

    /**
     * Thin forwarder so Java code can reach Lua without touching the native method directly.
     */
    public static void callLuaFunction(String funcname, int arg1, String arg2) {
        nativeCallLuaFunc(funcname, arg1, arg2);
    }

    /**
     * Query commands return their value and boolean ones 1 or 0, while action commands that
     * finish, unknown names and exceptions all give -1, so -1 alone can't tell success from
     * failure.
     */
    public static int sdkCallFunc(String str, String arg1, int arg2, float arg3,
            String arg4) {
        Log.d(TAG, "== sdkCallFunc ==" + str + ",arg1:" + arg1 + ",arg2:" + String.valueOf(arg2) + ",arg3:" + String.valueOf(arg3) + ",arg4:" + arg4);
        try {
            // Names are compared case sensitively. For webcam, arg2 picks the branch: 1 takes a
            // png photo, 2 opens the gallery for png, 3 and 4 do the same for jpg, and any other
            // arg2 falls through to the unknown-command log.
            if (str.equals("login"))
                ((GameActivity)sActivity).login();
            else if (str.equals("sdkInit"))
                ((GameActivity)sActivity).sdkInit();
            else if (str.equals("switchAccount"))
                ((GameActivity)sActivity).switchAccount();
            else if (str.equals("isSwitchAccount"))
                return ((GameActivity)sActivity).isSwitchAccount() == true ? 1 : 0;
            else if (str.equals("isShowAccountCenter"))
                return ((GameActivity)sActivity).isShowAccountCenter() == true ? 1 : 0;
            else if (str.equals("showAccountCenter"))
                ((GameActivity)sActivity).showAccountCenter();
            else if (str.equals("exit"))
                ((GameActivity)sActivity).exit();
            else if (str.equals("sdkexit"))
                ((GameActivity)sActivity).sdkexit();
            else if (str.equals("submitExtraData"))
                ((GameActivity)sActivity).submitExtraData(arg1);
            else if (str.equals("pay"))
                ((GameActivity)sActivity).pay(arg1);
            else if (str.equals("TrackingIO_event"))
                ((GameActivity)sActivity).trackingIOEvent(arg1,arg4);
            else if (str.equals("freeSpace"))
                return (int)ApiForCocos2d.getInstance().freeSpace();
            else if (str.equals("totalSpace")) {
                return (int)ApiForCocos2d.getInstance().totalSpace();
            }
            else if (str.equals("wifiState"))
                return ((GameActivity)sActivity).getWifiManager().getWifiState();
            else if (str.equals("signalStrength"))
                return GameActivity.getSignalStrength();
            else if (str.equals("batteryLevel"))
                return GameActivity.getBatteryLevel();
            else if (str.equals("speechInit"))
                Speech.getInstance().init(sActivity);
            else if (str.equals("speechRecognize"))
                Speech.getInstance().speechRecognizeFile(arg4, arg1);
            else if (str.equals("audioInit"))
                return AudioRecorder.getInstance().init(arg2,arg1) ? 1 : 0;
            else if (str.equals("audioStart"))
                return AudioRecorder.getInstance().start() ? 1 : 0;
            else if (str.equals("audioStop"))
                AudioRecorder.getInstance().stop();
            else if (str.equals("audioSetVolume"))
                AudioRecorder.getInstance().setVolume(arg2);
            else if (str.equals("audioGetVolume"))
                return AudioRecorder.getInstance().getVolume();
            else if (str.equals("audioIsRecording"))
                return AudioRecorder.getInstance().isRecording() ? 1 : 0;
            else if (arg2 == 1 && str.equals("webcam"))
                WebcamActivity.startService(sActivity, "TakePhoto", arg1, arg4, "png");
            else if (arg2 == 2 && str.equals("webcam"))
                WebcamActivity.startService(sActivity, "OpenPhotoGallery", arg1, arg4, "png");
            else if (arg2 == 3 && str.equals("webcam"))
                WebcamActivity.startService(sActivity, "TakePhoto", arg1, arg4, "jpg");
            else if (arg2 == 4 && str.equals("webcam"))
                WebcamActivity.startService(sActivity, "OpenPhotoGallery", arg1, arg4, "jpg");
            else if (str.equals("openUrl")) {
                // Opens arg1 with whatever app can view that URI; if none can, startActivity
                // throws and the command gives -1.
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_VIEW);
                Uri url = Uri.parse(arg1);
                intent.setData(url);
                sActivity.startActivity(intent);
            }
            else if (str.equals("initTapDB")) {
                // Every analytics command calls getInstance and drops the result before the static
                // call, and passes arg1 as its only argument.
                TapDBSdk.getInstance();
                TapDBSdk.initTapDB(arg1);
            }
            else if (str.equals("setUser")) {
                TapDBSdk.getInstance();
                TapDBSdk.setUser(arg1);
            }
            else if (str.equals("setName")) {
                TapDBSdk.getInstance();
                TapDBSdk.setName(arg1);
            }
            else if (str.equals("clearUser")) {
                TapDBSdk.getInstance();
                TapDBSdk.clearUser();
            }
            else if (str.equals("setServer")) {
                TapDBSdk.getInstance();
                TapDBSdk.setServer(arg1);
            }
            else if (str.equals("setLevel")) {
                TapDBSdk.getInstance();
                TapDBSdk.setLevel(arg1);
            }
            else if (str.equals("onCharge")) {
                TapDBSdk.getInstance();
                TapDBSdk.onCharge(arg1);
            }
            else if (str.equals("trackEvent")) {
                TapDBSdk.getInstance();
                TapDBSdk.trackEvent(arg1);
            }
            else
                Log.i(TAG, "sdkCallFunc_todo==" + str);

            // Reached by every branch that doesn't return a value, including the log for unknown
            // names.
            return -1;
        } catch (Exception e) { Log.i(TAG,"Exception===" + str); }
        // Reached after any exception, once only the command name has been logged.
        return -1;
    }

    /**
     * Names not matched below go to the activity's callFunc, so a subclass can add string queries;
     * any exception gives "error".
     */
    public static String callFunc(String str, String arg1, int arg2, float arg3,
            String arg4) {
        Log.d(TAG, "== callFunc ==" + str + ",arg1:" + arg1 + ",arg2:" + String.valueOf(arg2) + ",arg3:" + String.valueOf(arg3) + ",arg4:" + arg4);
        try {
            if (str.equals("idfa")) {
                TelephonyManager telephonyManager;
                // From Android 10 on, the Android ID is returned straight away, without reading
                // any telephony id.
                if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.Q) {
                    return Settings.Secure.getString(sActivity.getContentResolver(), Settings.Secure.ANDROID_ID);
                } else
                    // 为获取用户手机的IMEI，用来唯一的标识用户。
                    telephonyManager = (TelephonyManager) sActivity.getSystemService(Context.TELEPHONY_SERVICE);

                    // Before Android 10, the telephony device id is used, falling back to the
                    // Android ID when it is null or empty or there is no telephony manager; if
                    // getDeviceId throws, the answer is "error".
                    if(telephonyManager!=null){
                        String id = telephonyManager.getDeviceId() ;
                        if(id==null || id.equals("")){
                            id = Settings.Secure.getString(sActivity.getContentResolver(), Settings.Secure.ANDROID_ID);
                        }
                        return id;
                    }else{
                        //获取andoridId
                        return Settings.Secure.getString(sActivity.getContentResolver(), Settings.Secure.ANDROID_ID);
                    }
            }
            else if (str.equals("getuiId"))
                return "";
            else if (str.equals("getDeviceName"))
                return Build.BRAND + "_" + Build.DEVICE + "(" + Build.MODEL + ")";
            else if (str.equals("ip")) {
                WifiManager wifiManager = ((GameActivity)sActivity).getWifiManager();
                WifiInfo wifiInfo = wifiManager.getConnectionInfo();
                int ipAddress = wifiInfo.getIpAddress();
                return Formatter.formatIpAddress(ipAddress);
            }
            else if (str.equals("app_name"))
                return ((GameActivity)sActivity).getApplicationName();
            else if (str.equals("package_name")) {
                return sActivity.getPackageName();
            }
            else if (str.equals("package_version")) {
                PackageInfo pi = sActivity.getPackageManager().getPackageInfo(sActivity.getPackageName(), 0);
                return pi.versionName;
            }
            else if (str.equals("pkg_ver_code")) {
                // The integer version code is returned as decimal text, so 12 gives "12".
                int verCode = sActivity.getPackageManager().getPackageInfo(sActivity.getPackageName(), 0).versionCode;
                String ver = String.valueOf(verCode);
                Log.i(TAG, "verCode = " + ver);
                return ver;
            }
            else if (str.equals("system_version")) {
                // A release string of 13 gives "android_13".
                return "android_" + Build.VERSION.RELEASE;
            }
            else if (str.equals("carrier_name")) {
                // The label comes from matching the IMSI's leading five digits against fixed
                // prefixes; a null or empty IMSI gets the no-card label and an unmatched prefix
                // gets the catch-all one. If getSubscriberId throws, the answer is "error".
                TelephonyManager telephonyManager = (TelephonyManager)sActivity.getSystemService(Context.TELEPHONY_SERVICE);
                String imsi = telephonyManager.getSubscriberId();
                if(imsi==null||imsi.equals("")){
                    return "无卡";
                }
                if(imsi.startsWith("46000") || imsi.startsWith("46002")){
                    return "中国移动";
                }else if(imsi.startsWith("46001")){
                    return "中国联通";
                }else if(imsi.startsWith("46003")){
                    return "中国电信";
                }
                return "其它";
            }
            else if (str.equals("channel"))
                return ((GameActivity)sActivity).getChannel();
            else  if  (str.equals("gameCode"))
                return ((GameActivity)sActivity).getGameCode();
            else if (str.equals("bindPhone")) {
                ((GameActivity)sActivity).bindPhone(arg1,arg4);
                // arg1 and arg4 are passed as the role name and role id, and the command always
                // answers an empty string.
                return "";
            }
            else if (str.equals("getBindPhone")) {
                return ((GameActivity)sActivity).getBindPhone();
            }
            else if (str.equals("getAES256Encode")) {
                // The encoding itself is done by TapDBSdk; arg1 is the input, and the result is
                // passed back unchanged.
                TapDBSdk.getInstance();
                return TapDBSdk.getAES256Encode(arg1);
            }
            else if (str.equals("getAES256Decode")) {
                TapDBSdk.getInstance();
                return TapDBSdk.getAES256Decode(arg1);
            }
            // Fallback for every name not matched above.
            return ((GameActivity)sActivity).callFunc(str,arg1,arg2,arg3,arg4);
        } catch (Exception e) { Log.i(TAG,"Exception===" + str); }

        return "error";
    }

    /**
     * Implemented in native code; callLuaFunction is its only caller here.
     */
    private static native void nativeCallLuaFunc(String funcname, int arg1,
            String arg2);

    /**
     * size is only logged: recognition always receives the whole byte array, so a 4096-byte array
     * with a size of 1000 still sends all 4096 bytes.
     */
    public static void speechRecognize(String audio_fn, byte[] bytes, int size){
        Log.v(TAG, audio_fn + "==" + bytes.length + "===" + size);
        Speech.getInstance().speechRecognize(audio_fn,bytes);
    }

}
