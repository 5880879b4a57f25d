package base;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import app.data.AppConfig;

/**
 * Common base of the app's activities. It keeps the static context references in AppConfig
 * pointing at the activity in front, so adapters and fragments that read them act on the screen
 * the user sees.
 */
public class BaseActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set on create so the static references point here before any fragment reads them.
        setCurrent();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Coming back to this screen makes it the current one again.
        setCurrent();
    }

    private void setCurrent() {
        AppConfig.appContext = getApplicationContext();
        AppConfig.currentActivity = this;
        // Rebuilt each time because getBaseUrl is given the current activity.
        AppConfig.registrationUrl = AppConfig.getBaseUrl(this, "") + AppConfig.REGISTRATION_FORM_PATH;
    }
}
