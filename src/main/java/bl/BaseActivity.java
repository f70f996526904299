package bl;

/** The app's activity base (see base.BaseActivity). */
public abstract class BaseActivity extends base.BaseActivity {
}
