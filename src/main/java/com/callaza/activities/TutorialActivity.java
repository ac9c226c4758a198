/*
 * Runs the tutorial as a ViewPager2 of pages with tab dots and next, previous and skip buttons. A
 * page-change callback hides the navigation on the first and last pages and turns off swiping on
 * the first page. completeTutorial stores the tutorial_general preference and opens MainActivity.
 * Skip asks for confirmation only until that preference exists, and back presses do nothing.
 */
package com.callaza.activities;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;

import androidx.viewpager2.widget.ViewPager2;

import app.ui.BaseActivity;
import app.core.base.NextClickListener;
import app.core.base.PrevClickListener;
import app.focus.AppConfig;
import app.focus.DisplayUtils;
import app.focus.PrefsStorage;
import app.pager.TutorialPagerAdapter;
import app.ui.PageChangeListener;

import com.google.android.material.tabs.TabLayout;
import com.callaza.R;

public class TutorialActivity extends BaseActivity {

    public ImageButton nextBtn;
    public ImageButton prevBtn;
    public ImageButton skipBtn;
    public TabLayout tabs;
    public ViewPager2 viewPager;

    /**
     * All four controls are toggled together, and INVISIBLE rather than GONE keeps their space in
     * the layout. Swiping is turned on in both cases, so a caller that wants it off must disable
     * it afterwards, as the first-page branch does.
     */
    public static void setNavVisible(TutorialActivity tutorialActivity, boolean visibility) {
        int i = visibility ? View.VISIBLE : View.INVISIBLE;
        tutorialActivity.prevBtn.setVisibility(i);
        tutorialActivity.tabs.setVisibility(i);
        tutorialActivity.nextBtn.setVisibility(i);
        tutorialActivity.skipBtn.setVisibility(i);
        tutorialActivity.viewPager.setUserInputEnabled(true);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.tutorial_activity);
        DisplayUtils.setSystemBarsColor(this, R.color.black_111111);
        // These lookups must follow setContentView; setNavVisible and the listeners below
        // dereference these fields.
        nextBtn = findViewById(R.id.nextBtnTutorial);
        prevBtn = findViewById(R.id.prevBtnTutorial);
        tabs = findViewById(R.id.tutorialTabDots);
        viewPager = findViewById(R.id.viewPagerTutorial);
        skipBtn = findViewById(R.id.skipTutorial);

        skipBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Once the tutorial has been completed before, skipping needs no confirmation. The
                // first time, only OK in the dialog completes it, while Cancel with a null
                // listener just closes the dialog.
                if (PrefsStorage.hasValue(getApplicationContext(), "tutorial_general")) {
                    completeTutorial();
                } else {
                    new AlertDialog.Builder(v.getContext())
                            .setIcon(android.R.drawable.ic_dialog_alert)
                            .setTitle(R.string.exit_sure_tutorial)
                            .setMessage(R.string.exit_sure_tutorial_explanation)
                            .setPositiveButton(getString(android.R.string.ok), new DialogInterface.OnClickListener() {

                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    completeTutorial();
                                }
                            })
                            .setNegativeButton(android.R.string.cancel, null).show();
                }

            }
        });

        TutorialPagerAdapter tutorialPagerAdapter = new TutorialPagerAdapter(this);

        viewPager.setAdapter(tutorialPagerAdapter);
        viewPager.setPageTransformer(new PageChangeListener());

        DisplayUtils.attachTabs(tabs, viewPager);

        nextBtn.setOnClickListener(new NextClickListener(this));
        prevBtn.setOnClickListener(new PrevClickListener(this));

        viewPager.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
            @Override
            public void onPageSelected(int position) {
                // For example, with five pages, positions 0 and 4 hide the controls and positions
                // 1 to 3 show them. Page 0 also turns swiping off, overriding the enable inside
                // setNavVisible, while the last page keeps swiping on.
                if (position == 0 || position == tutorialPagerAdapter.getItemCount() - 1) {
                    setNavVisible(TutorialActivity.this, false);
                    if (position == 0) {
                        skipBtn.setVisibility(View.INVISIBLE);
                        viewPager.setUserInputEnabled(false);
                    }
                } else {
                    setNavVisible(TutorialActivity.this, true);
                }
            }
        });

    }

    public void completeTutorial() {
        // The flag and showHomeTutorial are set only on the first completion, so a later run does
        // not raise the home tutorial flag again. MainActivity is then started without calling
        // finish on this activity.
        if (!PrefsStorage.hasValue(this.getApplicationContext(), "tutorial_general")) {
            AppConfig cfg = AppConfig.getInstance(this);
            cfg.showHomeTutorial = true;
            PrefsStorage.putBoolean(this.getApplicationContext(), "tutorial_general", true);
        }
        startActivity(new Intent(getBaseContext(), MainActivity.class));
    }

    // Back navigation is disabled while the tutorial is shown.
    @Override
    public void onBackPressed() {

    }


}
