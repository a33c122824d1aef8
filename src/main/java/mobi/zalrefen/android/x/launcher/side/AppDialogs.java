/*
 * Builds and caches the launcher's terms, support and updates dialogs, each showing text read from
 * a raw resource. Each getter returns its static cached dialog, rebuilding it when none exists or
 * when it was built with a different Context object. Accepting the terms stores acceptance and the
 * analytics choice, then calls firstTimeQuickStart, which shows the support dialog once; the
 * support dialog can in turn open the updates dialog. clearAll dismisses and drops the support,
 * terms-content and terms dialogs, so the next getter call recreates them.
 */
package mobi.zalrefen.android.x.launcher.side;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

import mobi.zalrefen.android.x.launcher.Launcher;
import mobi.zalrefen.android.x.launcher.R;

public final class AppDialogs {
  /**
   * Static caches, replaced by the create methods; each keeps the Context it was built with until
   * it is rebuilt or cleared.
   */
  static AlertDialog sTermsDialog;
  static AlertDialog sTermsContentDialog;
  static AlertDialog sSupportDialog;
  static AlertDialog sUpdatesDialog;
  
  static final String PREFS_FIRSTTIME_QS = "Launcher.firstime_qs";

  public static AlertDialog getTermsDialog(Context context) {
	  // Contexts are compared by reference, so the dialog is rebuilt for the caller's current
	  // context.
	  if((sTermsDialog==null)||(sTermsDialog.getContext()!=context))
		  createTermsDialog(context);
	  return sTermsDialog;
  }

  private static void createTermsDialog(Context context) {
    LayoutInflater factory = LayoutInflater.from(context);
    // Captured by the button listeners, which run after this method has returned.
    final Context host = context;
    View childView = factory.inflate(R.layout.alert_dialog_terms, null);
    final CheckBox joinCheck = (CheckBox)childView.findViewById(R.id.check_analytics);
    TextView text = (TextView)childView.findViewById(R.id.terms_text);
    // Terms text is shown as plain text here, while the support and updates texts go through
    // Html.fromHtml.
    text.setText(getText(context, R.raw.terms));

    sTermsDialog = new AlertDialog.Builder(context)
        .setTitle(R.string.terms_of_use)
        .setView(childView)
        .setPositiveButton(R.string.accept, new DialogInterface.OnClickListener() {
            // The analytics checkbox is read when the button is tapped, not when the dialog is
            // built; acceptance, terms version and analytics choice are each committed separately
            // before the quick start runs.
            public void onClick(DialogInterface dialog, int whichButton) {
                final SharedPreferences terms = host.getSharedPreferences("terms", Context.MODE_PRIVATE);
                terms.edit().putBoolean("terms_accepted", true).commit();
                terms.edit().putString("terms_accepted_version", host.getString(R.string.terms_version)).commit();
                PreferenceManager.getDefaultSharedPreferences(host).edit().putBoolean(host.getString(R.string.key_user_analytics), joinCheck.isChecked()).commit();

                AppDialogs.firstTimeQuickStart(host);

            }
        })
        .setNegativeButton(R.string.decline, new DialogInterface.OnClickListener() {
            // Opens the system uninstall screen for this app's own package; nothing is stored on
            // decline.
            public void onClick(DialogInterface dialog, int whichButton) {
                Uri packageURI = Uri.fromParts("package", host.getPackageName(), null);
                Intent uninstallIntent = new Intent(Intent.ACTION_DELETE, packageURI);
                host.startActivity(uninstallIntent);
            }
        })
        .create();
  }

  public static AlertDialog getTermsContentDialog(Context context) {
	  if((sTermsContentDialog==null)||(sTermsContentDialog.getContext()!=context))
		  createTermsContentDialog(context);
	  return sTermsContentDialog;
  }
  
  private static void createTermsContentDialog(Context context) {
    LayoutInflater factory = LayoutInflater.from(context);
    final View childView = factory.inflate(R.layout.alert_dialog_info, null);
    TextView text = (TextView)childView.findViewById(R.id.terms_text);
    text.setText(getText(context, R.raw.terms));
    
    sTermsContentDialog = new AlertDialog.Builder(context)
        .setTitle(R.string.terms_of_use)
        .setView(childView)
        .setNegativeButton(android.R.string.ok, null)
        .create();
  }
  
  /**
   * Unlike the other dialogs, this one is built fresh on each call and never cached; a null
   * listener leaves that button only closing the dialog, and the neutral label is a literal string
   * rather than a resource.
   */
  public static AlertDialog createDontRemindDialog(Context context,
          int title,
          int message,
          DialogInterface.OnClickListener oklistener,
          DialogInterface.OnClickListener dontlistener,
          DialogInterface.OnClickListener cancellistener) {


	  return new AlertDialog.Builder(context)
                  .setTitle(title)
                  .setMessage(message)
                  .setNeutralButton("I Know", dontlistener)
                  .setPositiveButton(android.R.string.ok, oklistener)
                  .setNegativeButton(android.R.string.cancel, cancellistener)
                  .create();
  }

