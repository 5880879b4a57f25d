package app.event.task;

/**
 * Holds the state of a task; ClearEventTask resets it to 0.
 */
public interface TaskController {

    /**
     * Implementations receive the new state, and 0 is the reset value.
     */
    void setState(int state);

}
