package app.adapters;

import android.content.Context;

import app.shared.helpers.AppUtils;

import java.util.Comparator;

/**
 * Comparator that orders packageNames by the displayed app label, via
 * {@link AppUtils#getAppLabel(Context, String)} — case-insensitive.
 */
public final class AppLabelComparator implements Comparator {

    public final Context context;

    public AppLabelComparator(Context context) {
        this.context = context;
    }

    @Override
    public final int compare(Object a, Object b) {
        String labelA = AppUtils.getAppLabel(context, (String) a);
        String labelB = AppUtils.getAppLabel(context, (String) b);
        return labelA.compareToIgnoreCase(labelB);
    }
}
