/*
 * Drives a launcher status strip: a row of icons for cellular signal, airplane mode, battery,
 * Wi-Fi, ringer, voicemail, mobile data, USB and Bluetooth, plus a clock and a date. The
 * constructor builds the icons, reads the current system state once, then registers one broadcast
 * receiver and one phone state listener. Their callbacks toggle icon visibility, swap drawables or
 * set drawable levels. Broadcasts are routed by action to the StatusListener methods, and
 * telephony events arrive through the PhoneStateListener. Taps and long presses open the matching
 * settings, alarm or calendar screens, and onDestroy undoes both registrations.
 */
package mobi.zalrefen.android.x.launcher.power;

import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.SupplicantState;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.BatteryManager;
import android.provider.Settings;
import android.telephony.CellLocation;
import android.telephony.PhoneStateListener;
import android.telephony.ServiceState;
import android.telephony.TelephonyManager;
import android.text.format.Time;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import mobi.zalrefen.android.x.launcher.Launcher;
import mobi.zalrefen.android.x.launcher.R;
import mobi.zalrefen.android.x.launcher.side.DefaultExceptionHandler;
import mobi.zalrefen.android.x.launcher.widgets.flip.FlipDateWidget;

/**
 * Serves as the click and long-click listener for the views it wires up, and as the StatusListener
 * target that the receiver below dispatches to, so all UI updates run through one object.
 */
public class PowerStatus implements View.OnClickListener, View.OnLongClickListener, StatusListener {
    static final String LOG_TAG = "PowerStatus";   
    
    /**
     * Container the icons are appended to, looked up inside the strip passed to the constructor;
     * the time and date text views are found in that outer strip instead.
     */
    LinearLayout mStatusStrip;
    
    /** For time/date formatting */
    private int mTimeFormat = 12;
    /**
     * One Time instance reused for every clock refresh; whichever path runs first creates it,
     * initListener replaces it, and it is set to now before each onTimeChange call.
     */
    private Time mTime;
    
    /**
     * Clock and date text views from the layout; taps open the alarm clock or the calendar, and a
     * long press on either opens date and time settings.
     */
    TextView mTimeView;
    TextView mDateView;
    
    private ImageView mIcSignal;
    private ImageView mIcFlightmode;
    private ImageView mIcBattery;
    private ImageView mIcWifiSignal;
    private ImageView mIcAudio;
    private ImageView mIcVoicemail;
    private ImageView mIcDataUSB;
    private ImageView mIcConn;
    private ImageView mIcDataBluetooth;
    
    /**
     * Static and reassigned by every constructor; each icon added to the strip uses the left, top,
     * right and bottom gap dimensions from resources as margins.
     */
    static LinearLayout.LayoutParams sIconLayoutParams;
    
    AudioManager mAudioManager;
    TelephonyManager mTelephonyManager;
    WifiManager mWifiManager;
    /**
     * Network subtype used by onDataActivity to pick the g, e or 3g data drawable; seeded from
     * getNetworkType in initState and overwritten by every connectivity broadcast in onConnChange.
     */
    int mSubtype;
    /**
     * Last known airplane mode, read from settings at startup and then taken from each airplane
     * broadcast's state extra.
     */
    private boolean mOnAirplane;

