/*
 * Background thread that sleeps three seconds and then posts UsbDisconnectTask.INSTANCE to the
 * given handler; an interrupt during the sleep skips the post.
 */
package app.usb;

import android.os.Handler;

public final class DelayedPostThread extends Thread {
    public final Handler handler;

    public DelayedPostThread(Handler handler, Runnable request) {
        super();
        this.handler = handler;
    }

    @Override
    public void run() {
        try {
            Thread.sleep(3000L);
            this.handler.post(UsbDisconnectTask.INSTANCE);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }

    }
}
