/*
 * Tests continueWithTask on this package's Task. When the source succeeds, the continuation runs
 * on the executor it was given, and the next task takes the result of the task the continuation
 * returns. When the source fails or is canceled, the continuation never runs and the next task
 * ends the same way. Each test settles a TaskCompletionSource by hand and watches the continuation
 * and the listeners.
 */
package task;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;
import org.junit.Test;

public class ContinuationTest {

    /**
     * Returns a task that has already succeeded with the value, so a continuation that returns it
     * settles the next task as soon as it runs.
     */
    private static <T> Task<T> done(T value) {
        TaskCompletionSource<T> source = new TaskCompletionSource<>();
        source.setResult(value);
        return source.getTask();
    }

    @Test
    public void resultRunsTheContinuationOnItsExecutorAndSettlesTheNextTask() {
        // Using queued::add as the executor only collects the work, so the test chooses when the
        // continuation runs.
        List<Runnable> queued = new ArrayList<>();
        TaskCompletionSource<Integer> source = new TaskCompletionSource<>();
        Task<String> next = source.getTask().continueWithTask(queued::add, n -> done("n=" + n));
        List<String> seen = new ArrayList<>();
        next.addOnCompleteListener(task -> seen.add(task.getResult()));

        source.setResult(7);
        // setResult only hands the continuation to the executor. Until that work runs, the next
        // task stays open and its listener stays silent.
        assertEquals(1, queued.size());
        assertTrue(seen.isEmpty());

        // Running the queued work calls the continuation with 7, which yields "n=7" and completes
        // the next task.
        queued.get(0).run();
        assertTrue(next.isSuccessful());
        assertEquals("n=7", next.getResult());
        assertEquals(List.of("n=7"), seen);
    }

    @Test
    public void failureSkipsTheContinuationAndFailsTheNextTaskWithTheSameException() {
        TaskCompletionSource<Integer> source = new TaskCompletionSource<>();
        AtomicBoolean ran = new AtomicBoolean();
        // TaskExecutors.immediate is used so that any continuation or listener would run inline,
        // making it visible at once whether it ran.
        Task<String> next = source.getTask().continueWithTask(TaskExecutors.immediate, n -> { ran.set(true); return done("x"); });
        List<Exception> failures = new ArrayList<>();
        next.addOnFailureListener(TaskExecutors.immediate, failures::add);

        Exception boom = new IllegalArgumentException("boom");
        source.setException(boom);
        assertFalse(ran.get());
        assertFalse(next.isSuccessful());
        // The next task fails with the very same exception instance, not a wrapped copy.
        assertSame(boom, next.getException());
        assertEquals(List.of(boom), failures);
    }

    @Test
    public void cancelSkipsTheContinuationAndCancelsTheNextTask() {
        TaskCompletionSource<Integer> source = new TaskCompletionSource<>();
        AtomicBoolean ran = new AtomicBoolean();
        Task<String> next = source.getTask().continueWithTask(TaskExecutors.immediate, n -> { ran.set(true); return done("x"); });
        AtomicBoolean canceled = new AtomicBoolean();
        next.addOnCanceledListener(TaskExecutors.immediate, () -> canceled.set(true));

        source.setCanceled();
        assertFalse(ran.get());
        assertTrue(canceled.get());
        assertFalse(next.isSuccessful());
        // A canceled task counts as neither successful nor failed, so it has no exception.
        assertNull(next.getException());
    }
}
