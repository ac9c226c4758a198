package app.network;

import android.app.Activity;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import app.shared.common.helpers.AppUtils;

public final class NewKeyErrorListener implements c.a.b.q.a_2 {

    public final RelativeLayout layout;
    public final ProgressBar progressBar;
    public final Activity activity;

    public NewKeyErrorListener(RelativeLayout layout, ProgressBar progressBar, Activity activity) {
        this.layout = layout;
        this.progressBar = progressBar;
        this.activity = activity;
    }

    @Override
    public void a(c.a.b.u error) {
        if (layout != null) { layout.removeView(progressBar); }

        AppUtils.handleErrorResponse("LostFennickKey", activity, error);
    }

}
