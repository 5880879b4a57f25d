package heartbeat;

public interface HeartBeatChecker {

  /**
   * COMBINED's value 3 is SDK's 1 plus GLOBAL's 2.
   */
  public enum HeartBeatResult {
    NONE(0),
    SDK(1),
    GLOBAL(2),
    COMBINED(3);

    private final int value;

    HeartBeatResult(int value) {
      this.value = value;
    }

    public int getValue() {
      return value;
    }
  }

  /**
   * Tells which heartbeats, for the given SDK and globally, are due now.
   */
  HeartBeatResult checkStatus(String sdk);
}
