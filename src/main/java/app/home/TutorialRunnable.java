/*
 * Posted by HomeScreenFragments.onResume to show the welcome tutorial over the home screen. It
 * finds the first home page's HomeFragment, then posts twice: first to its CellLayout, then to
 * that layout's second child. The showcase is therefore built only once that child exists and its
 * own queued work has run. The ShowcaseView is created once, cached on
 * HomeScreenFragments.showcaseView and passed to DragFacade. The shared tutorialShown flag stops
 * later runs from repeating the setup.
 */
package app.home;

import android.content.res.Resources;
import android.graphics.Typeface;
import android.text.TextPaint;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import app.drag.DragFacade;
import app.ui.CircleDrawable;

import com.callaza.R;
import com.github.amlcurran.showcaseview.ShowcaseView;
import com.github.amlcurran.showcaseview.targets.ViewTarget;

public class TutorialRunnable implements Runnable {

    public final HomeScreenFragments fragment;

    public TutorialRunnable(HomeScreenFragments fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        HomeFragment homeFragment = null;

        if (!fragment.isHidden()) { // Run pending transactions if the fragment is not hidden.
            FragmentManager homeFragmentManager = fragment.getChildFragmentManager();
            homeFragmentManager.executePendingTransactions();

            // Looks up the page fragment under tag f0 and casts it to HomeFragment. Executing
            // pending transactions first lets a fragment not yet committed be found. While the
            // host is hidden, the lookup is skipped and nothing is shown.
            String tag = "f" + 0;
            homeFragment = (HomeFragment) fragment.getChildFragmentManager().findFragmentByTag(tag);
        }
        // check if homefragment is null

        HomeFragment homeFragment1 = homeFragment;
        // Null means the first page is not available. The tutorial is then skipped and
        // tutorialShown stays false, so a later resume can try again.
        if (homeFragment1 != null) {
            ViewGroup cellLayout = homeFragment1.cellLayout;
            if (cellLayout != null) {

                cellLayout.post(new Runnable() {
                    @Override
                    public void run() {
                        // The second child, at index 1, is the showcase target. With fewer than
                        // two children there is no target, and the tutorial is skipped for this
                        // run.
                        View childAt = homeFragment1.cellLayout.getChildAt(1);
                        if (childAt != null) {
                            childAt.post(new Runnable() {
                                @Override
                                public void run() {
                                    Log.i("YYYYYY", "Starting tutorial sequence: " + !HomeScreenFragments.tutorialShown);
                                    Log.i("YYYYYY", "Showing tutorial: " + HomeScreenFragments.tutorialShown +
                                            ", showcaseView null: " + (fragment.showcaseView == null));
                                    // The flag is checked again inside the last post because
                                    // onPause or the button click can change it between posting
                                    // and running.
                                    if (!HomeScreenFragments.tutorialShown) {
                                        String mTitle = fragment.getString(R.string.header_tutorial_welcome_title);
                                        String mDetail = fragment.getString(R.string.explanation_tutorial_welcome);
                                        if(fragment.showcaseView == null) {
                                            Log.i("YYYYYY", "ShowcaseView was null, creating new showcaseView.");
                                            FragmentActivity activity = fragment.requireActivity();
                                            Resources resources = fragment.getResources();
                                            RelativeLayout.LayoutParams lps = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                                                    ViewGroup.LayoutParams.WRAP_CONTENT);
                                            lps.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                                            lps.addRule(RelativeLayout.CENTER_HORIZONTAL);
                                            // The margins are 12 dp converted to pixels, with 20
                                            // extra pixels at the bottom. At density 2.0 that
                                            // gives 24 px on each side and 44 px below.
                                            final int margin = (int) (resources.getDisplayMetrics().density * 12);
                                            lps.setMargins(margin, margin, margin, margin + 20);

                                            final TextPaint detailPaint = new TextPaint();
                                            detailPaint.setAntiAlias(true);
                                            detailPaint.setTypeface(Typeface.createFromAsset(activity.getAssets(),"fonts/Comfortaa-Bold.ttf"));

                                            final TextPaint titlePaint = new TextPaint();
                                            titlePaint.setAntiAlias(true);
                                            titlePaint.setTypeface(Typeface.createFromAsset(activity.getAssets(),"fonts/Comfortaa-Light.ttf"));

                                            final ViewTarget viewTarget = new ViewTarget(childAt);

                                            final ShowcaseView.Builder builder = new ShowcaseView.Builder(activity, false );

                                            final ViewGroup decorView = ( ViewGroup ) activity.findViewById( android.R.id.content );
                                            // The current child count as index places the showcase
                                            // after every existing child of the content view.
                                            final int showcaseIndex = decorView.getChildCount();
                                            builder.withMaterialShowcase();
                                            builder.setTarget( viewTarget );
                                            builder.setContentTitlePaint(titlePaint);
                                            builder.setContentTextPaint(detailPaint);
                                            builder.setContentTitle( mTitle );
                                            builder.setContentText( mDetail );
                                            builder.setStyle(R.style.BlackShowcaseTheme);
                                            // blockAllTouches keeps touches from reaching the home
                                            // screen underneath while the showcase is shown.
                                            builder.blockAllTouches();

                                            builder.withMaterialShowcase();
                                            // setShowcaseDrawer comes after both
                                            // withMaterialShowcase calls, so the CircleDrawable
                                            // drawn around childAt in black_111111 is the drawer
                                            // in use.
                                            builder.setShowcaseDrawer(new CircleDrawable( resources, childAt, R.color.black_111111));

                                            // Insert the showcase view on top of the content
                                            final ShowcaseView co = builder.setParent(decorView, showcaseIndex).build();

                                            co.setButtonPosition( lps );
                                            // Cached so later runs reuse this instance;
                                            // TutorialClickListener and
                                            // HomeScreenFragments.onPause hide it through this
                                            // field.
                                            fragment.showcaseView = co;
                                            TutorialClickListener tutorialClickListener = new TutorialClickListener(fragment);

                                            co.overrideButtonClick(tutorialClickListener);
                                        }

                                        // This is set even when an existing showcaseView was
                                        // reused. The click listener and HomeScreenFragments.onPause
                                        // clear it again.
                                        HomeScreenFragments.tutorialShown = true;
                                        Log.i("YYYYYY", "Showing tutorial set to true");
                                        // DragFacade receives the same reference, whether the
                                        // showcase was just built or reused.
                                        DragFacade.getInstance().showcaseView = fragment.showcaseView;
                                    }
                                }
                            });
                        }
                    }
                });
            }
        }
    }

}
