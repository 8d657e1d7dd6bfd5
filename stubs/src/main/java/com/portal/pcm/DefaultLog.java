// Stand-in for the outside library's log (see README, "stubs"): writes to standard error the levels
// whose bits are set in the system property pcm.log.level (default 2, errors only).
package com.portal.pcm;

public class DefaultLog {

    private static final int LEVELS = Integer.getInteger("pcm.log.level", 2);

    public static boolean doLog(int level) {
        return (LEVELS & level) != 0;
    }

    public static void log(Object source, int level, String message) {
        if (doLog(level)) {
            System.err.println("[" + level + "] " + source + ": " + message);
        }
    }

    public static void log(Object source, int level, Throwable t) {
        if (doLog(level)) {
            System.err.println("[" + level + "] " + source + ":");
            t.printStackTrace();
        }
    }

    public static void log(int level, String message) {
        log("", level, message);
    }

    public static void log(String message) {
        log("", 2, message);
    }
}
