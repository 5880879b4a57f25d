package task;

import java.util.concurrent.Executor;

/**
 * immediate runs listeners on whichever thread settles the task, or on the caller if the task is
 * already settled.
 */
public final class TaskExecutors {

    /** Runs each command at once on the calling thread. */
    public static final Executor immediate = Runnable::run;

}
