/*
 * Static display helpers. Screen size and px-to-dp conversion read one cached DisplayMetrics,
 * refreshed from the default display on each call. Other helpers read the system navigation mode,
 * colour the system bars, link a TabLayout to a ViewPager2 and attach a view animation.
 */
package app.focus;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Display;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import androidx.viewpager2.widget.ViewPager2;

import app.settings.NavigationMode;

import com.google.android.material.tabs.TabLayout;
import com.google.android.material.tabs.TabLayoutMediator;

public class DisplayUtils {
    public static int statusBarHeightDp;
    public static int navigationBarHeightDp;
    public static DisplayMetrics cachedMetrics;

    @SuppressWarnings("deprecation")
    public static DisplayMetrics getDisplayMetrics(Activity activity) {
        if (cachedMetrics == null) {
            cachedMetrics = new DisplayMetrics();
        }
        DisplayMetrics metrics = cachedMetrics;
        Display display = activity.getWindowManager().getDefaultDisplay();
        if (cachedMetrics == null) {
            cachedMetrics = new DisplayMetrics();
        }
        display.getMetrics(cachedMetrics);
        return metrics;
    }

    /**
     * Divides by density and truncates toward zero: 300 px at density 2.75 gives 109.09, returned
     * as 109.
     */
    public static int pxToDp(Activity activity, int px) {
        DisplayMetrics displayMetrics = getDisplayMetrics(activity);
        return (int) (px / (displayMetrics.density));
    }

    /**
     * Uses the context's resource metrics, not the cached object; 10 dp at density 3.0 gives 30.0
     * px.
     */
    public static float dpToPx(Context context, float valueInDp) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, valueInDp, metrics);
    }

    public static int getScreenHeight(Activity activity) {
        return getDisplayMetrics(activity).heightPixels;
    }

    public static int getScreenWidth(Activity activity) {
        return getDisplayMetrics(activity).widthPixels;
    }

    public static NavigationMode getNavigationBarMode(Context context) {
        Resources resources = context.getResources();

        // A missing resource yields TWO_BUTTONS. When the resource exists, the value 0 yields
        // THREE_BUTTONS, 1 yields TWO_BUTTONS, and anything else yields GESTURE.
        int resourceId = resources.getIdentifier("config_navBarInteractionMode",
                "integer", "android");
        if (resourceId > 0) {
            int mode = resources.getInteger(resourceId);
            return mode == 0 ? NavigationMode.THREE_BUTTONS : mode == 1 ? NavigationMode.TWO_BUTTONS : NavigationMode.GESTURE;
        }
        return NavigationMode.TWO_BUTTONS;
    }

    /**
     * colorId is a colour resource id resolved through the activity, and both bars get that same
     * colour; a null activity does nothing.
     */
    public static void setSystemBarsColor(Activity activity, int colorId) {
        if (activity != null) {
            Window window = activity.getWindow();
            window.setNavigationBarColor(activity.getColor(colorId));
            window.setStatusBarColor(activity.getColor(colorId));
        }
    }

    /**
     * The tab strategy configures nothing, so each tab keeps its default look; a null viewPager
     * leaves tabLayout unlinked.
     */
    public static void attachTabs(TabLayout tabLayout, ViewPager2 viewPager) {
        if (viewPager != null) {
            TabLayoutMediator tabLayoutMediator = new TabLayoutMediator(
                    tabLayout, viewPager,
                    new TabLayoutMediator.TabConfigurationStrategy() {
                        @Override
                        public void onConfigureTab(TabLayout.Tab tab, int position) {
                        }
                    });
            // Attach: follow page changes, tab selections and adapter changes
            tabLayoutMediator.attach();
        }
    }

    /**
     * Uses setAnimation, not startAnimation, so the freshly loaded animation, which has no start
     * time set, begins on the view's next drawn frame. clearAnimation first drops any animation
     * still attached.
     */
    public static void showViewWithAnimation(Context context, View view, int animationId) {
        view.setVisibility(View.VISIBLE);
        view.clearAnimation();
        Animation animation = AnimationUtils.loadAnimation(context, animationId);
        animation.reset();
        view.setAnimation(animation);
    }
}