    /**
     * Single receiver for every action registered in initListener; it routes each broadcast by
     * action string to the matching handler.
     */
    private final BroadcastReceiver mIntentReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            
            // Screen on and off are in the filter but lead to no work here.
            if (action.equals(Intent.ACTION_SCREEN_ON)
                    || action.equals(Intent.ACTION_SCREEN_OFF)) {
                // screen state changes are ignored
            } else {
                // Every handler runs inside this try, so a broadcast with missing extras, such as
                // a null getExtras or null network info, only prints a stack trace instead of
                // escaping the receiver.
                try {
                    // The system sends the time tick once a minute, so the clock text refreshes at
                    // minute granularity.
                    if (action.equals(Intent.ACTION_TIME_TICK)) {
                        if (mTime == null)
                            mTime = new Time();
                        mTime.setToNow();
                        onTimeChange(mTime);
                    } else if (action.equals(Intent.ACTION_TIME_CHANGED) ||
                            action.equals(Intent.ACTION_TIMEZONE_CHANGED)) {   
                        // Time and zone changes reload the 12/24-hour setting before redrawing;
                        // the minute tick does not, so a changed format only shows after one of
                        // these broadcasts or in a new instance.
                        updateTimeformat(context);
                        if (mTime == null)
                            mTime = new Time();
                        mTime.setToNow();
                        onTimeChange(mTime);
                    } else if (action.equals(Intent.ACTION_AIRPLANE_MODE_CHANGED)) {
                        onAirplane(intent);
                    } else if (action.equals(Intent.ACTION_BATTERY_CHANGED)) {
                        onBatteryChange(intent);
                    } else if (action.equals(Intent.ACTION_UMS_CONNECTED)) {
                        onUMSConnected(intent);
                    } else if (action.equals(Intent.ACTION_UMS_DISCONNECTED)) {
                        onUMSDisconnected(intent);
                    } else if (action.equals(TelephonyManager.ACTION_PHONE_STATE_CHANGED)) {
                        onPhoneStateChange();                    
                    } else if (action.equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
                        onConnChange(intent);
                    } else if (action.equals(WifiManager.RSSI_CHANGED_ACTION)) {
                        onRSSIChange(intent);
                    } else if (action.equals(WifiManager.NETWORK_STATE_CHANGED_ACTION)) {
                        onWifiNetChange(intent);
                    } else if (action.equals(WifiManager.WIFI_STATE_CHANGED_ACTION)) {
                        onWifiStateChange(intent);
                    } else if (action.equals(BLUETOOTH_STATE_CHANGED_ACTION_16)
                            || action.equals(BluetoothAdapter.ACTION_STATE_CHANGED)) {
                        onBluetoothStateChange(intent);
                    } else if (action.equals(AudioManager.RINGER_MODE_CHANGED_ACTION)) {
                        onAudioChange(intent);
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        }
        
    };
    
    /**
     * Order matters: the time format and views come first, the shared layout params must exist
     * before addIcons uses them, and every icon must exist before initListener reads initial state
     * into them.
     */
    public PowerStatus(LinearLayout powerstrip) {
        mStatusStrip = (LinearLayout) powerstrip.findViewById(R.id.status_strip);
        Context context = powerstrip.getContext();
        Resources res = context.getResources();
        
        // For time/date formatting
        updateTimeformat(context);
        initTimeView(powerstrip);

        sIconLayoutParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        sIconLayoutParams.setMargins((int) res.getDimension(R.dimen.left_gap),
                (int) res.getDimension(R.dimen.top_gap),
                (int) res.getDimension(R.dimen.right_gap),
                (int) res.getDimension(R.dimen.bottom_gap));
        
        addIcons(context);
        // onDestroy runs before anything is registered; it swallows any exception it meets, so
        // construction carries on to initListener.
        onDestroy(context);
        initListener(context);
    }
    
    /**
     * Reads the TIME_12_24 system setting as an int, falling back to 12 when it is unset;
     * onTimeChange treats any value up to 12 as 12-hour and anything above as 24-hour.
     */
    public void updateTimeformat(Context context) {
    	mTimeFormat = Settings.System.getInt(context.getContentResolver(),
    			Settings.System.TIME_12_24,
    			12);        	
    }
    
    /**
     * Both text views become focusable and clickable with this object handling taps and long
     * presses, then the clock is drawn once so it is not blank until the first minute tick.
     */
    private void initTimeView(LinearLayout powerstrip) {
        mTimeView = (TextView)powerstrip.findViewById(R.id.time_text);
        mDateView = (TextView)powerstrip.findViewById(R.id.date_text);
        
        mTimeView.setFocusable(true);
        mTimeView.setClickable(true);
        mTimeView.setOnClickListener(this);
        mTimeView.setOnLongClickListener(this);
        
        mDateView.setFocusable(true);
        mDateView.setClickable(true);
        mDateView.setOnClickListener(this);
        mDateView.setOnLongClickListener(this);
        
        if (mTime == null)
            mTime = new Time();
        mTime.setToNow();        
        onTimeChange(mTime);        
    }
    
    /**
     * Icons appear in the strip in the order they are added here. USB, Bluetooth and voicemail
     * start hidden until an event shows them; the rest start visible with a default drawable and
     * are corrected by initState and later events.
     */
    void addIcons(Context context) {
        mIcDataUSB = newIcon(context, R.drawable.stat_sys_data_usb);
        mIcDataUSB.setVisibility(View.GONE);
        // newIcon already made the icon clickable with a click listener, so these two calls must
        // come after it to leave the USB icon inert.
        mIcDataUSB.setFocusable(false);
        mIcDataUSB.setClickable(false);        
        mStatusStrip.addView(mIcDataUSB, sIconLayoutParams);

        mIcDataBluetooth = newIcon(context, R.drawable.stat_sys_data_bluetooth);
        mIcDataBluetooth.setVisibility(View.GONE);
        mStatusStrip.addView(mIcDataBluetooth, sIconLayoutParams);

        mIcVoicemail = newIcon(context, R.drawable.stat_notify_voicemail);
        mIcVoicemail.setVisibility(View.GONE);
        mStatusStrip.addView(mIcVoicemail, sIconLayoutParams);

        mIcAudio = newIcon(context, R.drawable.stat_sys_ringer_normal);
        mStatusStrip.addView(mIcAudio, sIconLayoutParams);
        // Among the icons only the ringer gets a long-press handler, which opens sound settings.
        mIcAudio.setOnLongClickListener(this);
        
        mIcConn = newIcon(context, R.drawable.stat_sys_data_connected_g);
        mStatusStrip.addView(mIcConn, sIconLayoutParams);
        
        mIcWifiSignal = newIcon(context, R.drawable.stat_sys_wifi_signal);
        mStatusStrip.addView(mIcWifiSignal, sIconLayoutParams);
        
        mIcSignal = newIcon(context, R.drawable.stat_sys_signal);
        mStatusStrip.addView(mIcSignal, sIconLayoutParams);

        mIcFlightmode = newIcon(context, R.drawable.stat_sys_signal_flightmode);
        mStatusStrip.addView(mIcFlightmode, sIconLayoutParams);

        mIcBattery = newIcon(context, R.drawable.stat_sys_battery);
        mStatusStrip.addView(mIcBattery, sIconLayoutParams);
    }

    /**
     * Resolves the resource id to a drawable and delegates, so both overloads build icons the same
     * way.
     */
    ImageView newIcon(Context context, int src) {
        Resources res = context.getResources();
        Drawable d = res.getDrawable(src);
        return newIcon(context, d);
    }

    /**
     * Each icon scales its drawable to fit, uses the tab indicator drawable as background, and
     * sends taps to onClick.
     */
    ImageView newIcon(Context context, Drawable src) {
        ImageView icon = new ImageView(context);
        icon.setImageDrawable(src);
        icon.setScaleType(ImageView.ScaleType.FIT_CENTER);
        icon.setBackgroundResource(R.drawable.app_tab_indicator);
        
        icon.setFocusable(true);
        icon.setClickable(true);
        icon.setOnClickListener(this);
        return icon;
    }

    /**
     * All steps run in order inside one try: any exception, such as unregistering a receiver that
     * is not registered, silently skips the steps after it.
     */
    public void onDestroy(Context context) {
        try {
            context.unregisterReceiver(mIntentReceiver);
            mTelephonyManager.listen(mPhoneStateListener, PhoneStateListener.LISTEN_NONE);
            mTelephonyManager = null;
            System.gc();
        } catch (Exception e) {
        }
    }

    /**
     * Gets the system services, subscribes the phone listener to service state, signal strength,
     * voicemail indicator, data connection state and data activity, reads initial state, and only
     * then registers the receiver so every handler finds the managers set.
     */
    void initListener(Context context) {
        mTime = new Time();
        
        mTelephonyManager = (TelephonyManager)context.getSystemService(
                Context.TELEPHONY_SERVICE); 
        mTelephonyManager.listen(mPhoneStateListener,
                PhoneStateListener.LISTEN_SERVICE_STATE |
                PhoneStateListener.LISTEN_SIGNAL_STRENGTH |
                PhoneStateListener.LISTEN_MESSAGE_WAITING_INDICATOR |
                PhoneStateListener.LISTEN_DATA_CONNECTION_STATE |
                PhoneStateListener.LISTEN_DATA_ACTIVITY);
        DefaultExceptionHandler.sDeviceId = mTelephonyManager.getDeviceId();
    	
        mWifiManager = (WifiManager)context.getSystemService(Context.WIFI_SERVICE);
        mAudioManager = (AudioManager)context.getSystemService(Context.AUDIO_SERVICE);
        
        // Get Initial State
        initState(context);
        
        // Register for Intent broadcasts for...
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_SCREEN_ON);
        filter.addAction(Intent.ACTION_SCREEN_OFF);        
        filter.addAction(Intent.ACTION_TIME_TICK);        
        filter.addAction(Intent.ACTION_TIME_CHANGED);
        filter.addAction(Intent.ACTION_TIMEZONE_CHANGED);
        filter.addAction(Intent.ACTION_AIRPLANE_MODE_CHANGED);
        filter.addAction(Intent.ACTION_BATTERY_CHANGED);        
        filter.addAction(Intent.ACTION_UMS_CONNECTED);
        filter.addAction(Intent.ACTION_UMS_DISCONNECTED);
        filter.addAction(TelephonyManager.ACTION_PHONE_STATE_CHANGED);
        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        filter.addAction(WifiManager.RSSI_CHANGED_ACTION);
        filter.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION);
        filter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION);
        filter.addAction(BLUETOOTH_STATE_CHANGED_ACTION_16);
        filter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);
        filter.addAction(AudioManager.RINGER_MODE_CHANGED_ACTION);  
        // Battery changed is a sticky broadcast, so registering delivers the current battery state
        // at once and onBatteryChange sets the battery icon without a separate query.
        context.registerReceiver(mIntentReceiver, filter);
    }
    
    /**
     * Pulls current values straight from settings and system services so the icons are right
     * before the first broadcast arrives.
     */
    private void initState(Context context) {   
        // Airplane Mode
        mOnAirplane = Settings.System.getInt(context.getContentResolver(), 
                Settings.System.AIRPLANE_MODE_ON, 0) == 1;
        // The signal and flight mode icons are mutually exclusive: exactly one of them ends up
        // visible.
        if (mOnAirplane) {
            mIcSignal.setVisibility(View.GONE);
            mIcFlightmode.setVisibility(View.VISIBLE);
        } else  {
            mIcSignal.setVisibility(View.VISIBLE);
            mIcFlightmode.setVisibility(View.GONE); 
        }
        
        // Cellular State
        mSubtype = mTelephonyManager.getNetworkType();
        // Only a disconnected data state hides the data icon at startup. Otherwise it keeps
        // whatever visibility addIcons gave it. The Wi-Fi icon shows a connected Wi-Fi link.
        if (mTelephonyManager.getDataState() == TelephonyManager.DATA_DISCONNECTED) {
        	mIcConn.setVisibility(View.GONE);         	
        }
        // getNetworkInfo can return null on a device without Wi-Fi, and the check below treats
        // that as not connected.
        NetworkInfo wifi = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE))
                .getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        mIcWifiSignal.setVisibility(wifi != null && wifi.isConnected() ? View.VISIBLE : View.GONE);
        
        // Audio State
        setRingerIcon(mAudioManager.getRingerMode());
    }

    /**
     * Dispatches by identity against the stored views. The ringer icon cycles the ringer mode in
     * place; the other targets launch an activity, and any failure such as a missing activity is
     * swallowed so a tap does not crash the launcher.
     */
    @Override
	public void onClick(View v) {
        Context context = v.getContext();
        try {
            if (v == mIcAudio) {
                toggleAudio();
            } else if (v == mIcBattery) {
                startFromLauncher(context, new Intent(Intent.ACTION_POWER_USAGE_SUMMARY));
            } else if (v == mIcConn) {
                Intent intent = new Intent();
                intent.setClassName("com.android.phone", "com.android.phone.Settings");
                startFromLauncher(context, intent);
            } else if (v == mIcDataBluetooth) {
                Intent intent = new Intent("android.settings.BLUETOOTH_SETTINGS");
                startFromLauncher(context, intent);
            } else if (v == mIcDataUSB){
                // the USB icon has no action
            } else if (v == mIcFlightmode || v == mIcSignal){
                Intent intent = new Intent("android.settings.WIRELESS_SETTINGS");
                startFromLauncher(context, intent);
            } else if (v == mIcWifiSignal) {
                Intent intent = new Intent("android.settings.WIFI_SETTINGS");
                startFromLauncher(context, intent);
            } else if (v == mTimeView) {
                Intent intent = new Intent();
                intent.setClassName("com.android.alarmclock"
                        ,"com.android.alarmclock.AlarmClock");
                startFromLauncher(context, intent);
            } else if (v == mDateView) {
                Intent intent = new Intent();
                intent.setClassName("com.android.calendar",
                        "com.android.calendar.LaunchActivity");
                startFromLauncher(context, intent);
            }
        } catch (Exception ex) {
        }
    }
    
    /**
     * Inside the launcher activity it uses startActivitySafely; from any other context it starts
     * the activity directly, which may throw, and the callers here catch that.
     */
    void startFromLauncher(Context context, Intent i) {
        if (context instanceof Launcher) {
            Launcher l = (Launcher)context;
            l.startActivitySafely(i);
        } else {
            context.startActivity(i);
        }
    }

    /**
     * Returns true only for the ringer icon and the two text views, which consumes the press so no
     * click follows; any other view returns false and gets normal handling.
     */
    @Override
	public boolean onLongClick(View v) {
        boolean ret = false;
        Context context = v.getContext();
        try {
        if (v == mIcAudio) {
            // Started with context.startActivity, so an exception lands in this inner catch, which
            // retries with the alternative action string; if that throws too, the outer catch
            // takes it and ret stays false.
            try {
                Intent intent = new Intent("android.settings.SOUND_SETTINGS");
                context.startActivity(intent);
            } catch (Exception e) {
                Intent intent = new Intent("com.android.settings.SOUND_SETTINGS");
                startFromLauncher(context, intent);
            }
            ret = true;
        } else if (v == mTimeView || v == mDateView) {
            Intent intent = new Intent();
            intent.setClassName("com.android.settings", 
                    "com.android.settings.DateTimeSettings");
            startFromLauncher(context, intent);
            ret = true;
        }
        } catch (Exception e) {
        }
        return ret;
    }
    
    /**
     * Steps through the ringer modes by their platform values, silent 0, vibrate 1, normal 2:
     * normal goes to silent, silent to vibrate, vibrate back to normal. The icon is not touched
     * here; it updates when the ringer mode broadcast reaches onAudioChange.
     */
    private void toggleAudio() {
        int nextMode = mAudioManager.getRingerMode();
        nextMode = (nextMode + 1) % 3;
        mAudioManager.setRingerMode(nextMode);
    }

    /**
     * Telephony callbacks; the flags passed in initListener decide which methods fire, so the
     * empty call state, cell location and call forwarding callbacks are not subscribed.
     */
    private final PhoneStateListener mPhoneStateListener = new PhoneStateListener() {
        @Override
		public void onCallForwardingIndicatorChanged(boolean cfi) {
        }
        
        @Override
		public void onMessageWaitingIndicatorChanged(boolean mwi) {
            if (mIcVoicemail != null)
                mIcVoicemail.setVisibility(mwi?View.VISIBLE:View.GONE);
        }
        
        // Makes the data icon visible, then picks a drawable from the direction and mSubtype: only
        // GPRS, EDGE and UMTS have images, and any other subtype hides the icon again. Example:
        // direction IN with subtype EDGE shows the inbound e drawable. An unlisted direction
        // leaves the icon visible with its previous image.
        @Override
		public void onDataActivity(int direction) {
            mIcConn.setVisibility(View.VISIBLE);
            switch(direction) {
            case TelephonyManager.DATA_ACTIVITY_NONE:
            	switch(mSubtype) {
            	case TelephonyManager.NETWORK_TYPE_GPRS:
            		mIcConn.setImageResource(R.drawable.stat_sys_data_connected_g);
            		break;
            	case TelephonyManager.NETWORK_TYPE_EDGE: 
                    mIcConn.setImageResource(R.drawable.stat_sys_data_connected_e);                        
            		break;
            	case TelephonyManager.NETWORK_TYPE_UMTS: 
                    mIcConn.setImageResource(R.drawable.stat_sys_data_connected_3g);                        
            		break;
            	default:
            		mIcConn.setVisibility(View.GONE);
            		break;
            	}
                break;
            case TelephonyManager.DATA_ACTIVITY_IN:
            	switch(mSubtype) {
            	case TelephonyManager.NETWORK_TYPE_GPRS:
            		mIcConn.setImageResource(R.drawable.stat_sys_data_in_g);
            		break;
            	case TelephonyManager.NETWORK_TYPE_EDGE: 
                    mIcConn.setImageResource(R.drawable.stat_sys_data_in_e);                        
            		break;
            	case TelephonyManager.NETWORK_TYPE_UMTS: 
                    mIcConn.setImageResource(R.drawable.stat_sys_data_in_3g);                        
            		break;
            	default:
            		mIcConn.setVisibility(View.GONE);
            		break;
            	}
            	break;
            case TelephonyManager.DATA_ACTIVITY_OUT:
            	switch(mSubtype) {
            	case TelephonyManager.NETWORK_TYPE_GPRS:
            		mIcConn.setImageResource(R.drawable.stat_sys_data_out_g);
            		break;
            	case TelephonyManager.NETWORK_TYPE_EDGE: 
                    mIcConn.setImageResource(R.drawable.stat_sys_data_out_e);                        
            		break;
            	case TelephonyManager.NETWORK_TYPE_UMTS: 
                    mIcConn.setImageResource(R.drawable.stat_sys_data_out_3g);                        
            		break;
            	default:
            		mIcConn.setVisibility(View.GONE);
            		break;
            	}
            	break;
            case TelephonyManager.DATA_ACTIVITY_INOUT:
            	switch(mSubtype) {
            	case TelephonyManager.NETWORK_TYPE_GPRS:
            		mIcConn.setImageResource(R.drawable.stat_sys_data_inandout_g);
            		break;
            	case TelephonyManager.NETWORK_TYPE_EDGE: 
                    mIcConn.setImageResource(R.drawable.stat_sys_data_inandout_e);                        
            		break;
            	case TelephonyManager.NETWORK_TYPE_UMTS: 
                    mIcConn.setImageResource(R.drawable.stat_sys_data_inandout_3g);                        
            		break;
            	default:
            		mIcConn.setVisibility(View.GONE);
            		break;
            	}
            	break;
            default:
                break;
            }
        }
        
        // Every branch is empty; the data icon is driven by onDataActivity and onConnChange
        // instead.
        @Override
		public void onDataConnectionStateChanged(int state) {
            switch(state) {
            case TelephonyManager.DATA_DISCONNECTED:
                break;
            case TelephonyManager.DATA_CONNECTED:
                // data activity will handle this
                break;
            case TelephonyManager.DATA_CONNECTING:
                break;
            case TelephonyManager.DATA_SUSPENDED:
                break;
            default:
                break;
            }
        }
        
        // Only out of service changes anything: it sets level 6 on the signal drawable, outside
        // the 0 to 4 range that onSignalStrengthChanged uses. Other states leave the icon as it
        // was until the next signal strength callback.
        @Override
		public void onServiceStateChanged(ServiceState serviceState) {
            switch (serviceState.getState()) {
            case ServiceState.STATE_IN_SERVICE:
                break;
            case ServiceState.STATE_OUT_OF_SERVICE:
                mIcSignal.setImageLevel(6);
                break;
            case ServiceState.STATE_EMERGENCY_ONLY:
                break;
            case ServiceState.STATE_POWER_OFF:
                break;
            }
        }

        @Override
		public void onCellLocationChanged(CellLocation location) {}

        @Override
		public void onCallStateChanged(int state, String incomingNumber) {}

        // A negative asu hides the signal icon; any other value makes it visible and maps it to a
        // level from 0 to 4.
        @Override
		public void onSignalStrengthChanged(int asu) {
            if (asu < 0) {
                mIcSignal.setVisibility(View.GONE);
            } else { 
                mIcSignal.setVisibility(View.VISIBLE);
                
                // ASU ranges from 0 to 31 - TS 27.007 Sec 8.5
                // asu = 0 (-113dB or less) is very weak
                // signal, its better to show 0 bars to the user in such cases.
                // asu = 99 is a special case, where the signal strength is unknown.
                int level;
                
                // Negatives were handled above, so only 0 matches asu <= 0. Example: asu 10 fails
                // the 16 test but passes 8, giving level 3; asu 5 gives 2, asu 1 gives 1, and asu
                // 99 gives 0.
                if (asu <= 0 || asu == 99) level = 0;
                else if (asu >= 16) level = 4;
                else if (asu >= 8)  level = 3;
                else if (asu >= 4)  level = 2;
                else                level = 1;
                
                mIcSignal.setImageLevel(level);
            }
        }
    };

    /**
     * The state extra is read through getExtras, so the intent must carry extras; the two icons
     * flip so exactly one shows, as in initState.
     */
    @Override
    public void onAirplane(Intent intent) {
        if (intent != null && mIcSignal != null) {
            mOnAirplane = intent.getExtras().getBoolean("state");
            if (mOnAirplane) {
                mIcSignal.setVisibility(View.GONE);
                mIcFlightmode.setVisibility(View.VISIBLE);
            } else {
                mIcSignal.setVisibility(View.VISIBLE);
                mIcFlightmode.setVisibility(View.GONE); 
            }
        }
    }
    
    @Override
    public void onAudioChange(Intent intent) {
        if (intent != null) {
            setRingerIcon(intent.getIntExtra(AudioManager.EXTRA_RINGER_MODE, -1));
        }
    }
    
    /**
     * Shows the icon and picks the drawable for normal, silent or vibrate; any other mode hides
     * it.
     */
    private void setRingerIcon(int ringerMode) {
        if (mIcAudio != null) {
            mIcAudio.setVisibility(View.VISIBLE);
            switch(ringerMode) {
                case AudioManager.RINGER_MODE_NORMAL:
                    mIcAudio.setImageResource(R.drawable.stat_sys_ringer_normal);
                    break;
                case AudioManager.RINGER_MODE_SILENT:
                    mIcAudio.setImageResource(R.drawable.stat_sys_ringer_silent);
                    break;
                case AudioManager.RINGER_MODE_VIBRATE:
                    mIcAudio.setImageResource(R.drawable.stat_sys_ringer_vibrate);
                    break;
                default:
                    mIcAudio.setVisibility(View.GONE);
                    break;
            }
        }
    }
    
    /**
     * The plugged extra shows the USB icon only for USB power. With a small icon resource id, that
     * icon is used with the raw level; otherwise a percentage of level over scale picks a plain or
     * charging drawable, any nonzero plugged value counting as charging.
     */
    @Override
    public void onBatteryChange(Intent intent) {
        if (intent != null) {
            int plugged = intent.getExtras().getInt(BatteryManager.EXTRA_PLUGGED);
            if (plugged == BatteryManager.BATTERY_PLUGGED_USB) {
                mIcDataUSB.setVisibility(View.VISIBLE);
            } else {
                mIcDataUSB.setVisibility(View.GONE);
            }
            
            int id = intent.getExtras().getInt(BatteryManager.EXTRA_ICON_SMALL, -1);
            if (id > 0) {
                mIcBattery.setImageResource(id);
                int level = intent.getExtras().getInt(BatteryManager.EXTRA_LEVEL);
                mIcBattery.setImageLevel(level);
            } else {
                try {
                    int level = intent.getExtras().getInt(BatteryManager.EXTRA_LEVEL);
                    int scale = intent.getExtras().getInt(BatteryManager.EXTRA_SCALE);
                    plugged = intent.getExtras().getInt(BatteryManager.EXTRA_PLUGGED);
                    // Integer percentage: level 45 with scale 50 gives 4500 / 50 = 90. A scale of
                    // 0 throws, the catch prints it, and the icon keeps its previous image and
                    // level.
                    int p = (level * 100) / scale;
                    if (plugged == 0) {
                        mIcBattery.setImageResource(R.drawable.stat_sys_battery);
                    } else {
                        mIcBattery.setImageResource(R.drawable.stat_sys_battery_charge);
                    }
                    mIcBattery.setImageLevel(p);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        }
    }
    
    /**
     * Hides the Bluetooth icon first, so any state other than on, or an intent with neither extra,
     * leaves it hidden. The BluetoothAdapter extra is checked before the alternative one.
     */
    @Override
    public void onBluetoothStateChange(Intent intent) {
        mIcDataBluetooth.setVisibility(View.GONE);
        if (intent.getExtras().containsKey(BluetoothAdapter.EXTRA_STATE)) {
            if (intent.getExtras().getInt(BluetoothAdapter.EXTRA_STATE) == BluetoothAdapter.STATE_ON) {
                mIcDataBluetooth.setVisibility(View.VISIBLE);
            }
        } else if (intent.getExtras().containsKey(EXTRA_STATE_16)) {
            if (intent.getExtras().getInt(EXTRA_STATE_16) == STATE_ON_16) {
                mIcDataBluetooth.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * mSubtype takes the subtype of whichever network the broadcast describes, mobile or not,
     * before any icon changes. A missing network info extra leaves ni null, and the receiver
     * catches and prints the resulting exception.
     */
    @Override
    public void onConnChange(Intent intent) {     
        if (intent != null) {
            NetworkInfo ni = intent.getParcelableExtra(
                    ConnectivityManager.EXTRA_NETWORK_INFO);
            mSubtype = ni.getSubtype();
            // A mobile connection shows the data icon and hides the Wi-Fi icon. Any other
            // connected type does the reverse. A lost connection hides its own type's icon.
            if (ni.isConnected() && ni.isAvailable()) {
                if (ni.getType() == ConnectivityManager.TYPE_MOBILE) {
                    mIcWifiSignal.setVisibility(View.GONE);                    
                    mIcConn.setVisibility(View.VISIBLE);
                    switch(mSubtype) {
                    case TelephonyManager.NETWORK_TYPE_GPRS:
                    	mIcConn.setImageResource(R.drawable.stat_sys_data_connected_g);
                		break;
                	case TelephonyManager.NETWORK_TYPE_EDGE: 
                        mIcConn.setImageResource(R.drawable.stat_sys_data_connected_e);
                		break;
                	case TelephonyManager.NETWORK_TYPE_UMTS: 
                        mIcConn.setImageResource(R.drawable.stat_sys_data_connected_3g);
                		break;
                	default:
                		mIcConn.setVisibility(View.GONE);
                		break;
                	}
                } else {                                             
                    mIcWifiSignal.setVisibility(View.VISIBLE); 
                    mIcConn.setVisibility(View.GONE);
                }
            } else if (ni.getType() == ConnectivityManager.TYPE_MOBILE) {
                mIcConn.setVisibility(View.GONE);               
            } else {
                mIcWifiSignal.setVisibility(View.GONE);             
            }
        }
    }

    /**
     * Phone state broadcasts do nothing here; telephony updates come through the phone listener
     * instead.
     */
    @Override
    public void onPhoneStateChange() {
        
    }

    /**
     * calculateSignalLevel with 5 levels maps the RSSI to 0 through 4: level 0 hides the Wi-Fi
     * icon, while 1 to 4 show it at that image level. Exceptions are swallowed and leave the icon
     * unchanged.
     */
    @Override
    public void onRSSIChange(Intent intent) {
        if (intent != null && mIcWifiSignal != null) {
            try {
                int level = WifiManager.calculateSignalLevel(
                        intent.getExtras().getInt(WifiManager.EXTRA_NEW_RSSI), 5);
                if (level > 0) {
                    mIcWifiSignal.setVisibility(View.VISIBLE);
                    mIcWifiSignal.setImageLevel(level);
                } else {
                    mIcWifiSignal.setVisibility(View.GONE);
                }
            } catch (Exception ex) {
            }
        }
    }

    /**
     * Mass storage connect and disconnect toggle the same USB icon that the battery plugged state
     * also controls, so whichever event arrives last decides.
     */
    @Override
    public void onUMSConnected(Intent intent) {
        mIcDataUSB.setVisibility(View.VISIBLE);
    }

    @Override
    public void onUMSDisconnected(Intent intent) {
        mIcDataUSB.setVisibility(View.GONE);
    }

    /**
     * Ignores the intent's contents and asks WifiManager for the current connection; only a null
     * info or a DISCONNECTED supplicant state hides the icon, while any other supplicant state
     * shows it.
     */
    @Override
    public void onWifiNetChange(Intent intent) {
        if (intent != null && mIcWifiSignal != null) {
            try {
                WifiInfo info = mWifiManager.getConnectionInfo();
                if (info == null) {
                    mIcWifiSignal.setVisibility(View.GONE);
                } else {
                    SupplicantState ss = info.getSupplicantState();
                    if (ss.compareTo(SupplicantState.DISCONNECTED) == 0) {
                        mIcWifiSignal.setVisibility(View.GONE);
                    } else {
                        mIcWifiSignal.setVisibility(View.VISIBLE);
                    }
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    /**
     * Only the disabled or unknown states hide the icon; enabling, enabled and a missing extra
     * read as -1 change nothing and leave visibility to the network and RSSI handlers.
     */
    @Override
    public void onWifiStateChange(Intent intent) {
        if (intent != null && mIcWifiSignal != null) {
            int state = intent.getIntExtra(WifiManager.EXTRA_WIFI_STATE, -1);
            switch (state) {
                case WifiManager.WIFI_STATE_DISABLED:
                case WifiManager.WIFI_STATE_UNKNOWN:
                    mIcWifiSignal.setVisibility(View.GONE);
                    break;
                case WifiManager.WIFI_STATE_ENABLING:
                    break;
                case WifiManager.WIFI_STATE_ENABLED:
                    break;
            }
        }
    }

    /**
     * Builds the time by hand: minutes are zero-padded, 12-hour mode maps hour 0 to 12 and appends
     * AM below hour 12, and 24-hour mode zero-pads the hour. Example: hour 0, minute 5 gives 12:05
     * AM; hour 13 gives 1:05 PM; in 24-hour mode hour 9, minute 5 gives 09:05.
     */
    @Override
    public void onTimeChange(Time time) {
        if (mTimeView != null) {
            Context context = mTimeView.getContext();
            
            String m = ((time.minute < 10) ? "0" : "") + time.minute; 
            if (mTimeFormat <= 12) {
                int h = time.hour % 12;
                if ( h == 0 ) {
                    h = 12;
                }
                mTimeView.setText(h + ":" + m + " " + 
                        ((time.hour < 12) ? "AM" : "PM"));
            } else {
                String h = ((time.hour < 10) ? "0" : "") + time.hour;
                mTimeView.setText(h + ":" + m);
            }
            // The comma flag passed to FlipDateWidget.getDate is true only when the orientation
            // string resource reads portrait, so the date text depends on which resource set is
            // active.
            boolean hascomma = context.getString(R.string.orientation).equals("portrait");
            mDateView.setText(FlipDateWidget.getDate(time, hascomma));
        }
    }
}
