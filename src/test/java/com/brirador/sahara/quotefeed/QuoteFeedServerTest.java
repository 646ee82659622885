/*
 * Drives QuoteFeedServer with a print stream that writes into a buffer. An unknown command and an
 * unregister of an unknown symbol each print one error line and return true, while quit returns
 * false.
 */
package com.brirador.sahara.quotefeed;

import org.junit.Test;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import static org.junit.Assert.*;

public class QuoteFeedServerTest {

    @Test
    public void badCommandsPrintOneErrorLineAndQuitEnds() {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        QuoteFeedServer server = new QuoteFeedServer(new PrintStream(out, true));
        assertTrue(server.execute("subscribe IBM"));
        assertTrue(server.execute("unregister NOPE"));
        // Carriage returns are stripped so the check holds with either line separator.
        assertEquals("error: unknown command subscribe\nerror: NOPE is not registered\n", out.toString().replace("\r", ""));
        assertFalse(server.execute("quit"));
    }
}
