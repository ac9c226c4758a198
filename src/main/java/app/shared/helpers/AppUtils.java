/*
 * Static helpers shared across the app, grouped loosely by job: syncing the installed-app
 * catalogue into AppsInfoManager, its cache and per-app notification channels; package, component
 * and allowlist lookups; theme, colour, drawable and shape helpers for Material views; grid sizing
 * from screen size; UTC calendar and month-name conversions; a binary patch applier; animation
 * helpers; and sign-in and error display over Volley. applyPatch is the entry point of the patch
 * code and calls copyPatchSegment and copyBytes for each opcode, passing one shared 16 KB scratch
 * buffer. The lazily built allowlist and keyword list live in public static fields, so whatever
 * they hold after the first call is what every later caller sees. Several helpers also read the
 * AppsInfoManager, AppConfig and ActivityHolder singletons rather than taking that state as
 * parameters.
 */
package app.shared.helpers;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.ComponentInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.provider.MediaStore;
import android.provider.Settings;
import android.util.Base64;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewAnimationUtils;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.WindowManager;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.appcompat.widget.TintTypedArray;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.content.res.AppCompatResources;
import androidx.core.graphics.ColorUtils;
import androidx.fragment.app.FragmentActivity;
import com.google.android.material.circularreveal.CircularRevealWidget;
import com.google.android.material.shape.CornerTreatment;
import com.google.android.material.shape.CutCornerTreatment;
import com.google.android.material.shape.MaterialShapeDrawable;
import com.google.android.material.shape.RoundedCornerTreatment;
import com.google.gson.Gson;
import app.keyboard.ActivityLayoutWatcher;
import app.keyboard.KeyboardHost;
import app.keyboard.KeyboardVisibilityListener;
import app.keyboard.LayoutListenerRegistration;
import app.dialogs.PasswordDialog;
import app.info.AppSummary;
import app.info.AppInfoViewModel;
import app.info.AppInfo;
import app.launcher.AppsInfoCacheManager;
import app.launcher.AppsInfoManager;
import app.widget.RecentAppComparator;
import app.network.JsonStringRequest;
import app.network.LoginResponseListener;
import app.network.LoginErrorListener2;
import app.network.VolleyManager;
import app.unlock.AppUsageRecord;
import app.unlock.UsageQuery;
import app.focus.AppConfig;
import app.focus.DisplayUtils;
import app.focus.ActivityHolder;
import app.focus.DateUtils;
import app.calendar.DayLabel;
import app.notification.NotificationHelper;

import com.callaza.R;
import com.callaza.activities.settings.SettingsActivity;
import com.callaza.app_blocker.BlockAppsService;

import java.io.BufferedInputStream;
import java.io.DataInputStream;
import java.io.EOFException;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Objects;
import java.util.TimeZone;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Executor;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Every member is static and the class has no instance state; its only mutable state is the public
 * static fields below, shared by the whole process.
 */
public final class AppUtils {

    /**
     * Filled on the first call to getAllowedPackages and returned as-is afterwards; each value put
     * is "true", so only key membership carries meaning, and setting the field back to null makes
     * the next call rebuild it.
     */
    public static HashMap<String,String> systemAllowlist;
    /**
     * Built on the first call to getSocialKeywords; all entries are lowercase, which
     * containsSocialKeyword relies on because it lowercases only the tested string.
     */
    public static ArrayList<String> socialAppKeywords;
    public static boolean usbKeyJustRemoved;

    /**
     * Accepts exactly 2, 3 and 7; every value accepted here is also accepted by
     * isSecondaryCategory.
     */
    public static boolean isPrimaryCategory(int category) {
        return category == 2 ||
                category == 7 ||
                category == 3;
    }

    /**
     * Accepts 1, 2, 3 and 7, which is the primary set plus 1.
     */
    public static boolean isSecondaryCategory(int category) {
        return category == 1 ||
                category == 7 ||
                category == 2 ||
                category == 3;
    }

    /**
     * Accepts 4, 5 and 6, a set disjoint from both the primary and the secondary sets.
     */
    public static boolean isTertiaryCategory(int category) {
        return category == 5 ||
                category == 6 ||
                category == 4;
    }

    /**
     * Checked rule by rule: from 5 or 4 any different target passes, from 6 any target except 6
     * and 5, from 3 only 1, 2, 7 or 8, from 2 only 1 or 8, and every other source (for example 1,
     * 7 or 8) is rejected. The relation is not symmetric: 3 to 2 passes while 2 to 3 fails, and 6
     * to 4 passes while 6 to 5 fails.
     */
    public static boolean isCompatibleTransition(int from, int to) {
        if (from == 5 && to != 5) {
            return true;
        }
        if (from == 6 && to != 6 &&
                to != 5) {
            return true;
        }
        if (from == 4 && to != 4) {
            return true;
        }
        if (from == 3 && (to == 2
                || to == 7 || to == 1
                || to == 8)) {
            return true;
        }
        return from == 2 && (to == 1
                || to == 8);
    }

    /**
     * Returns the package of the first activity the PackageManager resolves for the intent.
     * MATCH_DEFAULT_ONLY keeps only activities that accept CATEGORY_DEFAULT, and when nothing
     * resolves the result is an empty string, not null.
     */
    public static String getDefaultPackageForIntent(Intent intent, Context context) {
        PackageManager packageManager = context.getPackageManager();
        List<ResolveInfo> activities = packageManager.queryIntentActivities(intent,
                PackageManager.MATCH_DEFAULT_ONLY);
        if (activities.isEmpty()) {
            return "";
        }

        return activities.get(0).activityInfo.packageName;
    }

