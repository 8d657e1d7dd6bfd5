// Stand-in for the outside library's log constants (see README, "stubs").
package com.portal.pcm;

public class Log {
    public static final String NEWLINE = System.lineSeparator();
}
