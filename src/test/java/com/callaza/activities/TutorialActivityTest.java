/*
 * Walks the tutorial page by page and checks what each page stores or starts. This covers the
 * home-app choice, the focus-app choice written to the app table, today's usage under icons, the
 * permission rows opening their settings screens, the clip each video page plays, and the return
 * to the home screen. The second test covers skipping, which asks for confirmation only once. It
 * also shows that the pager adapter fixes its page count when it is created, dropping the
 * permission page once every grant is present. The helpers find the shown page by its fragment
 * tag, click buttons of the latest dialog, and settle or idle the main thread after each step.
 */
package com.callaza.activities;

import static com.callaza.TestSupport.installApp;
import static com.callaza.TestSupport.query;
import static com.callaza.TestSupport.settle;
import static com.callaza.TestSupport.signIn;
import static com.callaza.TestSupport.useApp;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.AppOpsManager;
import android.app.Dialog;
import android.content.Context;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.fragment.app.Fragment;

import com.callaza.R;
import com.callaza.TestSupport;
import com.callaza.drag_and_drop.AppDragSource;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowVideoView;

import java.util.Arrays;

import app.focus.FeatureGate;
import app.focus.PrefsStorage;
import app.pager.TutorialPagerAdapter;
import app.tutorial.SelectDistractingAppsTutorialFragment;
import app.tutorial.TutorialFinishedFragment;
import app.tutorial.TutorialLostKeyFragment;
import app.tutorial.TutorialPermissionFragment;

/** Job 11: the tutorial, opened by the first start of the home screen. */
@RunWith(RobolectricTestRunner.class)
public class TutorialActivityTest {

    @Before
    public void newProcess() throws Exception {
        TestSupport.resetProcess();
        // Closing the database here as well as after each test keeps one test's open database from
        // reaching the next.
        TestSupport.closeDatabase();
    }

    @After
    public void endProcess() throws Exception {
        TestSupport.closeDatabase();
    }

    static Fragment page(TutorialActivity tutorial) {
        // The pager adapter tags each page fragment "f" plus its item id, and here the id equals
        // the position, so this finds the shown page.
        return tutorial.getSupportFragmentManager().findFragmentByTag("f" + tutorial.viewPager.getCurrentItem());
    }

    static void next(TutorialActivity tutorial) throws Exception {
        // Next moves one page on. The settle lets that page's fragment be created before page()
        // looks it up.
        tutorial.nextBtn.performClick();
        settle();
    }

    /** Usage access as the settings screen leaves it (Robolectric allows every operation at first). */
    static void usageAccess(int mode) {
        Context context = TestSupport.context();
        shadowOf((AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE)).setMode(
                AppOpsManager.OPSTR_GET_USAGE_STATS, context.getApplicationInfo().uid, context.getPackageName(), mode);
    }

