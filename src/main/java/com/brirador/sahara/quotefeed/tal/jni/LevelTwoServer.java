/*
 * Launches a level 2 quote server. main loads level2.properties from the root directory given on
 * the command line and initialises logging under that root. startUp then connects a
 * LevelTwoAdapter, starts the ConnectionManager singleton and hands a listening socket to
 * awaitClientConnections.
 */
package com.brirador.sahara.quotefeed.tal.jni;

import com.brirador.sahara.quotefeed.level2.AbstractLevel2Server;
import com.brirador.utils.Log;
import com.brirador.utils.properties.PropertyFile;

import java.io.File;
import java.net.ServerSocket;
import java.util.Properties;

public class LevelTwoServer extends AbstractLevel2Server {

    private String className = "TalLevel2Server";
    protected int port;
    protected LevelTwoAdapter levelTwoAdapter;

    /**
     * The port comes from SERVER_PORT and defaults to 1001. Any failure in connect, start-up or
     * socket creation, including a non-numeric port, is printed and startUp returns without
     * serving.
     */
    public void startUp(Properties props)
    {
        try
        {

            this.levelTwoAdapter = new LevelTwoAdapter();
            levelTwoAdapter.connect(props);
            ConnectionManager.getInstance().start();
            ServerSocket servSocket = new
                    ServerSocket(Integer.parseInt(props.getProperty(
                    "SERVER_PORT", "1001")));
            awaitClientConnections(servSocket,levelTwoAdapter);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    public static void main(String[] args)
    {
        // The root directory is the only required argument; without it, main prints usage and
        // exits.
        if(args.length<1) {
            System.out.println("Usage: java -cp %CLASSPATH% com.brirador.sahara.quotefeed.tal.jni.LevelTwoServer [root]");
            return;
        }
        String root = args[0];

        // do we have a valid value for root dir?
        try {
            File f = new File(root);
            // An invalid root is only reported, and start-up continues with property and log paths
            // built from it.
            if(!f.isDirectory()) {
                System.out.println("Invalid directory: " + root);
            }
        } catch(Exception e) {
            System.out.println("Invalid directory: " + root);
            e.printStackTrace();
        }
        String propertyFile = new File(root, "level2.properties").getPath();

        try {
            PropertyFile.getInstance().init(propertyFile);
        }  catch (Exception e) {
            // A load failure is only reported; the server still starts with whatever the
            // PropertyFile singleton then supplies.
            System.out.println("Couldn't load properties " + propertyFile);
        }

        PropertyFile props = PropertyFile.getInstance();
        Log.proplessInit(root+"/data/logs/server",props.getLogLevel(3),props.isLoggingToStdout());

        LevelTwoServer server = new LevelTwoServer();
        server.startUp(props.getLevel2Properties());
    }
}
