/*
 * Chains a continuation onto a task. onComplete hands the finished task to the executor as a
 * ContinuationRunnable, and the same object then listens to the task the continuation returns. Its
 * success, failure and cancel callbacks settle source, so the chained task ends the same way the
 * returned task ended.
 */
package task;

import java.util.concurrent.Executor;

final class ExecutorContinuationListener<TResult, TContinuationResult> implements OnCompleteListener<TResult>, OnFailureListener, OnSuccessListener<TContinuationResult>, OnCanceledListener<TResult> {

    /**
     * Package-private so that ContinuationRunnable can invoke it.
     */
    final Continuation<TResult, TContinuationResult> continuation;

    private final Executor executor;
    private final TaskCompletionSource<TContinuationResult> source;

    public ExecutorContinuationListener(final Executor executor, final Continuation<TResult, TContinuationResult> continuation, final TaskCompletionSource<TContinuationResult> source) {
        this.executor = executor;
        this.continuation = continuation;
        this.source = source;
    }

    @Override
    public final void onComplete(final Task<TResult> task) {
        executor.execute(new ContinuationRunnable(this, task));
    }

    @Override
    public final void onFailure(final Exception exception) {
        source.setException(exception);
    }

    @Override
    public final void onCanceled() {
        source.setCanceled();
    }

    @Override
    public final void onSuccess(TContinuationResult result) {
        source.setResult(result);
    }

}
