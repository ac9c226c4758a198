package app.home;

import android.content.res.Resources;
import android.graphics.Typeface;
import android.text.TextPaint;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;

import app.drag.DragFacade;
import app.ui.CircleDrawable;

import com.callaza.R;

/**
 * Shows the welcome showcase over the second child of the first home page's cell layout. It is
 * posted twice so it runs after the views exist and have been laid out.
 */
public class TutorialRunnable implements Runnable {

    public final HomeScreenFragments fragment;

    public TutorialRunnable(HomeScreenFragments fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        HomeFragment homeFragment = null;

        if (!fragment.z) { // Run pending transactions if the fragment is not hidden.
            b.k.b.r homeFragmentManager = fragment.j();
            homeFragmentManager.A(true);
            homeFragmentManager.I();

            String tag = "f" + 0;
            // ViewPager2's FragmentStateAdapter tags pages "f" plus the item id, so only the
            // fragment for item 0 is looked up.
            homeFragment = (HomeFragment) fragment.j().G(tag);
        }
        // check if homefragment is null

        HomeFragment homeFragment1 = homeFragment;
        if (homeFragment1 != null) {
            ViewGroup cellLayout = homeFragment1.cellLayout;
            if (cellLayout != null) {

                cellLayout.post(new Runnable() {
                    @Override
                    public void run() {
                        // Index 1 is the target child. With fewer than two children nothing is
                        // shown, tutorialShown stays false, and a later resume can try again.
                        View childAt = homeFragment1.cellLayout.getChildAt(1);
                        if (childAt != null) {
                            childAt.post(new Runnable() {
                                @Override
                                public void run() {
                                    Log.i("YYYYYY", "Starting tutorial sequence: " + !HomeScreenFragments.tutorialShown);
                                    Log.i("YYYYYY", "Showing tutorial: " + HomeScreenFragments.tutorialShown +
                                            ", showcaseView null: " + (fragment.showcaseView == null));
                                    // The flag is checked again here because it may have changed
                                    // between posting and running.
                                    if (!HomeScreenFragments.tutorialShown) {
                                        String mTitle = fragment.w(R.string.header_tutorial_welcome_title);
                                        String mDetail = fragment.w(R.string.explanation_tutorial_welcome);
                                        if(fragment.showcaseView == null) {
                                            Log.i("YYYYYY", "ShowcaseView was null, creating new showcaseView.");
                                            b.k.b.e activity = fragment.Q();
                                            Resources resources = fragment.r();
                                            RelativeLayout.LayoutParams lps = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                                                    ViewGroup.LayoutParams.WRAP_CONTENT);
                                            lps.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                                            lps.addRule(RelativeLayout.CENTER_HORIZONTAL);
                                            // This is 12dp in pixels. At density 2.75 it gives
                                            // 33px, and the bottom margin adds 20 raw pixels,
                                            // making 53.
                                            final int margin = ((Number) (resources.getDisplayMetrics().density * 12)).intValue();
                                            lps.setMargins(margin, margin, margin, margin + 20);

                                            final TextPaint detailPaint = new TextPaint();
                                            detailPaint.setAntiAlias(true);
                                            detailPaint.setTypeface(Typeface.createFromAsset(activity.getAssets(),"fonts/Comfortaa-Bold.ttf"));

                                            final TextPaint titlePaint = new TextPaint();
                                            titlePaint.setAntiAlias(true);
                                            titlePaint.setTypeface(Typeface.createFromAsset(activity.getAssets(),"fonts/Comfortaa-Light.ttf"));

                                            final c.b.a.a.p.b_2 viewTarget = new c.b.a.a.p.b_2(childAt);

                                            final c.b.a.a.m co = new c.b.a.a.m(activity, false );

                                            co.setTarget( c.b.a.a.p.a_2.a );

                                            final ViewGroup decorView = ( ViewGroup ) activity.findViewById( android.R.id.content );
                                            // Using the current child count as the index appends
                                            // the showcase last, so it is drawn above the existing
                                            // content.
                                            final int showcaseIndex = decorView.getChildCount();
                                            c.b.a.a.m.d(co, new c.b.a.a.c_2( activity.getResources() ) );
                                            co.setTarget( viewTarget );
                                            c.b.a.a.m.a(co, titlePaint);
                                            c.b.a.a.m.b(co, detailPaint);
                                            co.setContentTitle( mTitle );
                                            co.setContentText( mDetail );
                                            co.setStyle(R.style.BlackShowcaseTheme);
                                            c.b.a.a.m.c(co, true);

                                            c.b.a.a.m.d(co, new c.b.a.a.c_2( activity.getResources()));
                                            c.b.a.a.m.d(co, new CircleDrawable( resources, childAt, R.color.black_111111));

                                            final int id = c.b.a.a.m.z;

                                            // Insert the showcase view on top of the content
                                            decorView.addView(co, showcaseIndex);
                                            if (!co.g.a()) {
                                                boolean willNeedLayout = co.getMeasuredHeight() > 0 && co.getMeasuredWidth() > 0;
                                                if (willNeedLayout)
                                                    co.g();
                                                co.f_3.a(co, co.s, new c.b.a.a.l(co));
                                            } else {
                                                co.setVisibility( View.GONE );
                                            }

                                            co.setButtonPosition( lps );
                                            fragment.showcaseView = co;
                                            TutorialClickListener tutorialClickListener = new TutorialClickListener(fragment);

                                            if (!co.g.a()) {
                                                Button button = co.b;
                                                if (button != null) {
                                                    button.setOnClickListener(tutorialClickListener);
                                                }
                                                co.k = true;
                                            }
                                        }

                                        // This is set even when an existing showcaseView was
                                        // reused. The click listener and HomeScreenFragments.I
                                        // clear it again.
                                        HomeScreenFragments.tutorialShown = true;
                                        Log.i("YYYYYY", "Showing tutorial set to true");
                                        // DragFacade keeps a reference to whichever showcase is
                                        // current.
                                        DragFacade.getInstance().listHelper = fragment.showcaseView;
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
