package social;

import android.content.Intent;
import androidx.fragment.app.FragmentActivity;
import logging.Logger;

/** Receives the activity results of the editor's share flows. */
public final class ResultHandler {
    private ResultHandler() {
    }

    public static void onActivityResult(FragmentActivity activity, int requestCode, int resultCode, Intent data) {
        Logger.d("ResultHandler", "result " + requestCode + " " + resultCode);
    }
}
