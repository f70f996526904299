// Stand-in for androidx.work:work-multiprocess (RemoteWorkerService), which Maven Central does not
// serve. Only its class name is used, as the target named in a work request's input data.
package androidx.work.multiprocess;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class RemoteWorkerService extends Service {
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
