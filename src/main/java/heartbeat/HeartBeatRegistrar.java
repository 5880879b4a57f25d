package heartbeat;

/** A component that takes part in heartbeats; the controller is handed the set of them. */
public interface HeartBeatRegistrar {}
