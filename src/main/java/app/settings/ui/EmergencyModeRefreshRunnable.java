package app.settings.ui;

import app.focus.ActivityHolder;
import app.launcher.LockStateChecker;

public final class EmergencyModeRefreshRunnable implements Runnable {
    public final EmergencyCallback callback;

    public EmergencyModeRefreshRunnable(EmergencyCallback emergencyCallback) {
        this.callback = emergencyCallback;
    }

    @Override // java.lang.Runnable
    public final void run() {
        // Does nothing when no home activity is held. Otherwise it pushes the current lock state
        // to that activity's view model, as its onResume does.
        if (ActivityHolder.getInstance().activity != null) {
            ActivityHolder.getInstance().activity.viewModel.setFocusMode(LockStateChecker.isBlockingEnabled());
        }
    }
}
