package app.pager;

import android.content.Context;
import android.provider.Settings;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.viewpager2.adapter.FragmentStateAdapter;

import app.focus.AppUtils;
import app.focus.PermissionManager;
import app.tutorial.DragAndDropTutorialFragment;
import app.tutorial.FoldersTutorialFragment;
import app.tutorial.FocusModeTutorialFragment;
import app.tutorial.HomeAppTutorialFragment;
import app.tutorial.SelectDistractingAppsTutorialFragment;
import app.tutorial.StartTutorialFragment;
import app.tutorial.SwipeRightTutorialFragment;
import app.tutorial.TutorialFinishedFragment;
import app.tutorial.TutorialLostKeyFragment;
import app.tutorial.TutorialNormalModeFragment;
import app.tutorial.TutorialPermissionFragment;
import app.tutorial.TutorialSwipeUpFragment;
import app.tutorial.WelcomeTutorialFragment;
import app.tutorial.WidgetsTutorialFragment;

import com.callaza.activities.TutorialActivity;

/**
 * Fourteen tutorial pages, indexed 0 to 13. The permission page at index 6 is dropped when all
 * three permissions checked in hasAllPermissions are granted as the tutorial opens.
 */
public class TutorialPagerAdapter extends FragmentStateAdapter {
  public final Context context;
  /** Read once, so pages keep their positions when permissions are granted on the way. */
  public final boolean permissionPageLeftOut;

  public TutorialPagerAdapter(TutorialActivity activity) {
    super(activity.getSupportFragmentManager(), activity.getLifecycle());
    // Kept so that every permission check runs against the tutorial activity.
    context = activity;
    permissionPageLeftOut = hasAllPermissions();
  }

  @Override
  public int getItemCount() {
    AppUtils.isTestDevice();
    // the permission page is left out when all permissions are already granted
    return permissionPageLeftOut ? 13 : 14;
  }

  @NonNull
  @Override
  public Fragment createFragment(int pos) {
    if (pos >= 2) AppUtils.isTestDevice();

    // positions from the permission page on shift by one when that page is left out
    int index = pos;
    // Example with all permissions granted: the count is 13, position 6 maps to index 7
    // (TutorialLostKeyFragment) and the last position, 12, maps to index 13. Positions 0 to 5 are
    // never shifted.
    if (pos >= 6 && permissionPageLeftOut) index++;

    switch (index) {
      case 0:
        return new WelcomeTutorialFragment();
      case 1:
        return new StartTutorialFragment();
      case 2:
        return new HomeAppTutorialFragment();
      case 3:
        return new SelectDistractingAppsTutorialFragment();
      case 4:
        return new FocusModeTutorialFragment();
      case 5:
        return new TutorialNormalModeFragment();
      case 6:
        return new TutorialPermissionFragment();
      case 7:
        return new TutorialLostKeyFragment();
      case 8:
        return new TutorialSwipeUpFragment();
      case 9:
        return new SwipeRightTutorialFragment();
      case 10:
        return new DragAndDropTutorialFragment();
      case 11:
        return new WidgetsTutorialFragment();
      case 12:
        return new FoldersTutorialFragment();
      case 13:
        return new TutorialFinishedFragment();
      default:
        // Both the pager position and the mapped index are logged, so a count and mapping that
        // disagree can be traced.
        throw new IllegalArgumentException(
            "Unknown position for fragment requested: POS="
                + pos
                + " afterCheck="
                + index
        );
    }
  }

  /**
   * True only when notification access, overlay drawing and usage access are all granted. Any one
   * missing keeps the permission page. Each call reads the live state.
   */
  public final boolean hasAllPermissions() {
    return PermissionManager.getInstance().isNotificationAccessGranted(context)
        && Settings.canDrawOverlays(context)
        && PermissionManager.getInstance().hasUsageAccess(context);
  }
}
