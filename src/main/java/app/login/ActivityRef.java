package app.login;

import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.Window;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.core.view.WindowCompat;
import androidx.core.view.WindowInsetsCompat;
import androidx.core.view.WindowInsetsControllerCompat;

/**
 * Base of the app's screens.
 */
public abstract class ActivityRef extends AppCompatActivity {
    private String pageName;

    /** Set before super.onCreate: the page draws behind the system bars and colours them itself. */
    protected boolean with7Pro;
    /** Set before super.onCreate: the screen stays in portrait. */
    protected boolean lockScreen;
    private Boolean transparentStatusBar;
    private boolean fullScreen;

    /** Colours the status bar. */
    protected final StatusBarHelper statusBarHelper = new StatusBarHelper();

    public class StatusBarHelper {
        public void setColor(int colorRes) {
            getWindow().setStatusBarColor(ContextCompat.getColor(ActivityRef.this, colorRes));
        }
    }

    /** Called before super.onCreate: a transparent status bar over the content, as setTransparentStatusBar. */
    protected void statusBarTransparent(boolean lightStatusBar) {
        transparentStatusBar = lightStatusBar;
    }

    /** Called before super.onCreate: the system bars are hidden. */
    protected void setFullScreenMode(boolean fullScreen) {
        this.fullScreen = fullScreen;
    }

    private boolean preCreate;
    private boolean postCreate;

    /** Marks that the screen is set up before super.onCreate (its theme chosen). */
    protected void setPreCreateFlag(boolean preCreate) {
        this.preCreate = preCreate;
    }

    /** Marks whether work is left for after onCreate. */
    protected void setPostCreateFlag(boolean postCreate) {
        this.postCreate = postCreate;
    }

    /** Runs first in onCreate, before the window is set up. */
    protected void onBasePrepare() {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        onBasePrepare();
        super.onCreate(savedInstanceState);
        if (lockScreen) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        if (with7Pro) {
            setEdgeToEdge(true);
        }
        if (transparentStatusBar != null) {
            setTransparentStatusBar(transparentStatusBar);
        }
        if (fullScreen) {
            new WindowInsetsControllerCompat(getWindow(), getWindow().getDecorView()).hide(WindowInsetsCompat.Type.systemBars());
        }
    }

    /** The page name this screen reports under. */
    protected void setPageName(String pageName) {
        this.pageName = pageName;
    }

    /** Whether an edge swipe closes the screen: no screen of the app has that gesture, so there is nothing to switch. */
    protected void setSwipeBackEnabled(boolean enabled) {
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
