/*
 * Defers starting an EmergencyModeThread: the thread begins only when this Runnable is run, by
 * whatever handler or executor runs it.
 */
package app.settings.ui;

import app.focus.EmergencyModeThread;

public final class StartThreadRunnable implements Runnable {
    public final EmergencyModeThread thread;

    public StartThreadRunnable(EmergencyModeThread emergencyModeThread) {
        this.thread = emergencyModeThread;
    }

    @Override // java.lang.Runnable
    public final void run() {
        this.thread.start();
    }
}
