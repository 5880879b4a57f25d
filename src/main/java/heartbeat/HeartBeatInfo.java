package heartbeat;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Heartbeat records kept in the app's shared preferences: the time of the last heartbeat of each
 * SDK, and of the last global one.
 */
public class HeartBeatInfo {
  private static final String PREFERENCES_NAME = "HeartBeatInfo";
  private static final String GLOBAL = "global";
  /** A heartbeat is due again one day after the last one. */
  private static final long HEART_BEAT_INTERVAL = 24L * 60 * 60 * 1000;

  private final SharedPreferences preferences;

  private HeartBeatInfo(SharedPreferences preferences) {
    this.preferences = preferences;
  }

  public static HeartBeatInfo getInstance(Context context) {
    return new HeartBeatInfo(context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE));
  }

  /**
   * Whether a heartbeat of the given SDK is due at now: none recorded, or the last one a day or
   * more before. A due heartbeat is recorded at now.
   */
  public synchronized boolean hasSdkHeartBeat(String sdk, long now) {
    // With no record, the heartbeat is due whatever now is. Example: last at 1000, now at
    // 86,400,999 is not due; now at 86,401,000 is due.
    if (preferences.contains(sdk) && now - preferences.getLong(sdk, 0) < HEART_BEAT_INTERVAL) {
      return false;
    }
    // apply() writes to disk in the background, but the next call already reads the new value.
    preferences.edit().putLong(sdk, now).apply();
    return true;
  }

  /** Whether the global heartbeat is due at now, recording it when it is. */
  public synchronized boolean hasGlobalHeartBeat(long now) {
    // The global record uses the key "global" in the same preferences as the SDK records.
    return hasSdkHeartBeat(GLOBAL, now);
  }
}
