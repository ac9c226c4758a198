package app.home;

import android.util.Log;

import app.focus.AppConfig;
import app.drag.DragFacade;
import app.info.HomeScreenSettings;
import app.pager.HomeScreensPagerAdapter;

import com.callaza.drag_and_drop.CellLayout;

/**
 * Applies new home screen settings: the cell layout slots and the pager adapter are rebuilt when
 * the grid settings change.
 */
public class HomePagerListener implements androidx.lifecycle.Observer {

  public final HorizontalFragments fragment;
  public HomeScreenSettings builtWith;

  public HomePagerListener(HorizontalFragments fragment) {
    this.fragment = fragment;
  }

  @Override
  public void onChanged(Object newSettingsObj) {
    HomeScreenSettings appSettings = (HomeScreenSettings) newSettingsObj;
    Log.d("HorizontalFragments", "New Home screen settings: " + appSettings);

    DragFacade dragFacade = DragFacade.getInstance();
    // The slots and the pager adapter are made again when there is no adapter yet or the grid
    // settings differ from the ones it was built with, so the home pages register their layouts
    // in slots sized to the configured number of home screens.
    HomeScreenSettings built = this.builtWith;
    if (fragment.adapter == null || built == null || built.numScreens != appSettings.numScreens
            || built.numCols != appSettings.numCols || built.numRows != appSettings.numRows) {
      dragFacade.cellLayouts = new CellLayout[AppConfig.getInstance(dragFacade.mainActivity).numHomeScreens];
      fragment.adapter = new HomeScreensPagerAdapter(fragment.getChildFragmentManager(), fragment.getLifecycle());
      fragment.pager.setAdapter(fragment.adapter);
      this.builtWith = appSettings;
    }
  }
}
