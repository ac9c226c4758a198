package app.listeners;

import android.view.View;

import com.callaza.activities.MainActivity;

/**
 * Closes the widget picker when its back button is pressed.
 */
public final class BackClickListener implements View.OnClickListener {
    public final MainActivity activity;

    public BackClickListener(MainActivity mainActivity) {
        this.activity = mainActivity;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        this.activity.setSelectWidgetsVisible(false);
    }
}
