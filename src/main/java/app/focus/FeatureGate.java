package app.focus;

import android.content.Context;

public class FeatureGate {

    public static FeatureGate instance;

    public boolean featureEnabled;

    /**
     * featureEnabled is read once, on the first getInstance. Later changes to the default home app
     * do not update it.
     */
    public FeatureGate(Context context) {
        featureEnabled = PermissionManager.getInstance().isDefaultHomeApp(context);
    }

    public static FeatureGate getInstance(Context context) {
        if (instance == null) {
            instance = new FeatureGate(context);
        }

        return instance;
    }
}
