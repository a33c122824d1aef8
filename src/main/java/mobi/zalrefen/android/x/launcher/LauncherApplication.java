/*
 * Installs the crash handler once per process when the application starts, and offers static
 * checks of the device code name and the SDK level.
 */
package mobi.zalrefen.android.x.launcher;

import android.app.Application;
import android.os.Build;

import mobi.zalrefen.android.x.launcher.side.DefaultExceptionHandler;

public class LauncherApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        // Crash reports go through DefaultExceptionHandler, which then hands on to the old handler.
        Thread.setDefaultUncaughtExceptionHandler(
                new DefaultExceptionHandler(Thread.getDefaultUncaughtExceptionHandler()));
    }

    /**
     * Compares Build.DEVICE exactly, so only devices reporting that code name match.
     */
    public static boolean isSholes() {
        return "sholes".equals(Build.DEVICE);
    }

    public static boolean isDream() {
        return "dream".equals(Build.DEVICE);
    }

    /**
     * True on Android 2.0 (SDK 5) or newer.
     */
    public static boolean over2() {
        // Reads the API level of the platform the app is running on, not the one it was built
        // against.
        return Build.VERSION.SDK_INT >= 5;
    }
}
