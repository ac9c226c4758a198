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
        // to that activity's app list.
        if (ActivityHolder.getInstance().homeActivity != null) {
            ActivityHolder.getInstance().homeActivity.appListAdapter.setLockState(LockStateChecker.getLockState());
        }
    }
}
