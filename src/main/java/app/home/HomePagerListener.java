package app.home;

import android.util.Log;

import app.focus.AppConfig;
import app.drag.DragFacade;
import app.info.HomeScreenSettings;
import app.pager.HomeScreensPagerAdapter;

import com.callaza.drag_and_drop.CellLayout;

/**
 * Applies new home screen settings. The cell layout slots and the pager adapter are rebuilt on
 * every call.
 */
public class HomePagerListener implements androidx.lifecycle.Observer {

  public final HorizontalFragments fragment;

  public HomePagerListener(HorizontalFragments fragment) {
    this.fragment = fragment;
  }

  @Override
  public void onChanged(Object newSettingsObj) {
    HomeScreenSettings appSettings = (HomeScreenSettings) newSettingsObj;
    Log.d("HorizontalFragments", "New Home screen settings: " + appSettings);

    DragFacade dragFacade = DragFacade.getInstance();
    // This is replaced on every settings change and sized to the configured number of home
    // screens, so earlier layout references are dropped.
    dragFacade.cellLayouts = new CellLayout[AppConfig.getInstance(dragFacade.mainActivity).numHomeScreens];
    // A new adapter is built and attached on every call, so the home pages are made again with
    // the new settings and register their layouts in the new slots.
    fragment.adapter = new HomeScreensPagerAdapter(fragment.getChildFragmentManager(), fragment.getLifecycle());
    fragment.pager.setAdapter(fragment.adapter);
  }
}
