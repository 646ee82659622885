/*
 * Stand-in for the ComStock server (see README): a small TCP server on 127.0.0.1 that speaks the
 * protocol that the ComStock feed code (package comstock) speaks, and serves the data file comstock.txt.
 */
package com.comstock.server;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * {@code ComStockServer PORT [DATAFILE]}: listens on 127.0.0.1:PORT (0 picks a free port; the first line
 * printed names it) and serves each client on its own thread. DATAFILE defaults to
 * {@code <stubs.data>/comstock.txt} (system property stubs.data, default {@code stubs/data}).
 * <p>
 * Client frames are {@code STX Verb{arg{arg...} ETX}. The handshake commands are echoed as one
 * {@code STX text ETX} frame each (Init_ExWL: two), Set_Token gets none; a login that the file does not
 * list is refused by closing the connection when the file lists users. Requests, in pairs {@code {id{SYM}:
 * Get_SymD and Get_Sym answer with the symbol's level-1 and token lines at time 0, Get_Depth_Full with its
 * depth lines at time 0, Add_SymWL sends its later lines (all kinds) MS milliseconds after the watch,
 * Del_SymWL stops them. Update messages are the binary exchange byte, the printable body, then ETX; token
 * messages are {@code SOH {id{SYM{decimals{value...} ETX} with one value a token of the last Set_Token.
 */
public final class ComStockServer {

    static final int SOH = 1, STX = 2, ETX = 3;

    enum Kind { QUOTE, DEPTH, TOKEN }

    /** One data line of the file. */
    static final class Line {
        final Kind kind;
        final long ms;
        final String id;
        final String symbol;
        /** QUOTE and DEPTH: the whole update message, exchange byte to ETX. */
        final byte[] update;
        /** TOKEN: the decimals field and the value of each token. */
        final String decimals;
        final Map<String, String> tokens;

        Line(Kind kind, long ms, String id, String symbol, byte[] update, String decimals, Map<String, String> tokens) {
            this.kind = kind;
            this.ms = ms;
            this.id = id;
            this.symbol = symbol;
            this.update = update;
            this.decimals = decimals;
            this.tokens = tokens;
        }
    }

    /** The data file: logins and the lines of each "ID{SYMBOL" in file order. */
    static final class Data {
        final Map<String, String> users = new HashMap<>();
        final Map<String, List<Line>> lines = new HashMap<>();

        List<Line> of(String id, String symbol) {
            return lines.getOrDefault(key(id, symbol), Collections.emptyList());
        }
    }

    static String key(String id, String symbol) {
        return id + "{" + symbol;
    }

    public static void main(String[] args) throws IOException {
        if (args.length < 1 || args.length > 2) {
            System.err.println("usage: ComStockServer PORT [DATAFILE]");
            System.exit(2);
        }
        int port = Integer.parseInt(args[0]);
        Path file = Paths.get(args.length > 1 ? args[1] : System.getProperty("stubs.data", "stubs/data") + "/comstock.txt");
        Data data;
        try {
            data = load(file);
        } catch (IllegalArgumentException e) {
            System.err.println(e.getMessage());
            System.exit(1);
            return;
        }
        try (ServerSocket server = new ServerSocket(port, 50, InetAddress.getByName("127.0.0.1"))) {
            System.out.println("ComStock server stand-in on 127.0.0.1:" + server.getLocalPort() + ", data " + file);
            int count = 0;
            while (true) {
                Socket socket = server.accept();
                try {
                    Thread thread = new Thread(new Client(socket, data), "comstock-client-" + (++count));
                    thread.setDaemon(true);
                    thread.start();
                } catch (IOException e) {
                    System.out.println("client " + socket.getRemoteSocketAddress() + ": " + e);
                    socket.close();
                }
            }
        }
    }

    // ---------------------------------------------------------------- the data file

    static Data load(Path file) throws IOException {
        Data data = new Data();
        List<String> text = Files.readAllLines(file, StandardCharsets.ISO_8859_1);
        for (int n = 0; n < text.size(); n++) {
            String line = text.get(n).trim();
            if (line.isEmpty() || line.startsWith("#")) {
                continue;
            }
            String[] w = line.split("\\s+");
            try {
                Line parsed;
                if (w[0].equals("user")) {
                    check(w.length == 3, "user NAME PASSWORD");
                    data.users.put(w[1], w[2]);
                    continue;
                } else if (w[0].equals("depth")) {
                    parsed = update(Kind.DEPTH, Arrays.copyOfRange(w, 1, w.length));
                } else if (w[0].equals("token")) {
                    parsed = token(Arrays.copyOfRange(w, 1, w.length));
                } else {
                    parsed = update(Kind.QUOTE, w);
                }
                data.lines.computeIfAbsent(key(parsed.id, parsed.symbol), k -> new ArrayList<>()).add(parsed);
            } catch (IllegalArgumentException e) {
                throw new IllegalArgumentException(file + ":" + (n + 1) + ": " + e.getMessage(), e);
            }
        }
        return data;
    }

    /** {@code MS ID [p]SYMBOL bate value ...} into an update message. */
    static Line update(Kind kind, String[] w) {
        check(w.length >= 3 && (w.length - 3) % 2 == 0, "MS ID [p]SYMBOL followed by bate value pairs");
        long ms = millis(w[0]);
        String id = exchangeId(w[1]);
        String symbolField = w[2];
        String participant = "";
        if (isLower(symbolField.charAt(0))) {
            participant = symbolField.substring(0, 1);
            symbolField = symbolField.substring(1);
        }
        String symbol = symbol(symbolField);
        StringBuilder body = new StringBuilder().append(participant).append(symbol);
        for (int i = 3; i < w.length; i += 2) {
            String bate = w[i], value = w[i + 1];
            if (bate.matches("[fg]\\d+")) {
                // complex bate (f66): the value follows a comma
                check(!isLower(value.charAt(0)), "the value of " + bate + " starts with a lowercase letter");
                checkValue(value);
                body.append(bate).append(',').append(value);
            } else {
                check(bate.matches("[a-z]"), "bad bate " + bate + ": one lowercase letter, or f/g and digits");
                String rest = isLower(value.charAt(0)) ? value.substring(1) : value; // leading participant letter
                check(!rest.isEmpty(), "bate " + bate + " has no value after its participant letter");
                checkValue(rest);
                if (bate.equals("f") || bate.equals("g")) {
                    check(value.length() == 1, "bate " + bate + " takes one character (f2: two decimals)");
                }
                body.append(bate).append(value);
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(Integer.parseInt(id, 16));
        out.writeBytes(body.toString().getBytes(StandardCharsets.ISO_8859_1));
        out.write(ETX);
        return new Line(kind, ms, id, symbol, out.toByteArray(), null, null);
    }

    /** {@code MS ID SYMBOL DECIMALS NNNN=VALUE ...}: token values. */
    static Line token(String[] w) {
        check(w.length >= 5, "token MS ID SYMBOL DECIMALS NNNN=VALUE ...");
        long ms = millis(w[0]);
        String id = exchangeId(w[1]);
        String symbol = symbol(w[2]);
        check(w[3].matches("\\d+"), "bad decimals " + w[3]);
        Map<String, String> tokens = new LinkedHashMap<>();
        for (int i = 4; i < w.length; i++) {
            String[] tv = w[i].split("=", 2);
            check(tv.length == 2 && tv[0].matches("\\d{4}"), "bad token value " + w[i] + ": NNNN=VALUE");
            check(!tv[1].isEmpty() && tv[1].chars().allMatch(c -> c > ' ' && c < 0x7F && c != '{' && c != '}'),
                    "bad token value " + w[i]);
            tokens.put(tv[0], tv[1]);
        }
        return new Line(Kind.TOKEN, ms, id, symbol, null, w[3], tokens);
    }

    static long millis(String s) {
        check(s.matches("\\d+"), "bad time " + s + ": milliseconds");
        return Long.parseLong(s);
    }

    /** Two hex digits, 04 to 1F: the exchange byte that starts an update message. */
    static String exchangeId(String s) {
        check(s.matches("[0-9A-Fa-f]{2}"), "bad exchange id " + s + ": two hex digits");
        int id = Integer.parseInt(s, 16);
        check(id >= 0x04 && id <= 0x1F, "exchange id " + s + " is not within 04..1F");
        return s.toUpperCase();
    }

    /** Printable, no lowercase letter (the symbol ends at the first one), no braces. */
    static String symbol(String s) {
        check(!s.isEmpty() && s.chars().allMatch(c -> c > ' ' && c < 0x7F && !isLower(c) && c != '{' && c != '}'),
                "bad symbol " + s + ": printable, no lowercase letter, no braces");
        return s;
    }

    static void checkValue(String s) {
        check(s.chars().allMatch(c -> c > ' ' && c < 0x7F && !isLower(c)),
                "bad value " + s + ": printable, no lowercase letter but a leading participant");
    }

    static boolean isLower(int c) {
        return c >= 'a' && c <= 'z';
    }

    static void check(boolean ok, String message) {
        if (!ok) {
            throw new IllegalArgumentException(message);
        }
    }

    // ---------------------------------------------------------------- one client

    static final class Client implements Runnable {
        private final Socket socket;
        private final Data data;
        private final String name;
        private final InputStream in;
        private final OutputStream out;
        private final ScheduledExecutorService timer;
        private final Map<String, List<Future<?>>> watches = new HashMap<>();
        private volatile List<String> tokens = Collections.emptyList();
        private volatile boolean ddfOn;
        private boolean loggedIn;
        private volatile boolean closed;

        Client(Socket socket, Data data) throws IOException {
            this.socket = socket;
            this.data = data;
            this.name = socket.getRemoteSocketAddress().toString();
            socket.setTcpNoDelay(true);
            this.in = new BufferedInputStream(socket.getInputStream());
            this.out = new BufferedOutputStream(socket.getOutputStream());
            this.timer = Executors.newSingleThreadScheduledExecutor(r -> {
                Thread t = new Thread(r, "comstock-watch " + name);
                t.setDaemon(true);
                return t;
            });
        }

        @Override
        public void run() {
            System.out.println("client " + name + " connected");
            try {
                String frame;
                while (!closed && (frame = readFrame()) != null) {
                    handle(frame);
                }
            } catch (IOException e) {
                if (!closed) {
                    System.out.println("client " + name + ": " + e);
                }
            } finally {
                close();
            }
        }

        /** The text of the next frame, up to ETX, without its STX; null at the end of the stream. */
        private String readFrame() throws IOException {
            ByteArrayOutputStream buf = new ByteArrayOutputStream();
            int b;
            while ((b = in.read()) != -1) {
                if (b == ETX) {
                    byte[] bytes = buf.toByteArray();
                    int start = bytes.length > 0 && bytes[0] == STX ? 1 : 0;
                    return new String(bytes, start, bytes.length - start, StandardCharsets.ISO_8859_1);
                }
                buf.write(b);
            }
            return null;
        }

        private void handle(String text) throws IOException {
            int brace = text.indexOf('{');
            String verb = brace < 0 ? text : text.substring(0, brace);
            List<String> args = new ArrayList<>();
            if (brace >= 0) {
                String rest = text.substring(brace + 1);
                if (rest.endsWith("}")) {
                    rest = rest.substring(0, rest.length() - 1);
                }
                args.addAll(Arrays.asList(rest.split("\\{", -1)));
            }
            if (!loggedIn && !verb.equals("Set_User")) {
                System.out.println("client " + name + ": " + printable(text) + " before Set_User, closing");
                close();
                return;
            }
            switch (verb) {
                case "Set_User": {
                    String user = args.size() > 0 ? args.get(0) : "";
                    String password = args.size() > 1 ? args.get(1) : "";
                    if (!data.users.isEmpty() && !password.equals(data.users.get(user))) {
                        System.out.println("client " + name + ": login " + user + " refused, closing");
                        close();
                        return;
                    }
                    loggedIn = true;
                    System.out.println("client " + name + ": login " + user);
                    reply(text);
                    break;
                }
                case "Set_DDF":
                    reply(text);
                    if (args.contains("ON")) {
                        ddfOn = true;
                    } else if (args.contains("OFF")) {
                        ddfOn = false;
                    }
                    break;
                case "Clear_ExWL":
                    reply(text);
                    break;
                case "Init_ExWL":
                    reply(text);
                    reply(text);
                    break;
                case "Set_Token": {
                    List<String> list = new ArrayList<>();
                    for (String token : args) {
                        if (!token.isEmpty()) {
                            list.add(token);
                        }
                    }
                    tokens = list;
                    break;
                }
                case "Get_SymD":
                case "Get_Sym":
                    for (String[] pair : pairs(verb, args)) {
                        sendNow(pair, Kind.QUOTE, Kind.TOKEN);
                    }
                    break;
                case "Get_Depth_Full":
                    for (String[] pair : pairs(verb, args)) {
                        sendNow(pair, Kind.DEPTH);
                    }
                    break;
                case "Add_SymWL":
                    for (String[] pair : pairs(verb, args)) {
                        watch(pair);
                    }
                    break;
                case "Del_SymWL":
                    for (String[] pair : pairs(verb, args)) {
                        unwatch(pair);
                    }
                    break;
                default:
                    System.out.println("client " + name + ": ignored " + printable(text));
            }
        }

        /** The {id{SYM pairs of a request. */
        private List<String[]> pairs(String verb, List<String> args) {
            List<String[]> pairs = new ArrayList<>();
            for (int i = 0; i + 1 < args.size(); i += 2) {
                pairs.add(new String[] {args.get(i).toUpperCase(), args.get(i + 1)});
            }
            if (args.size() % 2 != 0) {
                System.out.println("client " + name + ": " + verb + " with an odd argument " + args.get(args.size() - 1));
            }
            return pairs;
        }

        private void sendNow(String[] pair, Kind... kinds) throws IOException {
            List<Line> lines = data.of(pair[0], pair[1]);
            if (lines.isEmpty()) {
                System.out.println("client " + name + ": no data for " + pair[0] + " " + pair[1]);
            }
            List<Kind> wanted = Arrays.asList(kinds);
            for (Line line : lines) {
                if (line.ms == 0 && wanted.contains(line.kind)) {
                    send(line);
                }
            }
        }

        private void watch(String[] pair) {
            String key = key(pair[0], pair[1]);
            List<Line> lines = data.of(pair[0], pair[1]);
            if (lines.isEmpty()) {
                System.out.println("client " + name + ": no data for " + pair[0] + " " + pair[1]);
            }
            synchronized (watches) {
                if (closed || watches.containsKey(key)) {
                    return; // already on the watch list
                }
                List<Future<?>> futures = new ArrayList<>();
                for (Line line : lines) {
                    if (line.ms > 0) {
                        futures.add(timer.schedule(() -> sendQuietly(line), line.ms, TimeUnit.MILLISECONDS));
                    }
                }
                watches.put(key, futures);
            }
        }

        private void unwatch(String[] pair) {
            List<Future<?>> futures;
            synchronized (watches) {
                futures = watches.remove(key(pair[0], pair[1]));
            }
            if (futures != null) {
                for (Future<?> future : futures) {
                    future.cancel(false);
                }
            }
        }

        private void sendQuietly(Line line) {
            try {
                send(line);
            } catch (IOException e) {
                close();
            }
        }

        /** An update message as it is, a token message with the values of the tokens last set. */
        private void send(Line line) throws IOException {
            if (!ddfOn) {
                return;
            }
            byte[] frame = line.kind == Kind.TOKEN ? tokenMessage(line) : line.update;
            if (frame != null) {
                write(frame);
            }
        }

        /** SOH {id{SYM{decimals{v1{v2...} ETX, a value for each token in order; null if none has one. */
        private byte[] tokenMessage(Line line) {
            List<String> asked = tokens;
            int last = -1;
            for (int i = 0; i < asked.size(); i++) {
                if (line.tokens.containsKey(asked.get(i))) {
                    last = i;
                }
            }
            if (last < 0) {
                return null;
            }
            StringBuilder sb = new StringBuilder().append((char) SOH)
                    .append('{').append(line.id).append('{').append(line.symbol).append('{').append(line.decimals);
            for (int i = 0; i <= last; i++) {
                sb.append('{').append(line.tokens.getOrDefault(asked.get(i), ""));
            }
            sb.append('}').append((char) ETX);
            return sb.toString().getBytes(StandardCharsets.ISO_8859_1);
        }

        private void reply(String text) throws IOException {
            write(((char) STX + text + (char) ETX).getBytes(StandardCharsets.ISO_8859_1));
        }

        private synchronized void write(byte[] frame) throws IOException {
            out.write(frame);
            out.flush();
        }

        private void close() {
            synchronized (watches) {
                if (closed) {
                    return;
                }
                closed = true;
                for (List<Future<?>> futures : watches.values()) {
                    for (Future<?> future : futures) {
                        future.cancel(false);
                    }
                }
                watches.clear();
            }
            timer.shutdownNow();
            try {
                socket.close();
            } catch (IOException e) {
                // closing anyway
            }
            System.out.println("client " + name + " closed");
        }

        private static String printable(String text) {
            StringBuilder sb = new StringBuilder();
            for (char c : text.toCharArray()) {
                sb.append(c < ' ' || c >= 0x7F ? String.format("<%02X>", (int) c) : String.valueOf(c));
            }
            return sb.toString();
        }
    }
}
