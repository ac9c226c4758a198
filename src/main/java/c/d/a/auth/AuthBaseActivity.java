/*
 * Base activity that colours the system bars dark grey, doing so before the superclass onCreate
 * runs.
 */
package c.d.a.auth;

import android.os.Bundle;

import app.focus.DisplayUtils;
import app.ui.BaseActivity;

import com.callaza.R;

public class AuthBaseActivity extends BaseActivity {
    @Override
    public void onCreate(Bundle bundle) {
        DisplayUtils.setSystemBarsColor(this, R.color.dark_grey);
        super.onCreate(bundle);
    }
}
