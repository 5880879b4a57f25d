/*
 * Exercises library calls once under Robolectric and prints each call beside its result, without
 * asserting anything. show writes "call -> value" to standard output, and attempt turns a thrown
 * exception into a "throws ..." string so the run continues. The run covers tasks with their
 * listeners and continuation, a lazy provider and dependency nodes built against a stub container,
 * heartbeat checks, options and their digests, an event value, resource ids and a check box tint.
 * Calls run in the order written, because later calls read state left by earlier ones, such as the
 * repeated heartbeat check.
 */
package example;

import android.content.Context;
import android.view.ContextThemeWrapper;
import androidx.core.widget.CompoundButtonCompat;
import app.dependency.DependencyCycleException;
import app.dependency.DependencyNode;
import app.event.Event;
import app.event.task.TaskController;
import app.options.Option;
import app.options.Options;
import app.util.HashedArrayMap;
import checkbox.MaterialCheckBox;
import dependency.ComponentContainer;
import dependency.Dependency;
import dependency.LazyProvider;
import heartbeat.HeartBeatChecker;
import heartbeat.HeartBeatController;
import heartbeat.HeartBeatInfo;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.util.Collections;
import java.util.List;
import java.util.Set;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import resources.LayoutIds;
import resources.ResourceIds;
import resources.StyleIds;
import task.Task;
import task.TaskCompletionSource;
import task.TaskExecutors;

/** Runs each public call of the library packages once and prints what it returned. */
@RunWith(RobolectricTestRunner.class)
public class LibraryExample {

  private static void show(String call, Object value) {
    System.out.println(call + " -> " + value);
  }

  /**
   * Catches only Exception, so an Error still ends the test.
   */
  private static Object attempt(java.util.concurrent.Callable<?> call) {
    try {
      return call.call();
    } catch (Exception e) {
      return "throws " + e;
    }
  }

