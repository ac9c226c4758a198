package app.usb;

import android.content.Context;
import android.content.res.XmlResourceParser;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbManager;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import java.io.IOException;
import java.util.ArrayList;

/**
 * Matches the attached USB devices against the {@code <usb-device vendor-id product-id/>} entries
 * of an XML resource (res/xml/usb_device_filter.xml). This is the key check: only a listed
 * device matches. The key's real ids are not in the code; the filter file holds one chosen pair.
 */
public class UsbDeviceFilter {

    /**
     * Both ids of every entry must be present and numeric (decimal or 0x hex); otherwise this
     * throws and the caller treats the key as absent.
     */
    public static ArrayList<UsbDevice> findMatchingDevices(Context context, int xmlRes)
            throws XmlPullParserException, IOException {
        ArrayList<IntPair> filters = new ArrayList<>();
        XmlResourceParser parser = context.getResources().getXml(xmlRes);
        try {
            for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
                if (event == XmlPullParser.START_TAG && "usb-device".equals(parser.getName())) {
                    // Only the two ids are compared; class, subclass and protocol are not.
                    filters.add(new IntPair(
                            Integer.decode(parser.getAttributeValue(null, "vendor-id")),
                            Integer.decode(parser.getAttributeValue(null, "product-id")),
                            -1, -1, -1));
                }
            }
        } finally {
            parser.close();
        }

        ArrayList<UsbDevice> matches = new ArrayList<>();
        UsbManager usbManager = (UsbManager) context.getSystemService(Context.USB_SERVICE);
        for (UsbDevice device : usbManager.getDeviceList().values()) {
            for (IntPair filter : filters) {
                if (device.getVendorId() == filter.first && device.getProductId() == filter.second) {
                    matches.add(device);
                    break;
                }
            }
        }
        return matches;
    }
}
