package app.ui;

import androidx.appcompat.app.AppCompatActivity;

/**
 * The base of the app's activities: an {@link AppCompatActivity}.
 */
public class BaseActivity extends AppCompatActivity {
}
