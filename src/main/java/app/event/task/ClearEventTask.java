/*
 * Runnable that sets the given TaskController's state to 0 each time it runs, so any code that
 * runs Runnables can reset the controller later.
 */
package app.event.task;

final class ClearEventTask implements Runnable {
    private final TaskController controller;

    ClearEventTask(final TaskController controller) {
        this.controller = controller;
    }

    @Override
    public final void run() {
        this.controller.setState(0);
    }
}
