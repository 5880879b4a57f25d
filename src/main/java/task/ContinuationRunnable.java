/*
 * Runs a continuation on a finished task and attaches the parent listener to the task the
 * continuation returns, so that the returned task's outcome settles the chained result. Thrown
 * failures, cancellation and a null return are reported to the parent directly.
 */
package task;

import java.util.concurrent.CancellationException;

final class ContinuationRunnable implements Runnable {

    private final Task task;
    private final ExecutorContinuationListener parent;

    ContinuationRunnable(final ExecutorContinuationListener continuation, final Task task) {
        this.parent = continuation;
        this.task = task;
    }

    @Override
    public final void run() {

        final Task continuationTask;
        try { continuationTask = parent.continuation.then(task.getResult()); }
        catch (final ExecutionFailure runtimeExecutionFailure) {
            // An ExecutionFailure is unwrapped to its cause when that cause is an Exception;
            // otherwise the wrapper itself is reported as the failure.
            if (runtimeExecutionFailure.getCause() instanceof Exception) parent.onFailure((Exception) runtimeExecutionFailure.getCause());
            else parent.onFailure(runtimeExecutionFailure);
            return;
        } catch (final CancellationException ignored) { parent.onCanceled(); return;
        } catch (final Exception e) { parent.onFailure(e); return; }

        if (continuationTask == null) { parent.onFailure(new NullPointerException("Continuation returned null")); return; }

        // the outcome of the returned task is forwarded to the parent listener
        continuationTask.addOnSuccessListener(TaskExecutors.immediate, parent); 
        continuationTask.addOnFailureListener(TaskExecutors.immediate, parent); 
        continuationTask.addOnCanceledListener(TaskExecutors.immediate, parent); 

    }

}
