/* Stand-in for the Facebook SDK's settings: the set of logging behaviours. */
package com.facebook;

import java.util.HashSet;
import java.util.Set;

public class Settings {

    /**
     * Starts empty here; the SDK starts with DEVELOPER_ERRORS.
     */
    private static final Set<LoggingBehavior> loggingBehaviors = new HashSet<LoggingBehavior>();

    public static void addLoggingBehavior(LoggingBehavior behavior) {
        loggingBehaviors.add(behavior);
    }

    public static void clearLoggingBehaviors() {
        loggingBehaviors.clear();
    }

    public static Set<LoggingBehavior> getLoggingBehaviors() {
        return new HashSet<LoggingBehavior>(loggingBehaviors);
    }
}
