/*
 * Sends every public method through write, which is synchronized. Write drops a message whose
 * level number is above the configured one and prints the rest to the file and, if asked, to
 * standard output. Before proplessInit or init runs there is no file and stdout is off, so
 * messages are lost. Overloads differ only in the fixed level and in how they build the text:
 * plain, a stack trace, or a MessageFormat pattern.
 */
package com.brirador.utils;

import com.brirador.utils.properties.PropertyFile;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.text.MessageFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * The application's log: lines "time level class.method: message" in quotefeed.log of the folder given
 * to proplessInit, and on standard output when asked. Messages above the level are dropped.
 */
public class Log {

    /**
     * Lower numbers are more severe. Each number indexes LEVEL_NAMES, so the two must stay in the
     * same order.
     */
    public static final int EMERGENCY = 0;
    public static final int ERROR = 1;
    public static final int WARNING = 2;
    public static final int NOTICE = 3;
    public static final int INFO = 4;
    public static final int DEBUG = 5;

    private static final String[] LEVEL_NAMES = {"EMERGENCY", "ERROR", "WARNING", "NOTICE", "INFO", "DEBUG"};

    private static PrintWriter file;
    /**
     * Until init, NOTICE is the threshold, but with no file and toStdout false even passing
     * messages go nowhere.
     */
    private static int level = NOTICE;
    private static boolean toStdout;

    public static synchronized void proplessInit(String dir, int logLevel, boolean stdout) {
        level = logLevel;
        toStdout = stdout;
        try {
            // The boolean from mkdirs is ignored. A folder that cannot be made shows up as the
            // IOException from FileWriter.
            new File(dir).mkdirs();
            // The file opens in append mode with autoflush, so earlier runs' lines are kept and
            // each println is flushed. If this throws, the level and stdout settings above are
            // already applied.
            file = new PrintWriter(new FileWriter(new File(dir, "quotefeed.log"), true), true);
        } catch (IOException e) {
            System.err.println("Log: cannot write to " + dir + ": " + e);
        }
    }

    /** Logs into the folder with the level and output of the settings. */
    public static void init(String dir) {
        PropertyFile props = PropertyFile.getInstance();
        // When the settings give no level, NOTICE is used.
        proplessInit(dir, props.getLogLevel(NOTICE), props.isLoggingToStdout());
    }

    public static void emergency(String cls, String method, String msg) {
        write(EMERGENCY, cls, method, msg);
    }

    public static void error(String cls, String method, String msg) {
        write(ERROR, cls, method, msg);
    }

    public static void error(String cls, String method, Throwable t) {
        write(ERROR, cls, method, stackTrace(t));
    }

    public static void error(String cls, String method, String msg, Throwable t) {
        write(ERROR, cls, method, msg + ": " + stackTrace(t));
    }

    public static void notice(String cls, String method, String msg) {
        write(NOTICE, cls, method, msg);
    }

    public static void notice(String cls, String method, Throwable t) {
        write(NOTICE, cls, method, stackTrace(t));
    }

    /** The first argument names the class, or is the object that logs. */
    public static void debug(Object cls, String method, String msg) {
        // A String is used as the name itself, any other object gives its class name. A null
        // argument fails instanceof and throws NullPointerException from getClass.
        write(DEBUG, cls instanceof String ? (String) cls : cls.getClass().getName(), method, msg);
    }

    public static void notice(String cls, String method, String msg, Throwable t) {
        write(NOTICE, cls, method, msg + ": " + stackTrace(t));
    }

    public static void warning(String cls, String method, String msg) {
        write(WARNING, cls, method, msg);
    }

    public static void warning(String cls, String method, Throwable t) {
        write(WARNING, cls, method, stackTrace(t));
    }

    /** The message is a MessageFormat pattern of the arguments. */
    public static void debug(String cls, String method, String pattern, Object[] args) {
        // The pattern is formatted before write checks the level, so the cost is paid even when
        // DEBUG is filtered out.
        debug(cls, method, MessageFormat.format(pattern, args));
    }

    public static void debug(Object cls, String method, Throwable t) {
        debug(cls, method, stackTrace(t));
    }

    /** Logs the exception at the level. */
    public static void logException(int level, Throwable t) {
        // Levels above DEBUG are clamped, for example 9 becomes 5, so they still find a name in
        // LEVEL_NAMES.
        write(Math.min(level, DEBUG), "Log", "logException", stackTrace(t));
    }

    public static void info(String cls, String method, String msg) {
        write(INFO, cls, method, msg);
    }

    /** The message is a MessageFormat pattern of the arguments. */
    public static void info(String cls, String method, String pattern, Object[] args) {
        write(INFO, cls, method, MessageFormat.format(pattern, args));
    }

    public static void error(String cls, String method, String pattern, Object[] args) {
        write(ERROR, cls, method, MessageFormat.format(pattern, args));
    }

    public static void debug(String cls, String method, String msg, Throwable t) {
        write(DEBUG, cls, method, msg + ": " + stackTrace(t));
    }

    private static String stackTrace(Throwable t) {
        StringWriter out = new StringWriter();
        // printStackTrace includes the chain of causes, so the whole trace becomes one message.
        t.printStackTrace(new PrintWriter(out));
        return out.toString();
    }

    private static synchronized void write(int msgLevel, String cls, String method, String msg) {
        // With level NOTICE (3), WARNING (2) passes and INFO (4) is dropped.
        if (msgLevel > level) {
            return;
        }
        String line = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS").format(new Date()) + " "
                + LEVEL_NAMES[msgLevel] + " " + cls + "." + method + ": " + msg;
        // The file is null before any init or when opening it failed, and then the line appears
        // only on standard output, if enabled.
        if (file != null) {
            file.println(line);
        }
        if (toStdout) {
            System.out.println(line);
        }
    }
}
