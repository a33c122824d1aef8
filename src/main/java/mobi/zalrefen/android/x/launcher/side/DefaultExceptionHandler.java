/*
 * Uncaught-exception handler that sends a crash report to Flurry and then passes the exception on
 * to the handler it wraps. The report holds device fields, the message, and the full and filtered
 * stack traces of the exception and of its cause. Filtering through getRelatedLines keeps the
 * first line plus lines mentioning mobi.zalrefen. reportFlurryError sends the same filtered error
 * for exceptions that were caught.
 */
package mobi.zalrefen.android.x.launcher.side;

import android.os.Build;
import android.util.Log;

import com.flurry.android.FlurryAgent;

import java.util.HashMap;
import java.util.Map;

public class DefaultExceptionHandler implements Thread.UncaughtExceptionHandler {
	
	/**
	 * Shared by every call; each report overwrites the same keys, so the map holds only the latest
	 * crash.
	 */
	static final Map<String, String> deviceInfo = new HashMap<String, String>();
	public Thread.UncaughtExceptionHandler defaultExceptionHandler;
	/**
	 * Never assigned in this class; it is reported as the device id entry and stays null unless
	 * set elsewhere.
	 */
	public static String sDeviceId;
	
	// constructor
	public DefaultExceptionHandler(Thread.UncaughtExceptionHandler pDefaultExceptionHandler)
	{
		defaultExceptionHandler = pDefaultExceptionHandler;
	}

	// report the crash to Flurry, then pass it on to the previous handler
	@Override
	public void uncaughtException(Thread t, Throwable e)
	{
		// Reporting is wrapped so that a failure inside it still lets the previous handler run
		// below.
		try
		{
			final String trace = Log.getStackTraceString(e);
			final String cause = Log.getStackTraceString(e.getCause());
			final String rtrace = getRelatedLines(trace);
			final String rcause = getRelatedLines(cause);
			deviceInfo.put("device", Build.DEVICE);
			deviceInfo.put("device id", sDeviceId);
			deviceInfo.put("model", Build.MODEL);
			deviceInfo.put("version_sdk", Build.VERSION.SDK);
			deviceInfo.put("message", e.getMessage());
			deviceInfo.put("trace", trace);
			deviceInfo.put("related trace", rtrace);
			deviceInfo.put("cause", cause);
			deviceInfo.put("related cause", rcause);
			FlurryAgent.onEvent("uncaught error", deviceInfo);
			FlurryAgent.onError(e.getMessage(), rtrace, rcause);
        }
		catch(Exception ex)
		{
			ex.printStackTrace();
		}
		
		// With no previous handler, the exception stops here once it has been reported.
		if(defaultExceptionHandler!=null){
		    defaultExceptionHandler.uncaughtException(t, e);
		}
	}

	/**
	 * Keeps the first line plus every line containing "mobi.zalrefen". For example, "Ex\n at
	 * mobi.zalrefen.A\n at android.B" gives "Ex\n at mobi.zalrefen.A\n". Null, empty or
	 * single-line input gives "".
	 */
	static String getRelatedLines(final String trace){
	    String result = "";
	    if(trace!=null&&trace.length()>0){
	      final String[] tlines = trace.split("\n");
	      if(tlines.length>1){
	        result += tlines[0]+"\n";
	        final int len = tlines.length;
	        for(int i=1;i<len;i++){
	            if(tlines[i].contains("mobi.zalrefen")) result += tlines[i]+"\n";
	        }
	      }
	    }
	    return result;
	}
	
	/**
	 * Ignores a null throwable and swallows any failure while reporting, so callers inside catch
	 * blocks get no second exception from it.
	 */
	public static void reportFlurryError(final Throwable e) {
	    try{
	      if(e!=null) FlurryAgent.onError(e.getMessage(), getRelatedLines(Log.getStackTraceString(e)),
	          getRelatedLines(Log.getStackTraceString(e.getCause())));
	    } catch(Exception ex){
	    }
	}

}
