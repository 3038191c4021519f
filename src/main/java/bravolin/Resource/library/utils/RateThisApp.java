/*
 * Decides when to ask the user to rate the app, shows that prompt, and offers an exit
 * confirmation. onCreate counts launches and records the first launch time in a private
 * preferences file. showRateDialogIfNeeded reads both back and compares them with the static
 * Config, so onCreate must run on each launch for either threshold to be reached. stopRateDialog
 * sets an opt-out flag that suppresses the prompt for good. The static Callback, if one is set,
 * hears which button was pressed.
 */
package bravolin.Resource.library.utils;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.support.v7.app.AlertDialog;

public class RateThisApp {

    private static final String PREF_NAME = "RateThisApp";
    private static final String KEY_INSTALL_DATE = "rta_install_date";
    private static final String KEY_LAUNCH_TIMES = "rta_launch_times";
    private static final String KEY_OPT_OUT = "rta_opt_out";
    /**
     * Milliseconds in a day, 86,400,000; dividing by it truncates, so 47 hours counts as 1 day.
     */
    private static final long DAY_MILLIS = 24L * 60 * 60 * 1000;

    /**
     * Thresholds used until init replaces them: 7 days or 10 launches. Config and callback are
     * process-wide statics, so every caller shares them.
     */
    private static Config config = new Config(7, 10);
    private static Callback callback;

    public static void init(Config config) {
        RateThisApp.config = config;
    }

    public static void setCallback(Callback callback) {
        RateThisApp.callback = callback;
    }

    private static SharedPreferences getPreferences(Context context) {
        return context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }

    public static void onCreate(Context context) {
        SharedPreferences pref = getPreferences(context);
        SharedPreferences.Editor editor = pref.edit();
        // A stored 0 means no launch has been recorded yet, so the install time is written only on
        // the first call and kept afterwards.
        if (pref.getLong(KEY_INSTALL_DATE, 0) == 0) {
            editor.putLong(KEY_INSTALL_DATE, System.currentTimeMillis());
        }
        editor.putInt(KEY_LAUNCH_TIMES, pref.getInt(KEY_LAUNCH_TIMES, 0) + 1);
        // commit writes synchronously, so a showRateDialogIfNeeded call right after it sees the
        // new count.
        editor.commit();
    }

    public static boolean showRateDialogIfNeeded(final Activity activity) {
        SharedPreferences pref = getPreferences(activity);
        // With no stored install date, the default is the current time, which gives 0 days.
        // Example: an install 3 days ago gives 259,200,000 / 86,400,000 = 3.
        long days = (System.currentTimeMillis() - pref.getLong(KEY_INSTALL_DATE, System.currentTimeMillis())) / DAY_MILLIS;
        // The prompt is due when the user has not opted out and either threshold is met. With the
        // default 7 days and 10 launches, a 3rd launch on day 2 returns false, while a 10th launch
        // on day 0 shows the dialog.
        if (pref.getBoolean(KEY_OPT_OUT, false)
                || (pref.getInt(KEY_LAUNCH_TIMES, 0) < config.launchTimes && days < config.installDays)) {
            return false;
        }
        new AlertDialog.Builder(activity)
                .setTitle("Rate this app")
                .setMessage("If you enjoy this app, please take a moment to rate it.")
                .setPositiveButton("Rate now", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Opens the store page for this app's own package; nothing here sets the
                        // opt-out flag.
                        activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(BravolinConst.PLAY_STORE_URL + activity.getPackageName())));
                        if (callback != null) {
                            callback.onYesClicked();
                        }
                    }
                })
                .setNegativeButton("No, thanks", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (callback != null) {
                            callback.onNoClicked();
                        }
                    }
                })
                .setNeutralButton("Later", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (callback != null) {
                            callback.onCancelClicked();
                        }
                    }
                })
                .show();
        return true;
    }

    public static void stopRateDialog(Context context) {
        getPreferences(context).edit().putBoolean(KEY_OPT_OUT, true).commit();
    }

    /**
     * Uses the caller's builder, so its settings carry over. Yes finishes the activity, and No,
     * having no listener, only dismisses the dialog.
     */
    public static void showExitDialog(final Activity activity, AlertDialog.Builder builder) {
        builder.setMessage("Do you want to exit?")
                .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        activity.finish();
                    }
                })
                .setNegativeButton("No", null)
                .show();
    }

    /**
     * Either threshold alone makes the prompt due; the outer class reads these private fields
     * directly.
     */
    public static class Config {
        private final int installDays;
        private final int launchTimes;

        public Config(int installDays, int launchTimes) {
            this.installDays = installDays;
            this.launchTimes = launchTimes;
        }
    }

    public interface Callback {
        void onYesClicked();

        void onNoClicked();

        void onCancelClicked();
    }
}
