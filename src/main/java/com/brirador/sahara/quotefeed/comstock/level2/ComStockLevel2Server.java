/*
 * Starts a ComStock level 2 server. main loads level2.properties from the given root directory and
 * sets up logging under root/data/logs/server. startUp then connects a server session and waits
 * for clients on SERVER_PORT, which defaults to 1001.
 */
package com.brirador.sahara.quotefeed.comstock.level2;

import com.brirador.sahara.quotefeed.level2.AbstractLevel2Server;
import com.brirador.utils.Log;
import com.brirador.utils.properties.PropertyFile;

import java.io.File;
import java.net.ServerSocket;
import java.util.Properties;

public class ComStockLevel2Server extends AbstractLevel2Server {

	protected ComStockLevel2ServerSession session;
	String className = "ComStockLevel2Server";

	public void startUp(Properties props) {
		try {
			this.session = new ComStockLevel2ServerSession();
			session.connect(props);
			System.out.println("Starting server up on port "
					+ props.getProperty("SERVER_PORT", "1001"));
			this.awaitClientConnections(new ServerSocket(Integer
					.parseInt(props.getProperty("SERVER_PORT", "1001"))),
					session);
		} catch (Exception e) {
			// An exception from connecting the session or opening the port is only logged, and
			// startUp returns.
			Log.error(className, "startUp",
					"could not start ComStock server.  Exiting....", e);
		}
	}

	public static void main(String args[]) {
		if (args.length < 1) {
			System.out
					.println("Usage: java -cp %CLASSPATH% com.brirador.sahara.quotefeed.level2.ComStockLevel2Server [root]");
			return;
		}
		String root = args[0];
		try {
			File f = new File(root);
			// An invalid root is only reported, and main carries on.
			if (!f.isDirectory()) {
				System.out.println("Invalid directory: " + root);
			}
		} catch (Exception e) {
			System.out.println("Invalid directory: " + root);
			e.printStackTrace();
		}

		String propertyFile = new File(root, "level2.properties").getPath();
		try {
			PropertyFile.getInstance().init(propertyFile);
		} catch (Exception e) {
			// A failed property load is reported but not fatal, and the singleton is still read
			// below.
			System.out.println("Couldn't load properties " + propertyFile);
		}
		PropertyFile props = PropertyFile.getInstance();
		Log.proplessInit(root + "/data/logs/server", props.getLogLevel(3), props
				.isLoggingToStdout());
		ComStockLevel2Server server = new ComStockLevel2Server();
		server.startUp(props.getLevel2Properties());
	}

}
