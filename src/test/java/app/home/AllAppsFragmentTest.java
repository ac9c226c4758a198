/*
 * Installs six apps with set usage, signs in and opens MainActivity on its second vertical page to
 * check the AllAppsFragment drawer: the alphabetical grid, the most-used row, the usage text under
 * each app, search filtering, clearing the search and the up button. labels reads the AppInfo
 * label of each adapter item, so assertions compare what the grid holds, not what is laid out on
 * screen.
 */
package app.home;

import static com.callaza.TestSupport.await;
import static com.callaza.TestSupport.installApp;
import static com.callaza.TestSupport.settle;
import static com.callaza.TestSupport.signIn;
import static com.callaza.TestSupport.useApp;
import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.callaza.R;
import com.callaza.TestSupport;
import com.callaza.activities.MainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.info.AppInfo;

/** Job 3: the all-apps drawer on the second vertical page. */
@RunWith(RobolectricTestRunner.class)
public class AllAppsFragmentTest {

    @Before
    public void newProcess() throws Exception {
        TestSupport.resetProcess();
    }

    static List<String> labels(GridView grid) {
        List<String> labels = new ArrayList<>();
        for (int i = 0; i < grid.getCount(); i++) {
            labels.add(((AppInfo) grid.getItemAtPosition(i)).label);
        }
        return labels;
    }

    @Test
    public void drawerListsTheAppsByNameWithTheMostUsedRowAndSearches() throws Exception {
        // Chess is installed and used like the others, so its absence from both grids below shows
        // the focus-mode filter.
        installApp("org.example.echo", "Echo Mail");
        installApp("org.example.delta", "delta");
        installApp("org.example.charlie", "Charlie");
        installApp("org.example.alpha", "Alpha");
        installApp("org.example.bravo", "Bravo");
        installApp("org.example.chess", "Chess");
        // The last useApp argument matches the minutes shown under the app, as 50 for Echo Mail
        // gives 50m; Chess has the most use of all.
        useApp("org.example.chess", 0, 9, 55);
        useApp("org.example.echo", 0, 10, 50);
        useApp("org.example.delta", 0, 11, 40);
        useApp("org.example.charlie", 0, 12, 30);
        useApp("org.example.bravo", 0, 13, 20);
        useApp("org.example.alpha", 0, 14, 10);
        signIn(true);
        // no key attached: focus mode, so the distracting Chess is left out
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        settle();
        activity.pager.setCurrentItem(1, false);
        settle();
        AllAppsFragment drawer = null;
        // The drawer is found by its type among the activity's fragments.
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof AllAppsFragment) {
                drawer = (AllAppsFragment) fragment;
            }
        }
        GridView all = drawer.allAppsGrid;

        // Sorting ignores case, so lower-case delta sits between Charlie and Echo Mail.
        assertEquals(Arrays.asList("Alpha", "Bravo", "Charlie", "delta", "Echo Mail"), labels(all));
        // The most-used row is ordered by usage, highest first, and holds four of the five: Alpha,
        // with the least use, is left out.
        assertEquals(Arrays.asList("Echo Mail", "delta", "Charlie", "Bravo"), labels(drawer.mostUsedGrid));
        // today's usage time under the app
        View echo = all.getChildAt(4);
        assertEquals("Echo Mail", ((TextView) echo.findViewById(R.id.appLabel)).getText().toString());
        assertEquals("50m", ((TextView) echo.findViewById(R.id.usageTime)).getText().toString());

        // one letter matches the start of a word, more letters match anywhere in the name
        drawer.searchBar.setText("m");
        await(() -> labels(all).equals(Arrays.asList("Echo Mail")));
        assertEquals(View.VISIBLE, drawer.clearIcon.getVisibility());
        assertEquals(0, drawer.mostUsedLayout.getLayoutParams().height);
        // The single letter a matches only Alpha, since no other word starts with a.
        drawer.searchBar.setText("a");
        await(() -> labels(all).equals(Arrays.asList("Alpha")));
        // HA matches Alpha and Charlie anywhere in the name, ignoring case.
        drawer.searchBar.setText("HA");
        await(() -> labels(all).equals(Arrays.asList("Alpha", "Charlie")));

        // Clearing empties the text, brings back all five apps and hides the icon again as
        // INVISIBLE.
        drawer.clearIcon.performClick();
        await(() -> labels(all).size() == 5);
        assertEquals("", drawer.searchBar.getText().toString());
        assertEquals(View.INVISIBLE, drawer.clearIcon.getVisibility());

        // The up button takes the pager back to the first vertical page.
        drawer.getView().findViewById(R.id.upButton).performClick();
        settle();
        assertEquals(0, activity.pager.getCurrentItem());
    }
}
