package base;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.view.WindowCompat;

/**
 * The app's activity base: a named page, optionally drawn edge to edge.
 */
public abstract class BaseActivity extends AppCompatActivity {
    private String pageName;

    /** The page name this screen reports under. */
    public void setPageName(String pageName) {
        this.pageName = pageName;
    }

    public String getPageName() {
        return pageName == null ? getClass().getSimpleName() : pageName;
    }

    /** Draws the content behind the system bars (the screen then applies the insets itself). */
    public void setEdgeToEdge(boolean enabled) {
        WindowCompat.setDecorFitsSystemWindows(getWindow(), !enabled);
    }
}
