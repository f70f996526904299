package app.login;

import android.graphics.Color;
import android.view.View;
import android.view.Window;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.view.WindowCompat;
import androidx.core.view.WindowInsetsControllerCompat;

/**
 * Base of the app's screens.
 */
public abstract class ActivityRef extends AppCompatActivity {
    private String pageName;

    /** The page name this screen reports under. */
    protected void setPageName(String pageName) {
        this.pageName = pageName;
    }

    /** Draws the content behind the system bars (the screen then applies the insets itself). */
    public void setEdgeToEdge(boolean enabled) {
        WindowCompat.setDecorFitsSystemWindows(getWindow(), !enabled);
    }

    /**
     * Lays the content out under a transparent status bar; lightStatusBar asks for dark status bar
     * icons, for a light background.
     */
    protected void setTransparentStatusBar(boolean lightStatusBar) {
        Window window = getWindow();
        View decorView = window.getDecorView();
        WindowCompat.setDecorFitsSystemWindows(window, false);
        window.setStatusBarColor(Color.TRANSPARENT);
        new WindowInsetsControllerCompat(window, decorView).setAppearanceLightStatusBars(lightStatusBar);
    }

    private boolean released;

    /**
     * Called once when the screen goes away: from onPause when it is finishing, else from
     * onDestroy. Screens free what they hold here.
     */
    protected void onRelease() {
    }

    private void release() {
        if (!released) {
            released = true;
            onRelease();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (isFinishing()) {
            release();
        }
    }

    @Override
    protected void onDestroy() {
        release();
        super.onDestroy();
    }

    /** Whether the screen is finishing or destroyed, so no dialog may be shown on it. */
    public boolean isInvalid() {
        return isFinishing() || isDestroyed();
    }
}
