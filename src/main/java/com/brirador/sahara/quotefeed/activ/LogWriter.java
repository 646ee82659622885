/*
 * Writes one line per call to a log file through a PrintWriter that flushes after every line. The
 * no-argument constructor names the file "Activ" plus a yyyyMMddHHmmss timestamp plus ".log",
 * places it in the static logDir and appends to it. The other constructors take the path directly
 * and overwrite the file unless told to append. If the file cannot be opened, the writer stays
 * null and every log call does nothing.
 */
package com.brirador.sahara.quotefeed.activ;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.PrintWriter;
import java.text.SimpleDateFormat;
import java.util.Date;

public class LogWriter
{

    /**
     * Shared by all instances; only the no-argument constructor uses it.
     */
    private static SimpleDateFormat TIME_FORMAT = new SimpleDateFormat("yyyyMMddHHmmss");

    private PrintWriter logWriter;

    /**
     * The level prefixes are padded to the same width so that messages line up.
     */
    public interface LOG
    {
        public final String DEBUG = "DEBUG     : ";
        public final String INFO = "INFO      : ";
        public final String STATUS = "STATUS    : ";
        public final String ERROR = "ERROR     : ";
        public final String CRITICAL = "CRITICAL  : ";
        public final String EMERGENCY = "EMERGENCY : ";

    }

    /**
     * Shared by every instance and read only when the no-argument constructor builds its file
     * name, so it needs to be set before construction.
     */
    public static String logDir = "";
    private final String defaultDir = "c://";

    public LogWriter()
    {
        super();
        logWriter = null;
        String fullLogName = makeNewFullNameByTime();
        openLogWriter(fullLogName, true);
    }

    public LogWriter(String logFileName)
    {
        this(logFileName, false);

    }

    public LogWriter(String logFileName, boolean isappend)
    {
        super();
        logWriter = null;
        openLogWriter(logFileName, isappend);
    }

    public void close()
    {
        closeLogWriter();
    }

    public void logDebug(String str)
    {
        // Debug lines always carry code -1.
        writeLog(LOG.DEBUG + " CODE=[" + "-1" + "] , MSG=" + str);
    }

    public void log(String level, int code, String messgae)
    {
        // For example, log(LOG.ERROR, 5, "x") writes "ERROR     :  CODE=[5] , MSG=x".
        writeLog(level + " CODE=[" + code + "] , MSG=" + messgae);
    }

    // ///////////////////////////////////////////////////////////////////
    private void openLogWriter(String logFileName, boolean isappend)
    {
        // Any stream already held is closed before a new one is opened.
        closeLogWriter();
        File file = null;
        FileWriter fw = null;
        BufferedWriter bw = null;
        try
        {
            file = new File(logFileName);
            fw = new FileWriter(file.getAbsolutePath(), isappend);
            bw = new BufferedWriter(fw);
            logWriter = new PrintWriter(bw);

        } catch (Exception e)
        {
        }

    }

    private void closeLogWriter()
    {
        if (logWriter != null)
        {
            logWriter.close();
        }
    }

    private void writeLog(final String str)
    {
        if (logWriter != null)
        {
            logWriter.println(str);
            // Flushing after every line sends each entry to the file at once instead of when the
            // buffer fills.
            logWriter.flush();
        }

    }

    private String makeNewFileNameByTime()
    {
        String timestr = TIME_FORMAT.format(new Date());
        return "Activ" + timestr + ".log";

    }

    private String getLogDir()
    {
        // A null or one-character directory counts as none, and the file is then created in the
        // working directory.
        if (logDir == null || logDir.length() < 2)
        {
            logDir = "";
        }
        return logDir;
    }

    private String makeNewFullNameByTime()
    {
        String name = makeNewFileNameByTime();
        String dir = getLogDir();

        if (dir.equals(""))
            return name;
        else
        {
            // A trailing slash is added, so "logs" becomes "logs/" before the file name is joined
            // to it.
            if (dir.charAt(dir.length() - 1) != '/')
                dir = dir + "/";

            File fdir = new File(dir);
            // mkdir creates only the last directory level, so if a parent is missing the directory
            // stays absent and the default is used.
            if (!fdir.exists())
                fdir.mkdir();
            if (!fdir.exists())
            {
                System.out.println("Faile to mkdir for ActivFeed quote log : " + dir);
                System.out.println("Use this dir for ActivFeed quote log: " + defaultDir);
                dir = defaultDir;
            }

            System.out.println("See ActivFeed quote log file : " + dir + name);
            return dir + name;
        }
    }

}
