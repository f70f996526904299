/*
 * ThreadUtils task whose callback ignores any exception and always calls onComplete.
 */
package app.task2;

import com.calrolin.common.utils.ThreadUtils;

public abstract class ResultCallback extends ThreadUtils.Task {

    @Override
    public void callback(Exception e) {
        onComplete();
    }

    public abstract void onComplete();
}