  public static AlertDialog getSupportDialog(Context context) {
	  if((sSupportDialog==null)||(sSupportDialog.getContext()!=context))
		  createSupportDialog(context);
	  return sSupportDialog;
  }
  
  private static void createSupportDialog(Context context) {
    LayoutInflater factory = LayoutInflater.from(context);
    final Context host = context;
    View childView = factory.inflate(R.layout.alert_dialog_info, null);
    TextView text = (TextView)childView.findViewById(R.id.terms_text);
    text.setText(Html.fromHtml(getText(context, R.raw.quick_start)));

    sSupportDialog = new AlertDialog.Builder(context)
        .setTitle(R.string.support_title)
        .setView(childView)
        .setPositiveButton(R.string.website, new DialogInterface.OnClickListener() {
            @Override
			public void onClick(DialogInterface dialog, int whichButton) {
                // The site address comes from a string resource and is opened with ACTION_VIEW.
                host.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(host.getString(R.string.hpp_site_address))));
            }
        })
        .setNeutralButton(R.string.update_title, new DialogInterface.OnClickListener() {
            @Override
			public void onClick(DialogInterface dialog, int whichButton) {
                // Goes through the cached getter with the same host, so repeated taps reuse one
                // updates dialog.
                AppDialogs.getUpdatesDialog(host).show();
            }
        })        
        .setNegativeButton(R.string.close, null)
        .create();
  }

  public static AlertDialog getUpdatesDialog(Context context) {
	  if((sUpdatesDialog==null)||(sUpdatesDialog.getContext()!=context))
		  createUpdatesDialog(context);
	  return sUpdatesDialog;
  }
  
  private static void createUpdatesDialog(Context context) {
    LayoutInflater factory = LayoutInflater.from(context);
    final Context host = context;
    View childView = factory.inflate(R.layout.alert_dialog_info, null);
    TextView text = (TextView)childView.findViewById(R.id.terms_text);
    text.setText(Html.fromHtml(getText(context, R.raw.updates)));

    sUpdatesDialog = new AlertDialog.Builder(context)
        .setTitle(R.string.update_title)
        .setView(childView)
        .setPositiveButton(R.string.hpp_news, new DialogInterface.OnClickListener() {
            @Override
			public void onClick(DialogInterface dialog, int whichButton) {
                host.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(host.getString(R.string.hpp_news_address))));
            }
        })
        .setNegativeButton(R.string.close, null)
        .create();  
  }

  /**
   * Reads the whole raw resource into memory in 1024-byte chunks and decodes it with the platform
   * default charset; if reading fails it prints the stack trace and returns null.
   */
  public static String getText(Context context, int id) {
      String text = null;
      try {
          Resources res = context.getResources();
          InputStream in = res.openRawResource(id);
          ByteArrayOutputStream out = new ByteArrayOutputStream();
          byte[] b = new byte[1024];
          int n;
          while ((n = in.read(b)) != -1) {
              out.write(b, 0, n);
          }
          text = new String(out.toByteArray());
          in.close();
      } catch (IOException e) {
          e.printStackTrace();
      }

      return text;
  }
  
  /**
   * Returns true only while the flag is unset in the default preferences. The support dialog is
   * shown and the flag is then cleared, so later calls return false and show nothing; the current
   * version code is also stored as installed_version.
   */
  public static boolean firstTimeQuickStart(Context context) {
    final SharedPreferences defaultPrefs = PreferenceManager.getDefaultSharedPreferences(context);
    final boolean firstTime = defaultPrefs.getBoolean(PREFS_FIRSTTIME_QS, true);
    if(firstTime){
      AppDialogs.getSupportDialog(context).show();
      defaultPrefs.edit().putBoolean(PREFS_FIRSTTIME_QS, false).commit();
      defaultPrefs.edit().putInt("installed_version", Launcher.getVersionCode(context)).commit();
    }
    return firstTime;
  }
  
  /**
   * Each dialog is dismissed before its reference is dropped, so a showing dialog does not stay on
   * screen after its cache entry is gone.
   */
  public static void clearAll() {
    if (sSupportDialog != null) {
      sSupportDialog.dismiss();
      sSupportDialog = null;
    }
    if (sTermsContentDialog != null) {
      sTermsContentDialog.dismiss();
      sTermsContentDialog = null;
    }
    if (sTermsDialog != null) {
      sTermsDialog.dismiss();
      sTermsDialog = null;
    }
  }
  
}
