/*
 * Callback contract for device status broadcasts: airplane, audio, battery, Bluetooth, phone
 * state, Wi-Fi network, state and signal, connectivity, time, and UMS connect and disconnect.
 * onPhoneStateChange receives no argument, onTimeChange receives a Time, and every other callback
 * receives the triggering Intent.
 */
package mobi.zalrefen.android.x.launcher.power;

import android.content.Intent;
import android.text.format.Time;

public interface StatusListener {
    /**
     * Bluetooth constants come in two sets, suffixed _16 and _20; a handler should compare an
     * action, extra and on value only with constants of the same suffix.
     */
    public static final String BLUETOOTH_STATE_CHANGED_ACTION_16 = "android.bluetooth.intent.action.BLUETOOTH_STATE_CHANGED";
    public static final String BLUETOOTH_STATE_CHANGED_ACTION_20 = "android.bluetooth.adapter.action.STATE_CHANGED";
    public static final String EXTRA_STATE_16 = "android.bluetooth.intent.BLUETOOTH_STATE";
    public static final String EXTRA_STATE_20 = "android.bluetooth.adapter.extra.STATE";
    public static final int STATE_ON_16 = 2;
    public static final int STATE_ON_20 = 0xc;

    public void onAirplane(Intent intent);
    public void onAudioChange(Intent intent);
    public void onBatteryChange(Intent intent);
    public void onBluetoothStateChange(Intent intent);
    public void onPhoneStateChange();
    public void onWifiNetChange(Intent intent);
    public void onWifiStateChange(Intent intent);
    public void onRSSIChange(Intent intent);
    public void onConnChange(Intent intent);
    public void onTimeChange(Time time);
    public void onUMSConnected(Intent intent);
    public void onUMSDisconnected(Intent intent);
}
