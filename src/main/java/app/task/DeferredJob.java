/*
 * Job subclass whose execute runs the stored Function0 and always returns -1. jobName and
 * cancelable go to the Job constructor, while name and daemon are kept in fields that this class
 * never reads.
 */
package app.task;

import kotlin.jvm.functions.Function0;

public final class DeferredJob extends Job {
    final Function0 block;
    final String name;
    final boolean daemon;

    public DeferredJob(Function0 function0, String name, boolean daemon, String jobName, boolean cancelable) {
        super(jobName, cancelable);
        this.block = function0;
        this.name = name;
        this.daemon = daemon;
    }

    @Override
    public long execute() {
        this.block.invoke();
        return -1L;
    }
}
