package app.dependency;

/**
 * Exception thrown when components cannot be wired together.
 */
public class DependencyException extends RuntimeException {

    /**
     * Unchecked, so code wiring components need not declare it.
     */
    public DependencyException(String message) {
        super(message);
    }

}
