package app.network;

import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import app.shared.common.helpers.AppUtils;

public final class FoundKeyErrorListener implements c.a.b.q.a_2 {

    public final RelativeLayout layout;
    public final ProgressBar progressBar;
    public final b.b.c.e activity;

    public FoundKeyErrorListener(RelativeLayout layout, ProgressBar progressBar, b.b.c.e activity) {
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
