// Stand-in for the Tencent LiteAV SDK (com.tencent.liteav:LiteAVSDK_Professional): its only Maven Central
// build is a 24 MB AAR of native decoders that cannot run on the JVM. Holds the log settings the app
// makes at start-up; the stand-in player logs its events through android.util.Log while the console is on
// and the level is 1 (debug) or lower.
package com.tencent.rtmp;

public class TXLiveBase {

    private static volatile boolean consoleEnabled;
    private static volatile int logLevel;

    public static void setConsoleEnabled(boolean enabled) {
        consoleEnabled = enabled;
    }

    public static void setLogLevel(int level) {
        logLevel = level;
    }

    static boolean shouldLog() {
        return consoleEnabled && logLevel <= 1;
    }
}
