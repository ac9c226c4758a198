package app.focus;

import android.content.Context;

public class FeatureGate {

    public static FeatureGate instance;

    public boolean useAsHomeApp;

    /**
     * useAsHomeApp starts from whether this is the default home app, read once, on the first
     * getInstance; later changes to the default home app do not update it. The user's home-app
     * choice sets it.
     */
    public FeatureGate(Context context) {
        useAsHomeApp = PermissionManager.getInstance().isDefaultHomeApp(context);
    }

    public static FeatureGate getInstance(Context context) {
        if (instance == null) {
            instance = new FeatureGate(context);
        }

        return instance;
    }
}