  @Test
  public void run() throws Exception {
    Context context = RuntimeEnvironment.getApplication();

    // task
    TaskCompletionSource<String> ok = new TaskCompletionSource<>();
    Task<String> token = ok.getTask();
    // Both listeners are added before the result is set, so they are triggered by setResult and
    // not by being added.
    token.addOnCompleteListener(t -> show("addOnCompleteListener: onComplete(task).getResult()", t.getResult()));
    token.addOnSuccessListener(TaskExecutors.immediate, r -> show("addOnSuccessListener: onSuccess", r));
    // The continuation maps the string to its length in a new task that is already complete. For
    // "token-123" the length is 9.
    Task<Integer> length =
        token.continueWithTask(TaskExecutors.immediate, r -> {
          TaskCompletionSource<Integer> next = new TaskCompletionSource<>();
          next.setResult(r.length());
          return next.getTask();
        });
    ok.setResult("token-123");
    show("getResult", token.getResult());
    show("isSuccessful", token.isSuccessful());
    show("continueWithTask(length).getResult", length.getResult());
    // The failure and the cancellation each get their own source, and getResult on them goes
    // through attempt because it may throw.
    TaskCompletionSource<String> failing = new TaskCompletionSource<>();
    failing.getTask().addOnFailureListener(TaskExecutors.immediate, e -> show("addOnFailureListener: onFailure", e));
    failing.setException(new IllegalStateException("no network"));
    show("failed getException", failing.getTask().getException());
    show("failed getResult", attempt(failing.getTask()::getResult));
    TaskCompletionSource<String> canceled = new TaskCompletionSource<>();
    canceled.getTask().addOnCanceledListener(TaskExecutors.immediate, () -> show("addOnCanceledListener: onCanceled", "called"));
    canceled.setCanceled();
    show("canceled getResult", attempt(canceled.getTask()::getResult));
    // A second setResult on a source that already holds a result goes through attempt, so whatever
    // it does is printed.
    show("setResult twice", attempt(() -> { ok.setResult("again"); return null; }));

    // dependency, heartbeat
    LazyProvider<String> lazy = new LazyProvider<>(() -> "made once");
    show("LazyProvider.get", lazy.get());
    // A node for String that requires a Context and a set of Integer. Its factory ignores the
    // container and returns "built".
    DependencyNode<String> node =
        DependencyNode.builder(String.class).add(Dependency.required(Context.class))
            .add(Dependency.requiredSet(Integer.class)).factory(c -> "built").build();
    show("DependencyNode", node);
    show("DependencyCycleException", new DependencyCycleException(List.of(node, node)).getMessage());
    // A stub container: get returns the application context for any type through an unchecked
    // cast, and setOf returns an empty set.
    ComponentContainer container = new ComponentContainer() {
      @SuppressWarnings("unchecked")
      @Override public <T> T get(Class<T> type) { return (T) context; }
      @Override public <T> Set<T> setOf(Class<T> type) { return Collections.emptySet(); }
    };
    show("DependencyNode.create", node.create(container));
    DependencyNode<HeartBeatChecker> component = HeartBeatController.component();
    show("HeartBeatController.component", component);
    // The two checks on the same SDK name are printed in order, so the second reflects anything
    // the first recorded.
    HeartBeatChecker checker = component.create(container);
    show("checkStatus(fire-example)", checker.checkStatus("fire-example"));
    HeartBeatChecker.HeartBeatResult again = checker.checkStatus("fire-example");
    show("checkStatus(fire-example) again", again + " value " + again.getValue());
    HeartBeatInfo info = HeartBeatInfo.getInstance(context);
    long now = System.currentTimeMillis();
    show("hasSdkHeartBeat(fire-other, now)", info.hasSdkHeartBeat("fire-other", now));
    show("hasGlobalHeartBeat(now)", info.hasGlobalHeartBeat(now));
    // 24L * 60 * 60 * 1000 is 86,400,000 ms, one day later. The L keeps the product in long
    // arithmetic.
    show("hasGlobalHeartBeat(now + 1 day)", info.hasGlobalHeartBeat(now + 24L * 60 * 60 * 1000));

    // options
    Option<Integer> width = new Option<>("width", 100);
    Option<String> format = new Option<>("format", "png");
    show("Option.getDefaultValue", width.getDefaultValue());
    Options options = new Options().put(width, 640);
    show("Options.get(width) after put", options.get(width));
    show("Options.get(format) default", options.get(format));
    Options more = new Options().put(format, "jpeg");
    more.putAll(options);
    show("Options.putAll", more);
    MessageDigest digest = MessageDigest.getInstance("SHA-256");
    more.updateDigest(digest);
    // %064x pads the SHA-256 digest to 64 hex digits. Signum 1 keeps a leading high bit from
    // making the number negative.
    show("Options.updateDigest", String.format("%064x", new BigInteger(1, digest.digest())));
    MessageDigest single = MessageDigest.getInstance("SHA-256");
    // A fresh digest, so the single option's bytes are hashed apart from the Options digest above.
    width.update(640, single);
    show("Option.update", String.format("%064x", new BigInteger(1, single.digest())));
    show("Options.equals/hashCode", options.equals(new Options().put(width, 640)) + " " + options.hashCode());
    HashedArrayMap<String, Integer> map = new HashedArrayMap<>();
    map.put("k", 1);
    show("HashedArrayMap.hashCode", map.hashCode());

    // event, resources
    Event event = new Event(1000L, "data", "#ff0000", "l", "p", "p1", "p2", "label1", "s", "s1");
    show("Event", event + " label " + event.getLabel() + " color " + Integer.toHexString(event.getColor())
        + " time " + event.getTimeInMillis() + " data " + event.getData() + " hash " + event.hashCode());
    // TaskController is written as a lambda, so it has one abstract method, and each state passed
    // to it is printed.
    TaskController controller = state -> show("TaskController.setState", state);
    controller.setState(0);
    show("LayoutIds/ResourceIds/StyleIds", Integer.toHexString(LayoutIds.resId) + " "
        + Integer.toHexString(ResourceIds.firstResId) + " " + Integer.toHexString(ResourceIds.secondResId)
        + " " + Integer.toHexString(StyleIds.resId));

    // checkbox
    Context themed = new ContextThemeWrapper(context, prirenia.apps.HIC.R.style.AppTheme);
    // The context is themed with the app's AppTheme so theme attributes resolve. The tint is
    // printed before and after setUseMaterialThemeColors(true).
    MaterialCheckBox box = new MaterialCheckBox(themed, null);
    show("MaterialCheckBox tint", CompoundButtonCompat.getButtonTintList(box));
    box.setUseMaterialThemeColors(true);
    show("setUseMaterialThemeColors(true) tint", CompoundButtonCompat.getButtonTintList(box));
  }
}
