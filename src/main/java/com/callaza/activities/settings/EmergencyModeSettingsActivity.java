/*
 * Emergency-mode screen with a button wired to EnableEmergencyModeListener and a minutes:seconds
 * countdown. startCountDown shows the icon and countdown, disables the button, sets the
 * emergencyMode flag on AppConfig and runs a one-second CountDownTimer. When the timer finishes it
 * hides the display and re-enables the button. The static start time and active flag outlive any
 * instance, so onResume can restart the countdown for whatever is left of the five-minute window.
 */
package com.callaza.activities.settings;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.settings.ui.EnableEmergencyModeListener;
import app.settings.ui.SettingsBaseActivity;
import app.focus.AppConfig;

import com.callaza.R;

public class EmergencyModeSettingsActivity  extends SettingsBaseActivity {
    /** Emergency mode related */
    public CountDownTimer cdt;
    public TextView minutesText;
    public TextView secondsText;
    public LinearLayout countDownTime;
    public ImageView icon;
    public Button emergencyModeButton;
    /**
     * Static, so these values survive this activity being destroyed; they are read in onResume but
     * never assigned in this class.
     */
    public static boolean emergencyModeActive;
    public static long startTimeMillis;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.emergency_mode_settings_activity);

        setHeaderText(getString(R.string.header_emergency_settings_activity));

        minutesText = findViewById(R.id.minutes);
        secondsText = findViewById(R.id.seconds);
        countDownTime = findViewById(R.id.count_down_time);
        // The countdown and the icon start hidden; startCountDown shows them and onFinish hides
        // them again.
        countDownTime.setVisibility(View.INVISIBLE);
        icon = findViewById(R.id.emergency_mode_icon);
        icon.setVisibility(View.INVISIBLE);

        emergencyModeButton = findViewById(R.id.emergency_mode_button);
        emergencyModeButton.setOnClickListener(new EnableEmergencyModeListener(this));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (cdt != null) {
            cdt.cancel();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Resume if emergency mode active (it lasts five minutes)
        if (emergencyModeActive && System.currentTimeMillis() - EmergencyModeSettingsActivity.startTimeMillis < 300000L) {
            // Example: a start 120000 ms ago leaves the end time minus now at 180000 ms of
            // remaining time.
            long now = System.currentTimeMillis();
            long endTime = EmergencyModeSettingsActivity.startTimeMillis + 300000L;
            startCountDown(endTime - now);
        }
    }

    /**
     * duration is in milliseconds, and the on-screen clock starts from it rather than from the
     * full five minutes.
     */
    public final void startCountDown(long duration) {
        icon.setVisibility(View.VISIBLE);
        emergencyModeButton.setEnabled(false);
        countDownTime.setVisibility(View.VISIBLE);
        AppConfig.getInstance(this).emergencyMode = true;

        // The timer ticks every 1000 ms. Each call cancels and replaces cdt, so only one timer
        // runs and onDestroy cancels it.
        if (cdt != null) cdt.cancel();
        cdt = new CountDownTimer(duration, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Example: millisUntilFinished 185400 gives sec 185, minutes 3 and seconds 5,
                // which are shown as "03" and "05" after padding.
                long sec = millisUntilFinished / 1000;
                int minutes = (int) (sec / 60);
                int seconds = (int) (sec % 60);

                String secondsStr = Integer.toString(seconds);
                String minutesStr = Integer.toString(minutes);
                // Pads single digits to two characters so the display keeps a fixed mm:ss width.
                if (secondsStr.length() < 2) {
                    secondsStr = "0" + secondsStr;
                }
                if (minutesStr.length() < 2) {
                    minutesStr = "0" + minutesStr;
                }
                minutesText.setText(minutesStr);
                secondsText.setText(secondsStr);
            }

            @Override
            public void onFinish() {
                countDownTime.setVisibility(View.INVISIBLE);
                emergencyModeButton.setEnabled(true);
                icon.setVisibility(View.INVISIBLE);
                // Each field is set to "0" without the zero padding that onTick applies.
                minutesText.setText(Integer.toString(0));
                secondsText.setText(Integer.toString(0));
            }
        }.start();
    }
}
