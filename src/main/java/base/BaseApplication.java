package base;

import android.app.Application;

/** The app's Application base class. */
public abstract class BaseApplication extends Application {
}
