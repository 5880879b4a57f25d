/*
 * Checks which heartbeat result a controller reports for an SDK name, given what the shared
 * HeartBeatInfo for the app context has already recorded.
 */
package heartbeat;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import heartbeat.HeartBeatChecker.HeartBeatResult;
import java.util.Collections;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class HeartBeatControllerTest {

  private final Context context = RuntimeEnvironment.getApplication();
  /**
   * Runnable::run as the executor runs any submitted task on the calling thread, before the call
   * returns.
   */
  private final HeartBeatController checker =
      new HeartBeatController(
          () -> HeartBeatInfo.getInstance(context), Collections.emptySet(), Runnable::run);

  @Test
  public void firstCheckIsCombinedThenOnlyNewSdksAreDue() {
    assertEquals(HeartBeatResult.COMBINED, checker.checkStatus("fire-a"));
    assertEquals(HeartBeatResult.NONE, checker.checkStatus("fire-a"));
    assertEquals(HeartBeatResult.SDK, checker.checkStatus("fire-b"));
  }

  @Test
  public void globalAloneIsDueForAnSdkAlreadyRecordedToday() {
    // Records fire-a for now directly in HeartBeatInfo, so the controller's check of the same name
    // reports only GLOBAL.
    HeartBeatInfo.getInstance(context).hasSdkHeartBeat("fire-a", System.currentTimeMillis());
    assertEquals(HeartBeatResult.GLOBAL, checker.checkStatus("fire-a"));
  }
}
