/*
 * An accept loop blocks the calling thread and gives each client its own thread. That thread reads
 * lines, splits them into words and dispatches them to the session until the client closes. The
 * adapter overload first publishes the adapter through QuoteManager, then serves it as a session.
 * Each book is printed while its monitor is held.
 */
package com.brirador.sahara.quotefeed.level2;

import com.brirador.sahara.quotefeed.QuoteManager;
import com.brirador.utils.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.Properties;

/**
 * A level-2 server: clients connect and send plain text lines, each answered on its own thread:
 * "register SYM" and "unregister SYM" (answered "ok SYM"), "book SYM" (answered with the book's rows,
 * "BID|ASK MARKETMAKER PRICE SIZE", then "end"). Any other line is answered "error: ...".
 */
public abstract class AbstractLevel2Server {

    public abstract void startUp(Properties props);

    /** Serves the level-2 adapter that the server started, whose lists its books take. */
    public void awaitClientConnections(ServerSocket serverSocket, AbstractLevel2QuoteAdapter adapter) throws IOException {
        // Set before the loop, which blocks until the socket closes. QuoteManager then hands this
        // adapter out only while it has no feed adapter of its own.
        QuoteManager.getInstance().setLevel2QuoteAdapter(adapter);
        awaitClientConnections(serverSocket, (ILevel2ServerSession) adapter);
    }

    public void awaitClientConnections(ServerSocket serverSocket, final ILevel2ServerSession session) throws IOException {
        // Closing the server socket ends the loop: a close during accept makes accept throw an
        // IOException, which leaves this method.
        while (!serverSocket.isClosed()) {
            final Socket client = serverSocket.accept();
            // A new, unpooled thread for each client. Its name carries the remote address so
            // clients can be told apart.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    serve(client, session);
                }
            }, "Level2Client " + client.getRemoteSocketAddress()).start();
        }
    }

    private void serve(Socket client, ILevel2ServerSession session) {
        try {
            BufferedReader in = new BufferedReader(new InputStreamReader(client.getInputStream()));
            // Autoflush is on, so each println reaches the client at once.
            PrintWriter out = new PrintWriter(client.getOutputStream(), true);
            String line;
            while ((line = in.readLine()) != null) {
                // Example: "  book  IBM " gives ["book","IBM"]. An empty line gives [""], length
                // 1, so it gets the usage error.
                String[] words = line.trim().split("\\s+");
                // A failing command is logged and answered with the exception text. The connection
                // stays open for the next line.
                try {
                    if (words.length != 2) {
                        out.println("error: expected register, unregister or book SYM");
                    } else if (words[0].equals("register")) {
                        session.register(new String[] {words[1]});
                        out.println("ok " + words[1]);
                    } else if (words[0].equals("unregister")) {
                        session.unregister(new String[] {words[1]});
                        out.println("ok " + words[1]);
                    } else if (words[0].equals("book")) {
                        OrderedQuoteBook book = session.getQuoteBook(words[1]);
                        if (book == null) {
                            out.println("error: " + words[1] + " is not registered");
                        } else {
                            // The book's monitor is held while both sides are refreshed and
                            // printed, so any code that also locks the book waits until the whole
                            // reply is written.
                            synchronized (book) {
                                printRows(out, "BID", book.getBidList());
                                printRows(out, "ASK", book.getAskList());
                            }
                            // "end" closes every book reply, even when both sides are empty.
                            out.println("end");
                        }
                    } else {
                        out.println("error: unknown command " + words[0]);
                    }
                } catch (Exception e) {
                    Log.error("AbstractLevel2Server", "serve", e);
                    out.println("error: " + e);
                }
            }
        } catch (IOException e) {
            // A read or write failure ends this client's session. The finally block closes the
            // socket on every path.
            Log.error("AbstractLevel2Server", "serve", e);
        } finally {
            try {
                client.close();
            } catch (IOException e) {
                Log.error("AbstractLevel2Server", "serve", e);
            }
        }
    }

    private static void printRows(PrintWriter out, String side, OrderedQuoteList list) {
        // refreshData runs before toArray, so a list that sorts on refresh, such as
        // DefaultOrderedQuoteList, prints its current rows.
        list.refreshData();
        for (Level2Quote q : list.toArray()) {
            out.println(side + " " + q.getMarketMaker() + " " + q.getPrice() + " " + q.getSize());
        }
    }
}
