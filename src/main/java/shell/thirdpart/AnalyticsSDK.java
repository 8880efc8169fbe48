package shell.thirdpart;

/**
 * Receives the game's analytics events: a name and its fields as JSON.
 */
public interface AnalyticsSDK {
    void logEvent(String eventName, String eventJson);

    void logEventAD(String eventName, String eventJson);
}
