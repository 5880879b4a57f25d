package task;

/** Makes a task and settles it: once, with a result, an exception or a cancel. */
public class TaskCompletionSource<TResult> {

    /**
     * Made with the source; getTask always returns this one task.
     */
    private final Task<TResult> task = new Task<>();

    public Task<TResult> getTask() {
        return task;
    }

    public void setResult(final TResult result) {
        task.settle(result, null, false);
    }

    public void setException(final Exception exception) {
        // A null exception settles the task as successful with a null result.
        task.settle(null, exception, false);
    }

    public void setCanceled() {
        // Cancel leaves result and exception null.
        task.settle(null, null, true);
    }

}
