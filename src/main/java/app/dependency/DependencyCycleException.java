package app.dependency;

import java.util.Arrays;
import java.util.List;

/**
 * Exception thrown when a dependency cycle is detected.
 */
public class DependencyCycleException extends DependencyException {

    /**
     * Constructs a DependencyCycleException with the cycle path.
     *
     * @param cycle the list of nodes forming the cycle
     */
    public DependencyCycleException(List<DependencyNode<?>> cycle) {
        // The message lists the nodes in cycle order, using each node's toString.
        super("Dependency cycle detected: " + Arrays.toString(cycle.toArray()));
    }

}
