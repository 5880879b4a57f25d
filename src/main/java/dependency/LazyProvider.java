package dependency;

import inject.Provider;

/** Asks the given provider once, on the first get(), and returns that same instance after. */
public class LazyProvider<T> implements Provider<T> {
  private Provider<T> provider;
  private T instance;

  public LazyProvider(Provider<T> provider) {
    this.provider = provider;
  }

  @Override
  public synchronized T get() {
    // Synchronized so the provider is asked at most once. It is dropped after the first call, so
    // even a null result is not asked again.
    if (provider != null) {
      instance = provider.get();
      provider = null;
    }
    return instance;
  }
}
