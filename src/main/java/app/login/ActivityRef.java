package app.login;

import android.graphics.Color;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.view.WindowCompat;

/**
 * Base of the app's activities. releaseResources runs once, when the activity is finishing.
 */
public abstract class ActivityRef extends AppCompatActivity {
    private boolean released;

    /** True once the activity is finishing or destroyed. */
    public boolean isInvalid() {
        return isFinishing() || isDestroyed();
    }

    /** Transparent status bar; dark icons unless darkBackground. */
    protected void setupStatusBar(boolean darkBackground) {
        getWindow().setStatusBarColor(Color.TRANSPARENT);
        WindowCompat.getInsetsController(getWindow(), getWindow().getDecorView())
                .setAppearanceLightStatusBars(!darkBackground);
    }

    protected void releaseResources() {
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (isFinishing() && !released) {
            released = true;
            releaseResources();
        }
    }
}
