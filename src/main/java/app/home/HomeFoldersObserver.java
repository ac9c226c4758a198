/*
 * Passes each folder list emitted for this home screen straight to the fragment's updateFolders.
 * It logs the screen number first and does not compare against the previous list.
 */
package app.home;

import android.util.Log;

import java.util.List;
import java.util.Objects;

public final class HomeFoldersObserver implements androidx.lifecycle.Observer {

    public final HomeFragment fragment;

    public HomeFoldersObserver(HomeFragment homeFragment) {
        this.fragment = homeFragment;
    }

    @Override
    public final void onChanged(Object obj) {
        HomeFragment homeFragment = this.fragment;
        List list = (List) obj;
        Objects.requireNonNull(homeFragment);
        Log.d("HomeFragment", "Folder info list changed for screen " + homeFragment.screen);
        homeFragment.updateFolders(list);
    }
}