    /** The time shown under an app's icon in a view tree, or null. */
    static String usageTimeOf(View view, String packageName) {
        // Matches only an AppDragSource view holding the package and reads its usageTime text.
        // Otherwise it searches the children depth first and returns the first hit.
        if (view instanceof AppDragSource && ((AppDragSource) view).getAppInfo().packageName.equals(packageName)) {
            return ((TextView) view.findViewById(R.id.usageTime)).getText().toString();
        }
        // The instanceof test in the loop condition ends the search at once for a plain view.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            String time = usageTimeOf(((ViewGroup) view).getChildAt(i), packageName);
            if (time != null) {
                return time;
            }
        }
        return null;
    }

    static void press(int button) {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void firstStartWalksThroughTheTutorialToTheHomeScreen() throws Exception {
        installApp("org.example.notes", "Notes");
        installApp("com.facebook.katana", "Facebook");
        signIn(false);
        usageAccess(AppOpsManager.MODE_DEFAULT);
        // an hour of Notes today
        useApp("org.example.notes", 0, 0, 60);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        settle();
        // The tutorial is built from the intent the home activity started, so it opens the way
        // that first start would open it.
        TutorialActivity tutorial = Robolectric.buildActivity(TutorialActivity.class,
                shadowOf(main).getNextStartedActivity()).setup().get();
        settle();
        // Fourteen pages, including the permission page because usage access is missing. The skip
        // button stays hidden on the first page.
        assertEquals(14, tutorial.viewPager.getAdapter().getItemCount());
        assertEquals(View.INVISIBLE, tutorial.skipBtn.getVisibility());
        // The first page has its own OK button. It moves the pager to page 1 and shows the shared
        // next button.
        page(tutorial).getView().findViewById(R.id.okBtn).performClick();
        settle();
        assertEquals(1, tutorial.viewPager.getCurrentItem());
        assertEquals(View.VISIBLE, tutorial.nextBtn.getVisibility());

        next(tutorial);
        View homePage = page(tutorial).getView();
        // The two choices set useAsHomeApp to false and then to true. Going back returns to page
        // 1, and two Nexts reach the distracting-apps page.
        homePage.findViewById(R.id.use_current_home_app).performClick();
        assertFalse(FeatureGate.getInstance(tutorial).useAsHomeApp);
        homePage.findViewById(R.id.callaza_as_home).performClick();
        assertTrue(FeatureGate.getInstance(tutorial).useAsHomeApp);
        tutorial.prevBtn.performClick();
        settle();
        assertEquals(1, tutorial.viewPager.getCurrentItem());
        next(tutorial);
        next(tutorial);

        // Notes starts as a focus app; moving it to the distracting apps is saved when the page is left
        SelectDistractingAppsTutorialFragment select = (SelectDistractingAppsTutorialFragment) page(tutorial);
        assertEquals(Arrays.asList("org.example.notes"), select.adapter.focusApps);
        // The grid order is not fixed, so Notes's position, 0 or 1 of the two apps, is read from
        // visibleApps.
        int notes = select.adapter.visibleApps.get(0).packageName.equals("org.example.notes") ? 0 : 1;
        select.adapter.getView(notes, null, select.appGrid).performClick();
        press(AlertDialog.BUTTON_POSITIVE);
        // Before Next the row still marks Notes as a focus app. After Next, the query finds no
        // focus app at all.
        assertEquals(Arrays.asList("org.example.notes"), query("SELECT package_name FROM app_info_table WHERE is_focus_app = 1"));
        next(tutorial);
        assertEquals(Arrays.asList(), query("SELECT package_name FROM app_info_table WHERE is_focus_app = 1"));

        next(tutorial);
        // the normal mode page shows each app's time today under its icon
        assertEquals("1h0m", usageTimeOf(page(tutorial).getView(), "org.example.notes"));
        next(tutorial);
        View permissions = page(tutorial).getView();
        // The rows open their screens with request codes 1, 2 and 3, in this order, each after its
        // confirmation dialog's positive button.
        int[] rows = {R.id.permissionNotification, R.id.permissionUsageAccess, R.id.permissionOverlay};
        String[] screens = {"android.settings.ACTION_NOTIFICATION_LISTENER_SETTINGS",
                Settings.ACTION_USAGE_ACCESS_SETTINGS, Settings.ACTION_MANAGE_OVERLAY_PERMISSION};
        for (int i = 0; i < rows.length; i++) {
            permissions.findViewById(rows[i]).performClick();
            press(AlertDialog.BUTTON_POSITIVE);
            ShadowActivity.IntentForResult opened = shadowOf(tutorial).getNextStartedActivityForResult();
            assertEquals(screens[i], opened.intent.getAction());
            assertEquals(i + 1, opened.requestCode);
        }
        // all three granted in their screens: the pages that follow keep their places
        TestSupport.grantAllPermissions();
        next(tutorial);
        assertTrue(page(tutorial) instanceof TutorialLostKeyFragment);
        int[] clips = {R.raw.all_apps_swipe_up, R.raw.swipe_right_settings_statistics, R.raw.drag_and_drop,
                R.raw.widgets, R.raw.folders};
        // Each of the next five pages plays one clip from the app's raw resources and has already
        // started it.
        for (int clip : clips) {
            next(tutorial);
            ShadowVideoView video = shadowOf((VideoView) page(tutorial).getView().findViewById(R.id.animation));
            assertEquals("android.resource://com.callaza/" + clip, video.getVideoURIString());
            assertEquals(ShadowVideoView.START, video.getCurrentVideoState());
        }

        // Page 13 is the last page. It hides the shared next button, and its own button stores
        // tutorial_general and starts the home activity.
        next(tutorial);
        assertEquals(View.INVISIBLE, tutorial.nextBtn.getVisibility());
        page(tutorial).getView().findViewById(R.id.nextBtn).performClick();
        assertTrue(PrefsStorage.getBoolean(tutorial, "tutorial_general"));
        assertEquals(MainActivity.class.getName(), shadowOf(tutorial).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void skipAsksOnlyOnTheFirstRunAndThePermissionPageShowsWhileAPermissionIsMissing() throws Exception {
        signIn(false);
        usageAccess(AppOpsManager.MODE_DEFAULT);
        // Built directly, without an intent from the home activity.
        TutorialActivity tutorial = Robolectric.buildActivity(TutorialActivity.class).setup().get();
        settle();
        page(tutorial).getView().findViewById(R.id.okBtn).performClick();
        settle();
        // Skip asks first. The negative button cancels, so nothing starts and tutorial_general
        // stays unset.
        tutorial.skipBtn.performClick();
        press(AlertDialog.BUTTON_NEGATIVE);
        assertNull(shadowOf(tutorial).getNextStartedActivity());
        assertFalse(PrefsStorage.hasValue(tutorial, "tutorial_general"));
        tutorial.skipBtn.performClick();
        press(AlertDialog.BUTTON_POSITIVE);
        assertTrue(PrefsStorage.getBoolean(tutorial, "tutorial_general"));
        assertEquals(MainActivity.class.getName(), shadowOf(tutorial).getNextStartedActivity().getComponent().getClassName());
        // Once a skip has been confirmed, skip shows no new dialog, since the latest dialog is
        // unchanged, and the home activity starts straight away.
        Dialog asked = ShadowDialog.getLatestDialog();
        tutorial.skipBtn.performClick();
        assertSame(asked, ShadowDialog.getLatestDialog());
        assertEquals(MainActivity.class.getName(), shadowOf(tutorial).getNextStartedActivity().getComponent().getClassName());

        // This adapter was made while grants were missing, so position 6 is the permission page.
        TutorialPagerAdapter pages = (TutorialPagerAdapter) tutorial.viewPager.getAdapter();
        assertTrue(pages.createFragment(6) instanceof TutorialPermissionFragment);
        // Grants notification access by listing the listener component and allows overlays. With
        // usage access still missing, a new adapter still counts 14 pages.
        Settings.Secure.putString(tutorial.getContentResolver(), "enabled_notification_listeners",
                "com.callaza/com.callaza.notifications.NotificationListener");
        ShadowSettings.setCanDrawOverlays(true);
        assertEquals(14, new TutorialPagerAdapter(tutorial).getItemCount());
        usageAccess(AppOpsManager.MODE_ALLOWED);
        // the open tutorial keeps its pages; one opened now leaves the permission page out
        assertEquals(14, pages.getItemCount());
        pages = new TutorialPagerAdapter(tutorial);
        // With every grant in place, the new adapter drops the permission page. That gives 13
        // pages, with the lost-key page moving from 7 to 6 and the finished page from 13 to 12.
        assertEquals(13, pages.getItemCount());
        assertTrue(pages.createFragment(6) instanceof TutorialLostKeyFragment);
        assertTrue(pages.createFragment(12) instanceof TutorialFinishedFragment);
    }
}