    /**
     * A null list makes this a no-op. Otherwise it runs four steps in order: register every app in
     * AppsInfoManager, write the list to the cache, create a notification channel per app, then
     * delete the channels of apps the manager has no icon for and remove those apps from the view
     * model. The icon check runs after registration, so it reflects the manager's state after this
     * call's inserts.
     */
    public static void updateNotificationChannels(List<AppInfo> appInfoList,
                                                  Context context,
                                                  AppInfoViewModel viewModel) {

        if (appInfoList != null) {
            // Insert apps into AppsInfoManager's HashMap
            AppsInfoManager appsInfoManager = AppsInfoManager.getInstance();
            // The map is keyed by package name, so when the list holds two entries for one
            // package, the later entry replaces the earlier one.
            for (AppInfo appInfo : new ArrayList<>(appInfoList)) {
                appsInfoManager.appInfos.remove(appInfo.packageName);
                appsInfoManager.appInfos.put(appInfo.packageName, appInfo);
            }
            // Cache the apps
            if (context != null) {
                AppsInfoCacheManager.getInstance(context).storeAppInfo(appInfoList, context);
            }

            // Collect the apps that have no icon
            ArrayList<AppInfo> newApps = new ArrayList<>();
            // Apps whose icon lookup returns null are collected here; they still get a channel in
            // the next loop and then lose it again in the loop after.
            for (AppInfo appInfo : appInfoList) {
                if (AppsInfoManager.getInstance().getIcon(appInfo.packageName) == null)
                    newApps.add(appInfo);
            }

            // Create a notification channel for every app
            if (context != null) {
                for (AppInfo appInfo : appInfoList) {
                    NotificationHelper helper = NotificationHelper.getInstance(context);
                    String description = context.getString(R.string.missed_notifications_of) +
                            " " + appInfo.label;
                    // Channels are created only on API 24 and above; on older devices this loop
                    // builds the description and does nothing else.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        helper.createChannel(appInfo.label,
                                description,
                                NotificationManager.IMPORTANCE_LOW);
                    }
                }
            }

