package task;

/** Told when a task was canceled. */
public interface OnCanceledListener<TResult> {

    /**
     * Takes no argument. The type parameter only matches the task's type.
     */
    void onCanceled();

}
