package listeners;

import android.content.Context;
import android.os.Bundle;

public interface PackOpener {
    void open(Context context, String id, String source, Bundle extras);
}
