/*
 * Refreshes the installed-app list and reacts to each change of it. Each time it updates
 * notification channels and brings MainActivity forward. It then reopens the package BootReceiver
 * last recorded as in the foreground, falling back to the home screen when there is none or it
 * cannot be launched.
 */
package com.callaza.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;

import app.ui.BaseActivity;
import app.focus.AppConfig;
import app.focus.FeatureGate;
import app.info.AppInfoViewModel;
import app.launcher.AppsInfoManager;
import app.launcher.AppsManager;
import app.launcher.CrashLogger;
import app.shared.helpers.AppUtils;

import com.callaza.utils.BootReceiver;

import java.util.List;

public class BlockAppsActivity extends BaseActivity {

    public static final int launchFlag = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Config and feature singletons are obtained with this context before super.onCreate runs.
        AppConfig.getInstance(this);
        FeatureGate.getInstance(this);
        super.onCreate(savedInstanceState);

        AppUtils.ensureBlockerServiceRunning(this);

        AppInfoViewModel viewModel = new ViewModelProvider(this).get(AppInfoViewModel.class);

        new CrashLogger(getApplicationContext());

        AppsManager.getInstance(this).updateApps(this, false);

        // The observer runs on every change of the view model's app list, not once, so each change
        // repeats the whole redirect sequence below.
        viewModel.apps.observe(this, new Observer() {
                    @Override
                    public void onChanged(Object data) {
                        AppUtils.updateNotificationChannels((List) data, BlockAppsActivity.this.getApplicationContext(), viewModel);
                        Activity act = BlockAppsActivity.this;
                        // MainActivity is started first, so the app launch that follows comes
                        // after it.
                        act.startActivity(new Intent(act, MainActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP));
                        if (BootReceiver.foregroundPackage != null) {
                            // look up the launch intent for this package
                            Intent launch = AppsInfoManager.getInstance().getLaunchIntent(BootReceiver.foregroundPackage, act);
                            // When the recorded package is this app itself, its launch intent is
                            // replaced with an explicit MainActivity intent.
                            if (BootReceiver.foregroundPackage.equalsIgnoreCase(act.getPackageName())) {
                                launch = new Intent(act, MainActivity.class);
                            }
                            // A null launch intent, like having no recorded package at all, falls
                            // back to the home screen.
                            if (launch != null) {
                                launch.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                act.startActivity(launch);
                            } else {
                                app.focus.AppUtils.goHome(act.getApplicationContext());
                            }
                        } else {
                            app.focus.AppUtils.goHome(act.getApplicationContext());
                        }
                    }
                }

        );
    }
}
