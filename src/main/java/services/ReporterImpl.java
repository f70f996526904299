package services;

import android.util.Log;
import reporting.Reporter;

/** Writes reported errors to the log. */
public class ReporterImpl implements Reporter.Delegate {
    @Override
    public void report(Throwable t) {
        Log.e("Reporter", "reported", t);
    }
}
