/*
 * Static helpers for an Android app: converting drawables to scaled bitmaps, assembling a device
 * and account report, checking email text, opening web links, showing toasts, returning to the
 * home screen and naming touch actions. goHome asks PermissionManager whether this app is the
 * default launcher to choose its target. buildDebugInfo reads screen data from DisplayUtils and
 * the loaded user from AppConfig.
 */
package app.focus;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Vibrator;
import android.text.TextUtils;
import android.util.Log;
import android.util.Patterns;
import android.view.Gravity;
import android.view.MotionEvent;
import android.widget.Toast;

import com.callaza.R;
import com.callaza.activities.MainActivity;

import app.network.UserSession;

public class AppUtils {

    /**
     * Neither static field below is assigned in this class, so both read null until other code
     * sets them.
     */
    public static String settingsPackage;
    public static Vibrator vibrator;

    public static boolean isTestDevice(){
        String string = Build.BRAND.toLowerCase();
        Log.i("TEST_Device", "Checking for device "+ string);
        //for testing always true
        return true;
    }

    /**
     * Returns null for a null drawable; otherwise the result is exactly width by height, and a
     * width or height of zero or less makes createScaledBitmap throw IllegalArgumentException.
     */
    public static Bitmap drawableToBitmap(Drawable drawable, int width, int height) {
            if (drawable == null) {
                return null;
            } else {
                Log.i("Utils", "Converting drawable to Bitmap.");
                // A BitmapDrawable with a backing bitmap is scaled directly without a canvas
                // render; one whose bitmap is null falls through to the render path.
                if (drawable instanceof BitmapDrawable) {
                    BitmapDrawable bitmapDrawable = (BitmapDrawable) drawable;
                    if (bitmapDrawable.getBitmap() != null) {
                        Log.i("Utils", "Returning the bitmap from the bitmap drawable");
                        return Bitmap.createScaledBitmap(bitmapDrawable.getBitmap(), width, height, false);
                    }
                }
                Bitmap bitmap;
                // Drawables with no intrinsic size, such as a ColorDrawable reporting -1, get a
                // 1x1 canvas, so a 40x40 request becomes one pixel stretched to 40x40.
                if (drawable.getIntrinsicWidth() > 0 && drawable.getIntrinsicHeight() > 0) {
                    Log.i("Utils", "Creating from intrinsic width and height.");
                    bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
                } else {
                    Log.i("Utils", "Intrinsic width or height <= 0");
                    bitmap = Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888);
                }

                Canvas canvas = new Canvas(bitmap);
                // A drawable paints only inside its bounds, so they must match the canvas.
                // Example: a 24x24 vector is drawn here and then scaled to 48x48 without
                // filtering, which doubles each pixel.
                drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
                drawable.draw(canvas);
                return Bitmap.createScaledBitmap(bitmap, width, height, false);
            }
        }

    /**
     * Every line starts with a newline, so the returned report begins with one.
     */
    public static String buildDebugInfo(Activity activity) {
        String output = "";

        try {
            PackageInfo pInfo = activity.getPackageManager().getPackageInfo(activity.getPackageName(), PackageManager.GET_META_DATA);
            output += "\n APP Package Name: " + activity.getPackageName();
            output += "\n APP Version Name: " + pInfo.versionName;
            output += "\n APP Version Code: " + pInfo.versionCode;
            output += "\n";
        } catch (PackageManager.NameNotFoundException e) {
            output += "\nApp name not found";
        }


        output += "\n OS Version: " + System.getProperty("os.version") + " (" + Build.VERSION.INCREMENTAL + ")";
        output += "\n OS API Level: " + Build.VERSION.SDK_INT;
        output += "\n Device: " + android.os.Build.DEVICE;
        output += "\n Model (and Product): " + android.os.Build.MODEL + " (" + android.os.Build.PRODUCT + ")";
        output += "\n Manufacturer: " + android.os.Build.MANUFACTURER;
        String CSI_TAGS = android.os.Build.TAGS;
        output += "\n Other TAGS: " + CSI_TAGS;
        output += "\n screenWidth: " + DisplayUtils.getScreenWidth(activity);
        output += "\n screenHeight: " + DisplayUtils.getScreenHeight(activity);
        // True for any keyboard value other than KEYBOARD_NOKEYS, so KEYBOARD_UNDEFINED also
        // reports true.
        output += "\n Keyboard available: " + (activity.getResources().getConfiguration().keyboard != Configuration.KEYBOARD_NOKEYS);
        output += "\n Navigation type: " + DisplayUtils.getNavigationBarMode(activity);

        String sdCardState = Environment.getExternalStorageState();
        output += "\n SD Card state: " + sdCardState;

        AppConfig mAppConfig;
        mAppConfig=AppConfig.getInstance(activity);
        // Account lines appear only when a user is loaded; with none, the report ends at the SD
        // card state.
        if(mAppConfig.user!=null) {
        UserSession user=AppConfig.getInstance(activity).user;
        output += "\n Registered User ID: " + user.id;
        output += "\n Registered email: " + user.email;
        }


        return output;
    }

    public static boolean isValidEmail(CharSequence target) {
        if (TextUtils.isEmpty(target)) {
            return false;
        } else {
            return Patterns.EMAIL_ADDRESS.matcher(target).matches();
        }
    }

    public static void openUrl(Context context, String url) {
        if (!url.startsWith("http://") && !url.startsWith("https://")) {
            throw new IllegalArgumentException("Url invalid: " + url);
        }

        if (Uri.parse(url) != null) {
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
        } else {
            AppUtils.showToast(context, context.getString(R.string.error_invalid_url), Toast.LENGTH_SHORT);
        }
    }


    public static void showToast(final Context context, final String text, final int duration) {
        if (duration != Toast.LENGTH_SHORT && duration != Toast.LENGTH_LONG) {
            throw new IllegalArgumentException("Length must be either Toast.LENGTH_SHORT or Toast.LENGTH_LONG");
        }
        Toast toast = Toast.makeText(context, text, duration);
        // Centering applies only below API 30; from API 30 on, the toast keeps its default
        // position.
        if(Build.VERSION.SDK_INT< Build.VERSION_CODES.R) {
            toast.setGravity(Gravity.CENTER, 0, 0);}
        toast.show();
    }


    /**
     * When this app is the default launcher, it starts MainActivity, and CLEAR_TOP finishes any
     * activities above an existing instance. Otherwise it sends the generic HOME intent, which the
     * system routes to the current launcher. NEW_TASK lets a non-activity Context start either
     * one.
     */
    public static void goHome(Context context) {

        PermissionManager mPermissionManager;
        mPermissionManager=PermissionManager.getInstance();

        if(mPermissionManager.isDefaultHomeApp(context)) {
            Intent intent = new Intent(context, MainActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            context.startActivity(intent);
        }
        else{
            Log.i("TESYY","Launching home app.");
            Intent intent = new Intent(Intent.ACTION_MAIN);
            intent.addCategory(Intent.CATEGORY_HOME);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            context.startActivity(intent);
        }
    }



    /**
     * Only DOWN, UP, MOVE and CANCEL are named; anything else, such as ACTION_POINTER_DOWN, yields
     * "unknown action".
     */
    public static String actionName(int action_type) {
        switch (action_type) {
            case MotionEvent.ACTION_DOWN:
                return "down";
            case MotionEvent.ACTION_UP:
                return "up";
            case MotionEvent.ACTION_MOVE:
                return "move";
            case MotionEvent.ACTION_CANCEL:
                return "cancel";
            default:
                return "unknown action";
        }
    }
   }
