package app.usb;

import app.shared.helpers.AppUtils;

// execute delayed task on usb disconnect
public final class UsbDisconnectTask implements Runnable {
    /**
     * Shared instance that DelayedPostThread posts. It clears AppUtils.usbKeyJustRemoved on the
     * handler's thread.
     */
    public static final UsbDisconnectTask INSTANCE = new UsbDisconnectTask();

    @Override
    public final void run() {
        AppUtils.usbKeyJustRemoved = false;
    }
}
