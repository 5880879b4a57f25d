package task;

/** Receives a task once it has settled, whichever way. */
public interface ResultCallback<TResult> {

    void onResult(Task<TResult> result);

}
