package task;

/** Receives a task once it has settled, whichever way. */
public interface OnCompleteListener<TResult> {

    /**
     * Called once per registration, on a settled task, so getResult never throws
     * IllegalStateException here.
     */
    void onComplete(Task<TResult> task);

}
