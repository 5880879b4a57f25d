/*
 * Describes how to make one component. A Builder collects dependencies in the order add is called,
 * plus a factory, and build fixes them into an immutable node typed by the provided Class. create
 * runs only the factory against the given container. The node does not itself resolve or check the
 * listed dependencies, which appear in toString.
 */
package app.dependency;

import dependency.ComponentContainer;
import dependency.Dependency;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Function;

/**
 * A component: the type it provides, the dependencies it needs and the factory that makes it from
 * a container holding them.
 */
public final class DependencyNode<T> {

    private final Class<T> type;
    private final List<Dependency> dependencies;
    private final Function<ComponentContainer, T> factory;

    private DependencyNode(Class<T> type, List<Dependency> dependencies, Function<ComponentContainer, T> factory) {
        this.type = type;
        this.dependencies = dependencies;
        this.factory = factory;
    }

    public static <T> Builder<T> builder(Class<T> type) {
        return new Builder<>(type);
    }

    /** Makes the component with its factory, from a container holding its dependencies. */
    public T create(ComponentContainer container) {
        // Each call runs the factory again, so whether instances are shared depends on the factory
        // and the container, not on this node.
        return factory.apply(container);
    }

    @Override
    public String toString() {
        return "DependencyNode<" + type.getName() + ">" + dependencies;
    }

    public static final class Builder<T> {

        private final Class<T> type;
        private final List<Dependency> dependencies = new ArrayList<>();
        private Function<ComponentContainer, T> factory;

        private Builder(Class<T> type) {
            this.type = type;
        }

        public Builder<T> add(Dependency dependency) {
            dependencies.add(dependency);
            return this;
        }

        /**
         * Each call replaces the factory set before it.
         */
        public Builder<T> factory(Function<ComponentContainer, T> factory) {
            this.factory = factory;
            return this;
        }

        public DependencyNode<T> build() {
            // Copies the list so that later add calls on this builder do not change a node already
            // built.
            return new DependencyNode<>(type, new ArrayList<>(dependencies), factory);
        }

    }

}
