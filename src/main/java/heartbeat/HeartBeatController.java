/*
 * Decides which heartbeats are due by asking a HeartBeatInfo storage about one SDK and about the
 * app as a whole. component() registers the controller as a dependency that needs a Context and
 * the set of HeartBeatRegistrar entries, and its factory hands these to the private constructor.
 * The storage is wrapped in a LazyProvider, so HeartBeatInfo.getInstance runs only when
 * checkStatus first calls get().
 */
package heartbeat;

import android.content.Context;

import dependency.ComponentContainer;
import dependency.Dependency;
import app.dependency.DependencyNode;
import dependency.LazyProvider;

import inject.Provider;

import java.util.Set;
import java.util.concurrent.Executor;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class HeartBeatController implements HeartBeatChecker {

  private static final ThreadFactory threadFactory = (Runnable r) -> newThread(r);

  private Provider<HeartBeatInfo> storageProvider;

  private HeartBeatController(Context context, Set<HeartBeatRegistrar> components) {
    // The pool has no core threads and at most one worker, which stops after 30 idle seconds. The
    // queue is unbounded, so submitted tasks wait rather than being rejected.
    this(
        new LazyProvider<>(() -> createStorage(context)),
        components,
        new ThreadPoolExecutor(
            /* corePoolSize= */ 0,
            /* maximumPoolSize= */ 1,
            /* keepAliveTime= */ 30L,
            TimeUnit.SECONDS,
            new LinkedBlockingQueue<>(),
            threadFactory));
  }

  HeartBeatController(
      Provider<HeartBeatInfo> heartBeatInfo,
      Set<HeartBeatRegistrar> registrars,
      Executor executor) {
    this.storageProvider = heartBeatInfo;
  }

  public static DependencyNode<HeartBeatChecker> component() {
    return DependencyNode.builder(HeartBeatChecker.class)
        .add(Dependency.required(Context.class))
        .add(Dependency.requiredSet(HeartBeatRegistrar.class))
        .factory((ComponentContainer c) -> create(c))
        .build();
  }

  private static HeartBeatChecker create(ComponentContainer container) {
    return new HeartBeatController(
        container.get(Context.class), container.setOf(HeartBeatRegistrar.class));
  }

  private static HeartBeatInfo createStorage(Context context) {
    return HeartBeatInfo.getInstance(context);
  }

  private static Thread newThread(Runnable r) {
    return new Thread(r, "heartbeat-information-executor");
  }

  @Override
  public HeartBeatResult checkStatus(String sdk) {
    // One timestamp is taken so both checks are judged at the same instant. The results map as
    // follows: both due gives COMBINED, whose value 3 is the sum of SDK's 1 and GLOBAL's 2. Only
    // global due gives GLOBAL, only SDK due gives SDK, and neither gives NONE.
    long now = System.currentTimeMillis();
    boolean shouldSdkPing = storageProvider.get().hasSdkHeartBeat(sdk, now);
    boolean shouldGlobalPing = storageProvider.get().hasGlobalHeartBeat(now);
    if (shouldSdkPing && shouldGlobalPing) {
      return HeartBeatResult.COMBINED;
    }

    if (shouldGlobalPing) {
      return HeartBeatResult.GLOBAL;
    }

    if (shouldSdkPing) {
      return HeartBeatResult.SDK;
    }

    return HeartBeatResult.NONE;
  }
}
