package task;

/** Thrown by getResult of a task that failed; the cause is the task's exception. */
public class ExecutionFailure extends RuntimeException {

    /**
     * The cause is the task's own exception; callers reach it through getCause.
     */
    public ExecutionFailure(final Throwable cause) {
        super(cause);
    }

}
