package task;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CancellationException;
import java.util.concurrent.Executor;

/**
 * The outcome of some work that settles once, through a {@link TaskCompletionSource}, with a
 * result, an exception or a cancel. Callbacks added before that wait for it; those added after
 * run at once. Each listener runs on the executor it was added with.
 */
public class Task<TResult> {

    /**
     * Guards the four state fields and waiting.
     */
    private final Object lock = new Object();
    /**
     * Actions added before the task settles. The list is emptied when it settles.
     */
    private final List<Runnable> waiting = new ArrayList<>();

    private boolean complete;
    private boolean canceled;
    private TResult result;
    private Exception exception;

    /**
     * Package-private, so tasks come only from TaskCompletionSource.
     */
    Task() {
    }

    /**
     * A second settle throws IllegalStateException, so each source can settle its task once.
     */
    final void settle(final TResult result, final Exception exception, final boolean canceled) {
        final List<Runnable> actions;
        synchronized (lock) {
            if (complete) throw new IllegalStateException("Task is already complete");
            this.result = result;
            this.exception = exception;
            this.canceled = canceled;
            this.complete = true;
            // The actions run after the lock is released. An action that adds a listener then sees
            // complete and runs it at once.
            actions = new ArrayList<>(waiting);
            waiting.clear();
        }
        // Runs on the settling thread, in the order the actions were added.
        for (final Runnable action : actions) action.run();
    }

    private void whenSettled(final Runnable action) {
        synchronized (lock) {
            // Checking and adding under one lock means an action cannot miss a settle that lands
            // between the two steps.
            if (!complete) { waiting.add(action); return; }
        }
        // Already settled: the action runs on the caller's thread, outside the lock.
        action.run();
    }

    /**
     * The result of a task that succeeded. A failed task throws {@link ExecutionFailure} with its
     * exception as the cause, a canceled one {@link CancellationException}.
     */
    public TResult getResult() {
        synchronized (lock) {
            if (!complete) throw new IllegalStateException("Task is not yet complete");
            // Checked in order: not complete, then canceled, then failed.
            if (canceled) throw new CancellationException("Task is canceled");
            if (exception != null) throw new ExecutionFailure(exception);
            return result;
        }
    }

    public boolean isSuccessful() {
        synchronized (lock) {
            return complete && !canceled && exception == null;
        }
    }

    /** The exception of a failed task, else null. */
    public Exception getException() {
        synchronized (lock) {
            return exception;
        }
    }

    /** Hands this task to the listener on the thread that settles it (at once if settled). */
    public void addOnCompleteListener(final OnCompleteListener<TResult> listener) {
        whenSettled(() -> listener.onComplete(this));
    }

    public void addOnSuccessListener(final Executor executor, final OnSuccessListener<? super TResult> listener) {
        // Exactly one kind of success, failure or cancel listener fires per task.
        // setException(null) settles as a success with a null result.
        whenSettled(() -> { if (isSuccessful()) executor.execute(() -> listener.onSuccess(result)); });
    }

    public void addOnFailureListener(final Executor executor, final OnFailureListener listener) {
        whenSettled(() -> { if (exception != null) executor.execute(() -> listener.onFailure(exception)); });
    }

    public void addOnCanceledListener(final Executor executor, final OnCanceledListener<?> listener) {
        whenSettled(() -> { if (canceled) executor.execute(listener::onCanceled); });
    }

    /**
     * Once this task settles, runs the continuation on the executor with this task's result and
     * returns a task that settles like the one the continuation returns. A failure or cancel of
     * this task skips the continuation and settles the returned task the same way.
     */
    public <TContinuationResult> Task<TContinuationResult> continueWithTask(final Executor executor, final Continuation<TResult, TContinuationResult> continuation) {
        // The listener settles this source, so the returned task follows the continuation's
        // outcome.
        final TaskCompletionSource<TContinuationResult> source = new TaskCompletionSource<>();
        final ExecutorContinuationListener<TResult, TContinuationResult> listener = new ExecutorContinuationListener<>(executor, continuation, source);
        addOnCompleteListener(listener);
        return source.getTask();
    }

}
