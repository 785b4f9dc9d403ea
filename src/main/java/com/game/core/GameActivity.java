/*
 * Hosts the game on the cocos2d-x engine and is the Java end of the bridge that GameHelper
 * dispatches into. onCreate sets up crash reporting and hands itself to GameHelper before the
 * engine starts, then wires the audio recorder, a message handler and analytics, plus a battery
 * receiver and a signal listener that write into static fields read back by static getters. A
 * block of hooks that do nothing or return defaults is what a subclass replaces for a given SDK,
 * and GameHelper reaches them by casting its stored activity. handleH365Sdk forwards a request
 * bundle and sends the JSON reply back to Lua.
 */
package com.game.core;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.telephony.PhoneStateListener;
import android.telephony.SignalStrength;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.game.sdk.CallInfo;
import com.game.sdk.H365SdkExt;
import com.game.sdk.MessageHandler;
import com.game.sdk.SdkCallback;
import com.game.sdk.TapDBSdk;
import com.tencent.bugly.crashreport.CrashReport;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.json.JSONObject;

public class GameActivity extends Cocos2dxActivity {
    private MessageHandler messageHandler;

    /**
     * Registered for signal-strength events in onCreate and removed in onDestroy; each event
     * overwrites the static value.
     */
    private class MyPhoneStateListener extends PhoneStateListener {
        @Override
        public void onSignalStrengthsChanged(SignalStrength signalStrength) {
            super.onSignalStrengthsChanged(signalStrength);
            m_signal_strength = signalStrength.getGsmSignalStrength();

        }
    }

    private MyPhoneStateListener m_myListener;
    private BatteryBroadcastReceiver m_batteryReceiver;
    private TelephonyManager m_tel_mgr;
    /**
     * Static so getSignalStrength can answer GameHelper without an instance; it stays 0 until the
     * first callback arrives.
     */
    private static int m_signal_strength = 0;
    private WifiManager m_wifiManager;

    public WifiManager getWifiManager() {
        return m_wifiManager;
    }


    /**
     * Static for the same reason as the signal value; 0 until the first battery broadcast is
     * received.
     */
    private static int m_battery_level = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        Log.d(TAG,"===================onCreate()=======start====");
        CrashReport.initCrashReport(getApplicationContext(), "YOUR_BUGLY_APP_ID", false);
        // GameHelper keeps this activity in a static field that its commands cast and use; setting
        // it ahead of super.onCreate means it is in place once the engine starts.
        GameHelper.init(this);

        super.onCreate(savedInstanceState);

        AudioRecorder.getInstance().setCurrentActivity(this);
        messageHandler = new MessageHandler(this);
        TapDBSdk.initActivity(this);
        // The extended SDK is set up only for this one channel, which handleH365Sdk relies on;
        // getChannel must succeed here or onCreate stops.
        if(getChannel().equals("h365_h_zh"))
            H365SdkExt.getInstance().initActivity(this,messageHandler);

        m_batteryReceiver = new BatteryBroadcastReceiver();
        // The battery-changed broadcast is sticky, so registering also delivers the current level
        // straight away.
        registerReceiver(m_batteryReceiver, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
        m_myListener = new MyPhoneStateListener();
        m_tel_mgr = (TelephonyManager)this.getSystemService(Context.TELEPHONY_SERVICE);
        m_tel_mgr.listen(m_myListener, PhoneStateListener.LISTEN_SIGNAL_STRENGTHS);
        m_wifiManager = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        Log.d(TAG,"===================onCreate()=======end====");
    }

    @Override
    protected void onDestroy() {
        // Undoes both registrations made in onCreate, so neither the receiver nor the listener
        // outlives the activity.
        unregisterReceiver(m_batteryReceiver);
        m_tel_mgr.listen(m_myListener, PhoneStateListener.LISTEN_NONE);
        super.onDestroy();
    }

    @Override
    protected void onLoadNativeLibraries() {
        // These load before the call to super, which then loads the engine's own library.
        try {
            System.loadLibrary("baseapi");
            System.loadLibrary("msc");
            System.loadLibrary("Bugly");
        }
        catch(Exception e) {
            e.printStackTrace();
        }
        super.onLoadNativeLibraries();
    }

    /**
     * Returns the manifest's application meta-data, or null when the lookup fails or there is
     * none.
     */
    public Bundle getBundle(){
        try {
            ApplicationInfo ai = getPackageManager().getApplicationInfo(getPackageName(), PackageManager.GET_META_DATA);
            return ai.metaData;
        } catch (Exception e) {
            return null;
        }
    }

    public static int getSignalStrength() {
        return m_signal_strength;
    }

    public static int getBatteryLevel() {
        return m_battery_level;
    }

    /**
     * Gives an empty string when the label can't be read or isn't a plain String, since the cast
     * then throws into the catch.
     */
    public String getApplicationName() {
        try {
            PackageManager packageManager = getApplicationContext().getPackageManager();
            ApplicationInfo applicationInfo = packageManager.getApplicationInfo(getPackageName(), 0);
            return (String) packageManager.getApplicationLabel(applicationInfo);
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * Joins the third, fourth and fifth dot-separated package-name segments, so a.b.x.y.z gives
     * x_y_z; later segments are ignored, and a name with fewer than five segments throws.
     */
    public String getChannel() {

        String pkg = getApplication().getPackageName();
        String[] array = pkg.split("\\.");
        String channel = array[2] + "_" + array[3] + "_"  + array[4];
        Log.d(TAG,">>>>> channel:" + channel);

        return channel;
    }

    class BatteryBroadcastReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equals(Intent.ACTION_BATTERY_CHANGED)) {
                // level runs from 0 to the "scale" extra and is stored unscaled.
                m_battery_level = intent.getIntExtra("level", 0);
            }
        }
    }



    //////////////////////////////////供重写使用//////////////////////////////////////////////////////////////////
    public void sdkInit() {}
    /**
     * Hooks that GameHelper routes Lua commands to; these defaults do nothing or return an empty
     * string or false.
     */
    public void login() {}
    public void bindPhone(String roleName,String roleId) {}
    public String getBindPhone() { return ""; }
    public void switchAccount() {}
    public boolean isSwitchAccount() { return false; }
    public boolean isShowAccountCenter() { return false; }
    public void showAccountCenter() {}
    public void exit() {}
    public void sdkexit() {}
    public void submitExtraData(String param) {}
    public void pay(String param) {}
    public void trackingIOEvent(String param,String param2) {}
    public String getGameCode() {return "";}

    /**
     * Receives every callFunc command GameHelper does not handle itself; the default answers an
     * empty string.
     */
    public String callFunc(String str,String arg1,int arg2,float arg3,String arg4)
    {
        return "";
    }

    public void handleH365Sdk(CallInfo info){

        // The reply is tagged with the request's msgID so it reaches the matching Lua callback.
        H365SdkExt.getInstance().handleSdk(info.bundle, new SdkCallback() {

            @Override
            public void callback(JSONObject obj) {
                String retString = obj.toString();
                // Unescapes slashes only, for example {"u":"a\/b"} becomes {"u":"a/b"}. Other
                // escapes, such as those of quotes and backslashes, stay so the JSON stays valid.
                retString = retString.replace("\\/","/");
                System.out.println("+++++++++++++++++++++++++handleH365Sdk callback:" + retString);
                messageHandler.callbackToLuaExt(info.msgID, retString);
            }
        });



    }
}
