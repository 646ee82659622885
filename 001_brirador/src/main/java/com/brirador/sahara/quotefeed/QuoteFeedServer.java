package com.brirador.sahara.quotefeed;

import com.brirador.utils.Log;
import com.brirador.utils.properties.PropertyFile;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.PrintStream;

/**
 * The program's start: loads the settings of the root folder, connects the feed's adapter and reads
 * commands from standard input, one a line.
 */
public class QuoteFeedServer {

    private final PrintStream out;

    public QuoteFeedServer(PrintStream out) {
        this.out = out;
    }

    /** Carries out one command line; false on quit. */
    public boolean execute(String line) {
        String[] words = line.trim().split("\\s+");
        try {
            switch (words[0]) {
                case "register":
                    for (int i = 1; i < words.length; i++) {
                        QuoteManager.getInstance().register(words[i], t -> out.println(t.getSymbol() + " " + t.getQuote()));
                    }
                    break;
                case "unregister":
                    for (int i = 1; i < words.length; i++) {
                        if (!QuoteManager.getInstance().unregister(words[i])) {
                            out.println("error: " + words[i] + " is not registered");
                        }
                    }
                    break;
                case "quit":
                    return false;
                case "":
                    break;
                default:
                    out.println("error: unknown command " + words[0]);
            }
        } catch (Exception e) {
            Log.error("QuoteFeedServer", "execute", e);
            out.println("error: " + words[0] + " failed: " + e);
        }
        return true;
    }

    public static void main(String[] args) throws Exception {
        if (args.length < 1) {
            System.out.println("Usage: java -cp %CLASSPATH% com.brirador.sahara.quotefeed.QuoteFeedServer [root]");
            return;
        }
        String root = args[0];
        PropertyFile.getInstance().init(root + "quotefeed.properties");
        PropertyFile props = PropertyFile.getInstance();
        Log.proplessInit(root + "logs", props.getLogLevel(3), props.isLoggingToStdout());
        QuoteManager.getInstance().connect(props);

        QuoteFeedServer server = new QuoteFeedServer(System.out);
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
        String line;
        while ((line = in.readLine()) != null && server.execute(line)) {
        }
        QuoteManager.getInstance().stop();
        System.exit(0);
    }
}