            for (AppInfo appInfo : newApps) {
                NotificationHelper helper = NotificationHelper.getInstance(context);
                // deleteNotificationChannel exists only from API 26, and it is given the label,
                // the same string passed first to createChannel above.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    helper.notificationManager.deleteNotificationChannel(appInfo.label);
                }
            }

            if (viewModel != null) viewModel.deleteAppInfo(newApps);
        }
    }

    /**
     * Matches by substring on the lowercased input, so any package or label that contains a
     * keyword anywhere counts; for example "my.chessclock" matches "chess". A null argument throws
     * a NullPointerException.
     */
    public static boolean containsSocialKeyword(String str) {
        for (String keyword : getSocialKeywords()) {
            if (str.toLowerCase().contains(keyword)) {
                return true;
            }
        }
        return false;
    }

    public static ArrayList<String> getSocialKeywords() {
        // Built only once; later calls return the same list instance, so changes a caller makes to
        // the returned list persist for everyone.
        if (socialAppKeywords == null) {
            socialAppKeywords = new ArrayList<>();
            socialAppKeywords.add("facebook");
            socialAppKeywords.add("instagram");
            socialAppKeywords.add("youtube");
            socialAppKeywords.add("tiktok");
            socialAppKeywords.add("zhiliaoapp");
            socialAppKeywords.add("snapchat");
            socialAppKeywords.add("twitter");
            socialAppKeywords.add("pinterest");
            socialAppKeywords.add("reddit");
            socialAppKeywords.add("chrome");
            socialAppKeywords.add("whatsapp");
            socialAppKeywords.add("telegram");
            socialAppKeywords.add("wire");
            socialAppKeywords.add("signal");
            socialAppKeywords.add("slack");
            socialAppKeywords.add("tinder");
            socialAppKeywords.add("grindr");
            socialAppKeywords.add("tastebuds");
            socialAppKeywords.add("bumble");
            socialAppKeywords.add("happn");
            socialAppKeywords.add("rovio");
            socialAppKeywords.add("ballz");
            socialAppKeywords.add("com.king");
            socialAppKeywords.add("zynga");
            socialAppKeywords.add("playrix");
            socialAppKeywords.add("chess");
        }
        return socialAppKeywords;
    }

    /**
     * Forces the component into the enabled state unless it already is. An explicit ENABLED
     * setting returns at once and an explicit DISABLED setting is overridden. For the default
     * state the manifest is consulted, and the component is enabled only when the manifest entry
     * is missing or disabled. The setting is written with DONT_KILL_APP, so the owning process
     * keeps running.
     */
    public static void ensureComponentEnabled(PackageManager pm, ComponentName comp, int flags) {
        switch (pm.getComponentEnabledSetting(comp)) {
            case PackageManager.COMPONENT_ENABLED_STATE_ENABLED:
                return;
            case PackageManager.COMPONENT_ENABLED_STATE_DISABLED:
                break;
            default:
                // Leave the component alone when the manifest already enables it
                String packageName = comp.getPackageName();
                String className = comp.getClassName();
                // Without this flag getPackageInfo leaves manifest-disabled components out of the
                // arrays, and such a component would then look missing instead of disabled. The
                // caller's flags still decide which arrays are filled; arrays that were not
                // requested come back null and are skipped below.
                flags |= PackageManager.GET_DISABLED_COMPONENTS;
                try {
                    PackageInfo packageInfo = pm.getPackageInfo(packageName, flags);
                    ComponentInfo componentInfo = null;
                    ComponentInfo[][] infos = new ComponentInfo[][]{
                            packageInfo.activities,
                            packageInfo.services,
                            packageInfo.providers};

                    // Searches activities, then services, then providers, and stops at the first
                    // component whose class name matches; receivers are not among the arrays
                    // searched.
                    for (ComponentInfo[] m : infos) {
                        if (m == null) {
                            continue;
                        }
                        for (ComponentInfo c : m) {
                            if (c.name.equals(className)) {
                                componentInfo = c;
                                break;
                            }
                        }
                        if (componentInfo != null) {
                            break;
                        }
                    }
                    // A default state whose manifest entry is enabled is already effectively
                    // enabled, so nothing is written.
                    if (componentInfo != null && componentInfo.isEnabled()) {
                        return;
                    }
                } catch (PackageManager.NameNotFoundException ignored) {
                }
        }
        // Reached for an explicit DISABLED state, and for the default state when the package or
        // component is not found or the manifest disables it.
        pm.setComponentEnabledSetting(
                comp,
                PackageManager.COMPONENT_ENABLED_STATE_ENABLED,
                PackageManager.DONT_KILL_APP);
    }

    /**
     * Falls back to "Unknown" when the package is not installed, because NameNotFoundException is
     * swallowed and appInfo stays null.
     */
    public static String getAppLabel(Context context, String packageName) {
        PackageManager pm = context.getPackageManager();
        ApplicationInfo appInfo = null;

        try {
            appInfo = pm.getApplicationInfo(packageName, 0);
        } catch (final PackageManager.NameNotFoundException e) {
            // ignore
        }
        return (String) (appInfo != null ? pm.getApplicationLabel(appInfo) : "Unknown");
    }

    /**
     * Builds the allowlist once with this app's own package and the default handlers for image
     * capture and dial, and also the settings handler when AppConfig asks for it. Any lookup that
     * resolves nothing adds the empty string returned by getDefaultPackageForIntent as a key.
     */
    public static HashMap<String,String> getAllowedPackages(Context context) {
        if (systemAllowlist == null) {
            systemAllowlist = new HashMap<>();
            // this app is always allowed
            systemAllowlist.put(context.getPackageName(), "true");
            // default Camera app needs to be allowed as well
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

            String defaultCameraPackage = AppUtils.getDefaultPackageForIntent(intent, context);

            systemAllowlist.put(defaultCameraPackage, "true");

            // The config flag is read only while the map is first built; changing it later has no
            // effect until the static field is cleared.
            if (AppConfig.getInstance(context).settingsAlwaysFocusApp) {
                Intent settingsIntent = new Intent(Settings.ACTION_SETTINGS);
                String defaultSettingsPackage = AppUtils.getDefaultPackageForIntent(settingsIntent, context);
                systemAllowlist.put(defaultSettingsPackage, "true");
            }

            Intent dial = new Intent(Intent.ACTION_DIAL);
            String dialPackage = AppUtils.getDefaultPackageForIntent(dial, context);
            systemAllowlist.put(dialPackage, "true");
        }

        return systemAllowlist;
    }


    /**
     * Prefers AppCompatResources when the attribute names a resource, which can inflate vector and
     * tinted drawables on older API levels. It falls back to the TypedArray's own drawable for
     * inline values or when inflation returns null.
     */
    public static Drawable getDrawableFromAttr(Context context, TypedArray attrs, int index) {
        if (attrs.hasValue(index)) {
            int resourceId = attrs.getResourceId(index, 0);
            if (resourceId != 0) {
                Drawable drawable = AppCompatResources.getDrawable(context, resourceId);
                if (drawable != null) {
                    return drawable;
                }
            }
        }
        return attrs.getDrawable(index);
    }

    /**
     * Feeds every file through one digest in list order, so the result covers the files'
     * concatenated bytes: reordering the list changes the hash, and an empty list gives the hash
     * of empty input. Each stream is closed by try-with-resources even when a read throws.
     */
    public static String computeFilesDigest(List<File> files) throws IOException, NoSuchAlgorithmException {
        MessageDigest digest = MessageDigest.getInstance("SHA256");
        byte[] buffer = new byte[8192];
        for (File file : files) {
            try (InputStream stream = new FileInputStream(file)) {
                int read;
                do {
                    read = stream.read(buffer);
                    // A read may return 0 without reaching the end; only -1 ends the loop, and
                    // only positive counts are added to the digest.
                    if (read > 0) {
                        digest.update(buffer, 0, read);
                    }
                } while (read != -1);
            }
        }
        // URL-safe alphabet with no padding and no line breaks, so the string can be used in file
        // names and URLs as-is.
        return Base64.encodeToString(digest.digest(), Base64.URL_SAFE | Base64.NO_PADDING | Base64.NO_WRAP);
    }

    /**
     * Formats a duration in milliseconds as a short text such as "1h5m" or "30s"
     *
     * @return formatted string
     */
    public static String formatDuration(long milliseconds) {
        // Splits the duration into hours, leftover minutes and leftover seconds. For example,
        // 3,725,000 ms gives hours 1, minutes 62 - 60 = 2 and seconds 3725 - 3720 = 5, which
        // formats as "01:02:05" and is then parsed back into integers.
        String normalisedTimer = String.format(Locale.getDefault(), "%02d:%02d:%02d",
                TimeUnit.MILLISECONDS.toHours(milliseconds),
                TimeUnit.MILLISECONDS.toMinutes(milliseconds) -
                        TimeUnit.HOURS.toMinutes(TimeUnit.MILLISECONDS.toHours(milliseconds)),
                TimeUnit.MILLISECONDS.toSeconds(milliseconds) -
                        TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(milliseconds))
        );

        String[] bits = normalisedTimer.split(":");

        int hours = Integer.parseInt(bits[0]);
        int minutes = Integer.parseInt(bits[1]);
        int seconds = Integer.parseInt(bits[2]);

        // Anything under one second also lands here, because each field truncates to 0; 500 ms
        // returns "0m".
        if (hours == 0 && minutes == 0 && seconds == 0) return "0m";

        StringBuilder timer = new StringBuilder();

        // single-digit values drop their leading zero
        if (hours == 0 && minutes == 0) {
            // Seconds are shown only when hours and minutes are both zero: 45,000 ms gives "45s"
            // and 5,000 ms gives "5s", because substring(1) drops the padding zero.
            if (seconds > 9) {
                timer.append(bits[2]).append("s");
            } else timer.append(bits[2].substring(1)).append("s");
        } else {
            // Hours of 10 or more keep all their digits and hours of zero are omitted. Once hours
            // or minutes are non-zero the seconds are never shown, so the "01:02:05" example ends
            // up as "1h2m".
            if (hours > 9) {
                timer.append(bits[0]).append("h");
            } else if (hours != 0) {
                timer.append(bits[0].substring(1)).append("h");
            }

            // Minutes are always appended in this branch, even when they are zero: 7,200,000 ms
            // gives "2h0m".
            if (minutes > 9) {
                timer.append(bits[1]).append("m");
            } else timer.append(bits[1].substring(1)).append("m");
        }

        // return timer string
        return timer.toString();
    }

    /**
     * Shows a message for every error. It uses the body's "msg" field when the error carries a
     * JSON body with that field, and a generic error otherwise, also when there is no body.
     */
    public static void handleErrorResponse(String tag, Activity activity, VolleyError error) {
        Log.i(tag, "Error response: " + error.getLocalizedMessage());
        if (error.networkResponse != null && error.networkResponse.data != null) {
            // The error body is decoded as UTF-8 and logged in full before it is parsed as JSON.
            String errorBody = new String(error.networkResponse.data, StandardCharsets.UTF_8);
            Log.i(tag, "Parsed body of response:\n\n" + errorBody);

            try {
                JSONObject errorObj = new JSONObject(errorBody);
                String msg = errorObj.getString("msg");
                app.focus.AppUtils.showToast(activity, msg, Toast.LENGTH_LONG);

            } catch (JSONException ignored) {
                app.focus.AppUtils.showToast(
                        activity,
                        activity.getString(R.string.error_something_went_wrong_try_again),
                        Toast.LENGTH_LONG);
            }

        } else {
            app.focus.AppUtils.showToast(activity,
                    activity.getString(R.string.error_something_went_wrong_try_again), Toast.LENGTH_LONG);
        }
    }

    /**
     * Hooks a KeyboardVisibilityListener onto the global layout of the activity's content root and
     * passes that listener's unregistration to an ActivityLayoutWatcher registered with the
     * application's lifecycle callbacks. It must be called after setContentView, because the root
     * is the first child of android.R.id.content.
     */
    public static void attachKeyboardAwareLayout(Activity activity, KeyboardHost listener) {
        Objects.requireNonNull(activity, "Parameter:activity must not be null");
        int softInputMode = activity.getWindow().getAttributes().softInputMode;
        // SOFT_INPUT_ADJUST_NOTHING shares its bits with ADJUST_RESIZE and ADJUST_PAN, so the
        // masked value equals it only when the window is set to adjust nothing, the one mode in
        // which layout changes never reveal the keyboard.
        if ((softInputMode & WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING) == WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING) {
            throw new IllegalArgumentException("Parameter:activity window SoftInputMethod is SOFT_INPUT_ADJUST_NOTHING. In this case window will not be resized");
        }

        ViewGroup contentContainer = (ViewGroup) activity.findViewById(android.R.id.content);
        // If the content container has no child yet, this is null and the next line throws a
        // NullPointerException.
        View rootLayout = contentContainer.getChildAt(0);
        KeyboardVisibilityListener keyboardGlobalListener = new KeyboardVisibilityListener(rootLayout, listener);
        rootLayout.getViewTreeObserver().addOnGlobalLayoutListener(keyboardGlobalListener);

        LayoutListenerRegistration unregistrar = new LayoutListenerRegistration(activity, keyboardGlobalListener);

        activity.getApplication().registerActivityLifecycleCallbacks(new ActivityLayoutWatcher(activity, unregistrar));
    }

    /**
     * Serialises the list to a JSON array with a fresh Gson; the list and the JSON are logged in
     * full at debug level.
     */
    public static String serializeCache(ArrayList<AppSummary> list) {
        String jsonCache = new Gson().toJson(list);

        Log.d("JSONConverter", "Converted " + list + " to String: " + jsonCache);

        Log.d("Converters", "Converted cache arrayList to String: " + jsonCache);
        return jsonCache;
    }

    /**
     * Returns the smallest column count i, from 1 to availableCols, with i * numRows >= usedCols.
     * For example, usedCols 7, availableCols 4 and numRows 2 gives 4, and usedCols 3 gives 2. When
     * usedCols already fills availableCols * numRows the result is availableCols, and an unknown
     * size of -1 (what getDefaultColumnCount and getDefaultRowCount return for a null activity)
     * ends with 1 for positive usedCols.
     */
    public static int computeMinSpan(int usedCols, int availableCols, int numRows) {
        if (numRows == -1 || availableCols == -1 || usedCols < (availableCols * numRows)) {
            for (int i = 1; i <= availableCols; i++) {
                if (usedCols <= i * numRows) {
                    return i;
                }
            }
            return 1;
        } else return availableCols;

    }

    /**
     * Case-sensitive English three-letter abbreviations only; "jan" or "January" throws an
     * IllegalArgumentException.
     */
    public static String monthAbbrToNumber(String month) {
        switch (month) {
            case "Jan":
                return "01";
            case "Feb":
                return "02";
            case "Mar":
                return "03";
            case "Apr":
                return "04";
            case "May":
                return "05";
            case "Jun":
                return "06";
            case "Jul":
                return "07";
            case "Aug":
                return "08";
            case "Sep":
                return "09";
            case "Oct":
                return "10";
            case "Nov":
                return "11";
            case "Dec":
                return "12";
        }
        throw new IllegalArgumentException("Unknown month provided: " + month);
    }

    /**
     * Takes a zero-based month index, the same numbering as Calendar.MONTH, so 0 gives "Jan" and
     * 11 gives "Dec"; any other index throws.
     */
    public static String monthIndexToName(int idx) {
        switch (idx) {
            case 0:
                return "Jan";
            case 1:
                return "Feb";
            case 2:
                return "Mar";
            case 3:
                return "Apr";
            case 4:
                return "May";
            case 5:
                return "Jun";
            case 6:
                return "Jul";
            case 7:
                return "Aug";
            case 8:
                return "Sep";
            case 9:
                return "Oct";
            case 10:
                return "Nov";
            case 11:
                return "Dec";
        }
        throw new IllegalArgumentException("Unknown month provided: " + idx);
    }

    /**
     * Returns the input's apps with non-zero usage in AppsInfoManager, sorted by
     * RecentAppComparator. When fewer than four qualify, it returns apps from yesterday's usage
     * statistics instead.
     */
    public static ArrayList<AppInfo> getMostUsedApps(ArrayList<AppInfo> apps, Context context) {
        Log.i("HHHHHHHH", "getMostUsedApps for list size " + apps.size());
        if (apps.size() == 0) {
            return new ArrayList<>();
        }
        ArrayList<AppInfo> usedApps = new ArrayList<>();
        for (AppInfo appInfo : apps) {
            if (AppsInfoManager.getInstance().getUsageTime(appInfo.packageName) > 0L) {
                usedApps.add(appInfo);
            }
        }

        // The stored usage times are used only when at least four apps have recent usage
        boolean enoughUsageData = false;
        if (usedApps.size() >= 4) {
            int recentCount = 0;
            for (AppInfo appInfo : usedApps) {
                if (AppsInfoManager.getInstance().getUsageTime(appInfo.packageName) > 0L) {
                    recentCount++;
                    if (recentCount >= 4) {
                        enoughUsageData = true;
                        break;
                    }
                }
            }
        }

        // The fallback list replaces, rather than merges with, the apps that did have usage time,
        // and its entries come from the usage query, not from the input list.
        if (!enoughUsageData) {
            Log.i("HHHHHHHH", "CHECK");
            usedApps = new ArrayList<>();
            // fall back to the usage of the previous day
            DayLabel day = new DayLabel(DateUtils.getCurrentDate());
            day.addDays(-1);
            for (AppUsageRecord record : UsageQuery.getInstance()
                    .queryUsageStats(context, day.getStartTime(), day.getEndTime()).values()) {
                AppInfo appInfo = record.appInfo;
                // The usage total is written into installTime on each AppInfo before sorting. In
                // the other branch these are the caller's own objects, so the caller's list sees
                // the changed values too.
                appInfo.installTime = record.totalTime;
                usedApps.add(appInfo);
            }
        } else {
            for (AppInfo appInfo : usedApps) {
                appInfo.installTime = AppsInfoManager.getInstance().getUsageTime(appInfo.packageName);
            }
        }
        Collections.sort(usedApps, new RecentAppComparator());
        return usedApps;
    }

    /**
     * Leaves the span alone when the item starts at column 1; otherwise it caps the span at
     * numColumns - start. With 5 columns, start 3 and span 4 the result is min(4, 2) = 2. It needs
     * ActivityHolder's activity to be set, because the config is looked up through it.
     */
    public static int clampColumnSpan(int span, int start) {
        return start != 1 ? Math.min(span, AppConfig.getInstance(ActivityHolder.getInstance().activity).numColumns - start) : span;
    }

    /**
     * Same rule as clampColumnSpan but for rows: start 1 keeps the span, otherwise it is capped at
     * numRows - start.
     */
    public static int clampRowSpan(int span, int start) {
        return start != 1 ? Math.min(span, AppConfig.getInstance(ActivityHolder.getInstance().activity).numRows - start) : span;
    }

    public static TimeZone getUtcTimeZone() {
        return TimeZone.getTimeZone("UTC");
    }

    /**
     * Returns midnight UTC of the current UTC date, not of the local date. At 01:00 local time in
     * a UTC+2 zone, the result is midnight of the previous day.
     */
    public static Calendar getCurrentUtcCalendar() {
        final Calendar currentDateTime = Calendar.getInstance();
        return toUtcDate(currentDateTime);
    }

    /**
     * Takes the instant, reads its year, month and day in UTC, and writes them into a cleared UTC
     * calendar, so every time-of-day field is zero.
     */
    public static Calendar toUtcDate(Calendar date) {
        final Calendar utcTime = copyToUtcCalendar(date);
        Calendar getDateAsUTC = createUtcCalendar();

        getDateAsUTC.set(utcTime.get(Calendar.YEAR),
                utcTime.get(Calendar.MONTH),
                utcTime.get(Calendar.DATE));

        return getDateAsUTC;
    }

    /**
     * Converts with the display density, for example 16 dp at density 2.0 gives 32.0 px.
     */
    public static float dpToPx(Context context, final int dp) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                dp, context.getResources().getDisplayMetrics());
    }

    /**
     * Picks a column count from the screen width in dp, for example 411 dp gives 5 and 1000 dp
     * gives 14; a null activity gives -1.
     */
    public static int getDefaultColumnCount(Activity activity) {
        if (activity != null) {
            int dpWidth = DisplayUtils.pxToDp(activity, DisplayUtils.getScreenWidth(activity));
            if (dpWidth < 389) {
                return 4;
            } else if (dpWidth < 469) {
                return 5;
            } else if (dpWidth < 589) {
                return 6;
            } else if (dpWidth < 709) {
                return 10;
            } else if (dpWidth < 949) {
                return 12;
            } else return 14;
        }
        return -1;
    }

    /**
     * Picks a row count from the screen height in dp, for example 800 dp gives 6; a null activity
     * gives -1.
     */
    public static int getDefaultRowCount(Activity activity) {
        if (activity != null) {
            float dpHeight = DisplayUtils.pxToDp(activity, DisplayUtils.getScreenHeight(activity));
            if (dpHeight < 622.4F) {
                return 4;
            } else if (dpHeight < 750.4F) {
                return 5;
            } else if (dpHeight < 942.4F) {
                return 6;
            } else if (dpHeight < 1134.4F) {
                return 10;
            } else if (dpHeight < 1518.4F) {
                return 12;
            } else return 14;
        }
        return -1;
    }

    /**
     * Keeps only focus apps that AppsInfoManager knows, and builds new AppInfo objects carrying
     * the manager's icon, which may still be null. Any other fields of the input objects are not
     * carried over.
     */
    public static ArrayList<AppInfo> filterAppsWithIcons(List<AppInfo> allApps) {
        ArrayList<AppInfo> modifiedList = new ArrayList<>();
        for (AppInfo app : allApps) {
            if (app.focusApp && AppsInfoManager.getInstance().getAppInfo(app.packageName) != null) {
                android.graphics.drawable.Drawable icon = AppsInfoManager.getInstance().getIcon(app.packageName);
                AppInfo model = new AppInfo(app.label, app.packageName, icon, app.focusApp);
                modifiedList.add(model);
            }
        }
        return modifiedList;
    }

    /**
     * Only a resolved attribute of boolean type counts; a missing attribute or one of another type
     * returns def.
     */
    public static boolean getThemeBoolean(Context context, int id, boolean def) {
        TypedValue searchValue = resolveThemeAttr(context, id);
        boolean found = (searchValue != null && searchValue.type == TypedValue.TYPE_INT_BOOLEAN);

        return found ? (searchValue.data != 0) : def;
    }

    /**
     * Attempt to resolve a theme attribute by its id
     */
    public static TypedValue resolveThemeAttr(Context context, int id) {
        TypedValue outValue = new TypedValue();
        if (context.getTheme().resolveAttribute(id, outValue, true)) {
            return outValue;
        }
        return null;
    }

    /**
     * Acts only on MaterialShapeDrawable backgrounds, and skips the setter when the elevation is
     * already equal.
     */
    public static void setShapeElevation(View view, float elevation) {
        Drawable background = view.getBackground();
        if (background instanceof MaterialShapeDrawable) {
            MaterialShapeDrawable shapeDrawable = (MaterialShapeDrawable) background;
            if (shapeDrawable.getElevation() != elevation) {
                shapeDrawable.setElevation(elevation);
            }
        }
    }

    /**
     * When the elevation overlay is on, this sums the elevation of every View ancestor up to the
     * first parent that is not a View, the window root. It stores the total as the drawable's
     * parent absolute elevation, which the overlay colour depends on.
     */
    public static void updateShadowElevation(View view, MaterialShapeDrawable shapeDrawable) {
        if (shapeDrawable.isElevationOverlayEnabled()) {
            float totalElevation = 0.0f;
            ViewParent parent = view.getParent();
            while (parent instanceof View) {
                View parentView = (View) parent;
                totalElevation += parentView.getElevation();
                parent = parentView.getParent();
            }
            if (shapeDrawable.getParentAbsoluteElevation() != totalElevation) {
                shapeDrawable.setParentAbsoluteElevation(totalElevation);
            }
        }
    }

    /**
     * Returns the raw data word of whatever type the attribute resolves to, with references
     * followed, or defaultValue when the theme lacks it.
     */
    public static int getThemeAttrOrDefault(Context context, int id, int defaultValue) {
        TypedValue outValue = resolveThemeAttr(context, id);
        return outValue != null ? outValue.data : defaultValue;
    }

    /**
     * Uses the view's canonical class name as the subject of the error message when the attribute
     * is missing.
     */
    public static int getViewThemeAttr(View view, int id) {
        return getThemeAttrData(
                view.getContext(),
                id,
                view.getClass().getCanonicalName());
    }

    /**
     * Fails fast with a message naming the caller and the attribute's resource name, so a theme
     * that lacks the attribute fails at the call instead of rendering with a zero value.
     */
    public static int getThemeAttrData(Context context, int id, String errorMsg) {
        TypedValue value = resolveThemeAttr(context, id);
        if (value != null) {
            return value.data;
        }

        throw new IllegalArgumentException(
                String.format(
                        "%1$s requires a value for the %2$s attribute to be set in your app "
                                + "theme. You can either set the attribute in your theme or "
                                + "update your theme to inherit from "
                                + "Theme.MaterialComponents (or a descendant).",
                        errorMsg,
                        context.getResources().getResourceName(id)));

    }

    /**
     * Prefers loading the referenced resource through the context, which resolves theme-dependent
     * colour lists. It falls back to the array's own value for inline colours, and returns null
     * when the attribute is absent.
     */
    public static ColorStateList getColorStateListFromArray(
            Context context,
            TypedArray attributes,
            int index) {

        if (attributes.hasValue(index)) {
            int resourceId = attributes.getResourceId(index, 0);
            if (resourceId != 0) {
                ColorStateList value = context.getColorStateList(resourceId);
                if (value != null) {
                    return value;
                }
            }
        }

        return attributes.getColorStateList(index);
    }

    /**
     * Scales the foreground's own alpha by alpha and composites the result over the background.
     * For example, an opaque foreground with alpha 0.5 is drawn at alpha 128.
     */
    public static int blendColorAlpha(int background,
                                      int foreground,
                                      float alpha) {
        return ColorUtils.compositeColors(
                ColorUtils.setAlphaComponent(foreground, Math.round(Color.alpha(foreground) * alpha)),
                background);
    }

    /**
     * Same lookup order as getColorStateListFromArray, for AppCompat's TintTypedArray.
     */
    public static ColorStateList resolveColorStateList(
            Context context, TintTypedArray attributes, int index) {
        if (attributes.hasValue(index)) {
            int resourceId = attributes.getResourceId(index, 0);
            if (resourceId != 0) {
                ColorStateList value = context.getColorStateList(resourceId);
                if (value != null) {
                    return value;
                }
            }
        }

        return attributes.getColorStateList(index);
    }

    /**
     * Only 3, 5, 9, 14, 15 and 16 map to modes; every other value, including -1, returns
     * defaultMode.
     */
    public static PorterDuff.Mode toPorterDuffMode(int iconTintMode, PorterDuff.Mode defaultMode) {
        switch (iconTintMode) {
            case 3:
                return PorterDuff.Mode.SRC_OVER;
            case 5:
                return PorterDuff.Mode.SRC_IN;
            case 9:
                return PorterDuff.Mode.SRC_ATOP;
            case 14:
                return PorterDuff.Mode.MULTIPLY;
            case 15:
                return PorterDuff.Mode.SCREEN;
            case 16:
                return PorterDuff.Mode.ADD;
            default:
                return defaultMode;
        }
    }

    /**
     * Returns null when either tint or mode is missing, so callers can treat null as "no filter".
     * Otherwise the colour is the one for the drawable's current state, transparent when no state
     * matches.
     */
    public static PorterDuffColorFilter createTintFilter(
            Drawable drawable,
            ColorStateList tint,
            PorterDuff.Mode tintMode) {

        if (tint == null || tintMode == null) {
            return null;
        }

        final int tintId = tint.getColorForState(drawable.getState(), Color.TRANSPARENT);

        return new PorterDuffColorFilter(tintId, tintMode);
    }

    /**
     * Looks for a running service whose class name matches BlockAppsService and starts one only
     * when none is found.
     */
    public static void ensureBlockerServiceRunning(Context context) {
        new BlockAppsService();
        boolean serviceRunning = false;
        Class<?> serviceClass = BlockAppsService.class;
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
            if (serviceClass.getName().equals(service.service.getClassName())) {
                serviceRunning = true;
                break;
            }
        }
        if (!serviceRunning) {
            Intent serviceIntent = new Intent(context, BlockAppsService.class);
            Log.d("AppBlockerManager", "Service was not running already, starting block apps service");
            // From API 26 the service is started as a foreground service, which the platform
            // requires to call startForeground soon after it starts.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) context.startForegroundService(serviceIntent);
            else context.startService(serviceIntent);
        } else Log.d("AppBlockerManager", "Service was running already.");
    }

    /**
     * Expects at least three space-separated tokens: a numeric day, a month abbreviation known to
     * monthAbbrToNumber, and a third token copied unchanged. A day of 5 becomes "05" and "Mar"
     * becomes "03". A non-numeric day, an unknown month or too few tokens throws.
     */
    public static String formatDateString(String rawDate, String separator) {
        String[] tokens = rawDate.split(" ");
        return (Integer.parseInt(tokens[0]) < 10 ? "0" : "") + tokens[0] +
                separator +
                AppUtils.monthAbbrToNumber(tokens[1]) +
                separator +
                tokens[2];
    }

    /**
     * A cleared UTC calendar: all fields unset, so it reads as the epoch until fields are set.
     */
    public static Calendar createUtcCalendar() {
        final Calendar calendar = copyToUtcCalendar(null);

        return calendar;
    }

    /**
     * With a calendar it copies only the instant, not the source's time zone, so field reads on
     * the result are in UTC.
     */
    public static Calendar copyToUtcCalendar(Calendar calendar) {
        final Calendar utcCalendar = Calendar.getInstance(getUtcTimeZone());

        if (calendar == null) {
            utcCalendar.clear();
        } else {
            utcCalendar.setTimeInMillis(calendar.getTimeInMillis());
        }

        return utcCalendar;
    }

    /**
     * Throws a message-less IllegalArgumentException when the condition is false.
     */
    public static void checkArgument(boolean expression) {
        if (!expression) {
            throw new IllegalArgumentException();
        }
    }

    /**
     * Reads four bytes little-endian as two unsigned shorts, low one first, and returns them as a
     * non-negative long, so bytes 01 00 00 80 give 0x80000001 rather than a negative int.
     */
    public static long readUnsignedInt(byte[] buffer, int offset) {
        long val = readUnsignedShort(buffer, offset);
        val |= ((long) readUnsignedShort(buffer, offset + 2)) << 16;

        return val & 0xFFFFFFFFL;
    }

    /**
     * Maps split APK file names to split names: "base-master.apk" gives "", "base-xxhdpi.apk"
     * gives "config.xxhdpi", "feature-xxhdpi.apk" gives "feature.config.xxhdpi", and
     * "feature-master_2.apk" gives "feature". The first step strips an optional "_<digits>" before
     * ".apk"; any file not ending in ".apk" throws.
     */
    public static String getSplitName(File apk) {
        if (!apk.getName().endsWith(".apk")) {
            throw new IllegalArgumentException("Non-apk found in splits directory.");
        }

        String apkName = apk.getName().replaceFirst("(_\\d+)?\\.apk", "");
        if (apkName.equals("base-master")) {
            return "";
        }

        if (apkName.startsWith("base-")) {
            return apkName.replace("base-", "config.");
        } else {
            return apkName.replace("-", ".config.").replace(".config.master", "");
        }
    }

    /**
     * Copies copyLength literal bytes from the patch stream to out in chunks of at most 16384
     * bytes, so buffer must hold at least that many. The length is checked against the remaining
     * output before anything is written, and a patch that ends early raises "patch underrun".
     */
    public static void copyBytes(
            byte[] buffer,
            DataInputStream inp,
            OutputStream out,
            int copyLength,
            long outputRemaining) throws IOException {
        if (copyLength < 0) throw new IOException("copyLength negative");
        if (copyLength > outputRemaining) throw new IOException("Output length overrun");

        while (copyLength > 0) {
            try {
                int bytesToCopy = Math.min(copyLength, 16384);

                inp.readFully(buffer, 0, bytesToCopy);
                out.write(buffer, 0, bytesToCopy);

                copyLength -= bytesToCopy;
            } catch (EOFException ex) {
                throw new IOException("patch underrun");
            }
        }
    }

    /**
     * Little-endian: the byte at offset is the low byte, so 0x34 followed by 0x12 gives 0x1234.
     */
    public static int readUnsignedShort(byte[] buffer, int offset) {
        int val = buffer[offset] & 0xFF;
        val |= (buffer[offset + 1] & 0xFF) << 8;
        return val;
    }

    public static String joinWithColon(String prefix, String suffix) {
        return prefix + ":" + suffix;
    }

    public static String joinWithTwoColons(String prefix, String middle, String suffix) {
        return prefix + ":" + middle + ":" + suffix;
    }

    /**
     * Copies copyLength bytes starting at inputIndex of the old file. The file is reopened for
     * every segment, so segments may point anywhere in the old file, in any order.
     */
    public static void copyPatchSegment(
            byte[] buffer,
            File oldFileApk,
            OutputStream out,
            long inputIndex,
            int copyLength,
            long outputRemaining)
            throws IOException {
        if (copyLength < 0) throw new IOException("copyLength negative");
        if (inputIndex < 0) throw new IOException("inputOffset negative");
        if (copyLength > outputRemaining) throw new IOException("Output length overrun");

        try {
            File oldPart = oldFileApk;
            InputStream partStream;
            // Only opening and skipping are serialised on the File object; the reads below run
            // outside the lock on this call's own stream.
            synchronized (oldPart) {
                partStream = new FileInputStream(oldPart);
                partStream.skip(inputIndex);
            }
            try (InputStream inp = partStream) {
                while (copyLength > 0) {
                    int bytesToCopy = Math.min(copyLength, 16384);
                    int remaining = bytesToCopy;
                    int offset = 0;
                    // A single read may return fewer bytes than asked for, so this inner loop
                    // fills the chunk completely before writing it.
                    while (remaining > 0) {
                        int r = inp.read(buffer, offset, remaining);
                        if (r == -1) throw new IOException("truncated input stream");
                        offset += r;
                        remaining -= r;
                    }
                    out.write(buffer, 0, bytesToCopy);
                    copyLength -= bytesToCopy;
                }
            }
        } catch (EOFException e) {
            throw new IOException("patch underrun", e);
        }
    }

    /**
     * Rebuilds a file from oldFile and a patch stream. The header is a big-endian int that must
     * equal the constant below, followed by version byte 4, and then opcodes run until a 0 byte.
     * outputLength caps the total written, and the streams are flushed but never closed, so the
     * caller owns them.
     */
    public static void applyPatch(
            File oldFile,
            InputStream patchFile,
            OutputStream out,
            long outputLength)
            throws IOException {
        byte[] scratch = new byte[1024 * 16];

        DataInputStream inp = new DataInputStream(new BufferedInputStream(patchFile, 4096));

        int magic = inp.readInt();
        if (magic != 0xD1FFD1FF) throw new IOException("Unexpected magic=" + Integer.toHexString(magic));

        int version = inp.read();
        if (version != 4) throw new IOException("Unexpected version=" + version);

        long outputOffset = 0;
        try {
            readLoop:
            for (; ; ) {
                // Recomputed before every opcode, so each segment is checked against the space
                // still left rather than the full length.
                long outputRemaining = outputLength - outputOffset;
                int op = inp.read();

                if (op == -1) throw new IOException("Patch file overrun");
                // 0 ends the patch normally, while running out of bytes before it is an error.
                if (op == 0) break readLoop;

                switch (op) {
                    // 0xff to 0xf9 copy from the old file and differ only in field widths. 0xff
                    // uses a long index and an int length; 0xfe, 0xfd and 0xfc use an int index
                    // with an int, unsigned short or byte length; 0xfb, 0xfa and 0xf9 use an
                    // unsigned short index with the same three length widths. For example, 0xfa
                    // with index 100 and length 20 copies old-file bytes 100 to 119.
                    case 0xff: {
                        long inputIndex = inp.readLong();
                        int length = inp.readInt();
                        copyPatchSegment(scratch, oldFile, out, inputIndex, length, outputRemaining);
                        outputOffset += length;
                    }
                    break;

                    case 0xfe: {
                        // readInt is signed, so an index of 0x80000000 or more arrives negative
                        // and copyPatchSegment rejects it.
                        long inputIndex = inp.readInt();
                        int length = inp.readInt();
                        copyPatchSegment(scratch, oldFile, out, inputIndex, length, outputRemaining);
                        outputOffset += length;
                    }
                    break;

                    case 0xfd: {
                        long inputIndex = inp.readInt();
                        int length = inp.readUnsignedShort();
                        copyPatchSegment(scratch, oldFile, out, inputIndex, length, outputRemaining);
                        outputOffset += length;
                    }
                    break;

                    case 0xfc: {
                        long inputIndex = inp.readInt();
                        int length = inp.read();
                        if (length == -1) throw new IOException("Unexpected end of patch");
                        copyPatchSegment(scratch, oldFile, out, inputIndex, length, outputRemaining);
                        outputOffset += length;
                    }
                    break;

                    case 0xfb: {
                        long inputIndex = inp.readUnsignedShort();
                        int length = inp.readInt();
                        copyPatchSegment(scratch, oldFile, out, inputIndex, length, outputRemaining);
                        outputOffset += length;
                    }
                    break;

                    case 0xfa: {
                        long inputIndex = inp.readUnsignedShort();
                        int length = inp.readUnsignedShort();
                        copyPatchSegment(scratch, oldFile, out, inputIndex, length, outputRemaining);
                        outputOffset += length;
                    }
                    break;

                    case 0xf9: {
                        long inputIndex = inp.readUnsignedShort();
                        int length = inp.read();
                        if (length == -1) throw new IOException("Unexpected end of patch");
                        copyPatchSegment(scratch, oldFile, out, inputIndex, length, outputRemaining);
                        outputOffset += length;
                    }
                    break;

                    // 0xf8 and 0xf7 insert literal bytes taken from the patch itself, with an int
                    // or unsigned short length prefix.
                    case 0xf8: {
                        int length = inp.readInt();
                        copyBytes(scratch, inp, out, length, outputRemaining);
                        outputOffset += length;
                    }
                    break;

                    case 0xf7: {
                        int length = inp.readUnsignedShort();
                        copyBytes(scratch, inp, out, length, outputRemaining);
                        outputOffset += length;
                    }
                    break;

                    // Any other opcode from 1 to 0xf6 is itself the literal length: 0x05 copies
                    // the next five patch bytes unchanged.
                    default: {
                        int length = op;
                        copyBytes(scratch, inp, out, length, outputRemaining);
                        outputOffset += length;
                    }
                    break;
                }
            }
        } finally {
            // Whatever was written is flushed even when the patch fails partway, so out may hold a
            // partial result after an exception.
            out.flush();
        }
    }

    /**
     * Plays all animators together after inserting, at index 0, a do-nothing ValueAnimator whose
     * duration is the longest start delay plus duration. For example, (100 ms delay, 200 ms) and
     * (0, 250 ms) give a 300 ms ticker. The caller's list is modified, so it must be mutable and
     * will hold one extra element afterwards.
     */
    public static void playAnimatorsTogether(
            AnimatorSet set,
            List<Animator> animators) {

        int animCount = animators.size();
        long maxDuration = 0;
        for (int i = 0; i < animCount; i++) {
            Animator animator = animators.get(i);
            long duration = animator.getStartDelay() + animator.getDuration();
            maxDuration = Math.max(maxDuration, duration);
        }

        // An empty animator that lasts as long as the longest one in the set
        ValueAnimator tickerAnim = ValueAnimator.ofInt(0, 0);
        tickerAnim.setDuration(maxDuration);
        animators.add(0, tickerAnim);
        set.playTogether(animators);
    }

    /**
     * In parental control mode it constructs a PasswordDialog over overlayLayout instead of
     * opening settings; otherwise it starts SettingsActivity from context.
     */
    public static void showStatsOrSettings(FragmentActivity activity, RelativeLayout overlayLayout, Context context) {
        // show the password dialog in parental control mode
        if (AppConfig.getInstance(activity).parentalControlMode && activity != null) {
            PasswordDialog dialog = new PasswordDialog(activity, overlayLayout);
        }
        else {
            Intent intent = new Intent(context, SettingsActivity.class);
            context.startActivity(intent);
        }
    }

    /**
     * Linear interpolation: fraction 0 gives startValue, 1 gives endValue, and 0.25 between 10 and
     * 20 gives 12.5. Fractions outside 0 to 1 extrapolate.
     */
    public static float lerp(float startValue, float endValue, float fraction) {
        return fraction * endValue + (1.0F - fraction) * startValue;
    }

    /**
     * Euclidean distance, for example (0, 0) to (3, 4) gives 5.
     */
    public static float distance(float x1, float y1, float x2, float y2) {
        return (float) Math.hypot(x2 - x1, y2 - y1);
    }

    /**
     * 1 gives a cut corner and every other value, not only 0, gives a rounded corner.
     */
    public static CornerTreatment createEdgeTreatment(int edgeType) {
        switch (edgeType) {
            case 1:
                return new CutCornerTreatment();
            case 0:
            default:
                return new RoundedCornerTreatment();
        }
    }

    /**
     * Combines two animators in one set: a property animator that moves the widget's reveal info
     * to the target circle, and the framework circular reveal from the current radius to
     * endRadius. The widget must already have reveal info; otherwise this throws
     * IllegalStateException. The centre is truncated to whole pixels for the framework reveal
     * only.
     */
    public static Animator createRevealAnimator(CircularRevealWidget view, float centerX, float centerY, float endRadius) {
        Animator revealAnimator = ObjectAnimator.ofObject(view, CircularRevealWidget.CircularRevealProperty.CIRCULAR_REVEAL, CircularRevealWidget.CircularRevealEvaluator.CIRCULAR_REVEAL, new CircularRevealWidget.RevealInfo(centerX, centerY, endRadius));
        CircularRevealWidget.RevealInfo revealInfo = view.getRevealInfo();
        if (revealInfo == null) {
            throw new IllegalStateException("Caller must set a non-null RevealInfo before calling this.");
        }
        float startRadius = revealInfo.radius;
        Animator circularRevealAnimator = ViewAnimationUtils.createCircularReveal((View) view, (int) centerX, (int) centerY, startRadius, endRadius);
        AnimatorSet revealAnimatorSet = new AnimatorSet();
        revealAnimatorSet.playTogether(revealAnimator, circularRevealAnimator);
        return revealAnimatorSet;
    }

    /**
     * Adds a 100 by 100 px indeterminate spinner centred in registerLayout when that layout is
     * given, then queues a POST carrying the email and password as a JSON body. The spinner,
     * layout and credentials are handed to the response and error listeners, which run when the
     * request completes.
     */
    public static void signInUser(AppCompatActivity activity, String email, String password, RelativeLayout registerLayout) {
        try {
            Log.d("UserAuthentication", "Signing in user with email " + email);

            JSONObject requestBody = new JSONObject();
            requestBody.put("email", email);
            requestBody.put("password", password);

            final String requestBodyAsString = requestBody.toString();

            ProgressBar spinner = new ProgressBar(
                    activity,
                    null,
                    android.R.attr.progressBarStyle);
            spinner.setIndeterminate(true);

            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(100, 100);
            layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);

            if (registerLayout!=null) {
                registerLayout.addView(spinner, layoutParams);
            }

            JsonStringRequest jsonObjectRequest = new JsonStringRequest
                    (Request.Method.POST,
                            "https://service.example/api/v1/user/signin",
                            null,
                            new LoginResponseListener(spinner, registerLayout, email, activity),
                            new LoginErrorListener2(spinner, registerLayout, activity, email, password),
                            requestBodyAsString);

            VolleyManager.getInstance(activity).addToRequestQueue(jsonObjectRequest);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

}
