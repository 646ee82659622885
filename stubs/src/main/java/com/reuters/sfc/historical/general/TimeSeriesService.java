/* Stand-in for the Reuters SFC API (see README): serves the history lines of the data file rmds.txt. */
package com.reuters.sfc.historical.general;

import java.time.DayOfWeek;
import java.time.LocalDate;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.RejectedExecutionException;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * The time-series service of a session. Lines of rmds.txt that it reads:
 * "history RIC PERIOD DAY FID=VALUE ...", one sample: PERIOD is the period code of the requests
 * (0 daily, 2 weekly, 3 monthly, 4 quarterly, 5 yearly), DAY a date YYYY-MM-DD or -N, the Nth weekday
 * before today. A request is answered on the session's thread with the samples in its range, the
 * oldest first, holding the asked-for fields (named as asked), or all the fields of the samples
 * (named by their FID) when it asks for none.
 */
public class TimeSeriesService {

    private static final class Row {
        final int period;
        final Date date;
        final Map<Integer, String> values;

        Row(int period, Date date, Map<Integer, String> values) {
            this.period = period;
            this.date = date;
            this.values = values;
        }
    }

    private final String name;
    private final boolean served;
    private final ScheduledExecutorService dispatcher;
    private final Map<String, List<Row>> history = new HashMap<>();
    private final List<TimeSeriesServiceClient> clients = new CopyOnWriteArrayList<>();

    /** Made by the Session, from the lines of rmds.txt (without comments). */
    public TimeSeriesService(String name, boolean served, List<String> lines, ScheduledExecutorService dispatcher) {
        this.name = name;
        this.served = served;
        this.dispatcher = dispatcher;
        for (String line : lines) {
            String[] words = line.split("\\s+");
            if (!words[0].equals("history")) {
                continue;
            }
            try {
                Map<Integer, String> values = new LinkedHashMap<>();
                for (int i = 4; i < words.length; i++) {
                    String value = words[i].substring(words[i].indexOf('=') + 1);
                    Double.parseDouble(value);
                    values.put(Integer.valueOf(words[i].substring(0, words[i].indexOf('='))), value);
                }
                history.computeIfAbsent(words[1], k -> new ArrayList<>()).add(new Row(Integer.parseInt(words[2]), day(words[3]), values));
            } catch (RuntimeException e) {
                throw new IllegalArgumentException("bad line \"" + line + "\": " + e, e);
            }
        }
        for (List<Row> rows : history.values()) {
            rows.sort((a, b) -> a.date.compareTo(b.date));
        }
    }

    private static Date day(String word) {
        LocalDate day;
        if (word.startsWith("-")) {
            day = LocalDate.now();
            for (int n = Integer.parseInt(word.substring(1)); n > 0; n--) {
                do {
                    day = day.minusDays(1);
                } while (day.getDayOfWeek() == DayOfWeek.SATURDAY || day.getDayOfWeek() == DayOfWeek.SUNDAY);
            }
        } else {
            day = LocalDate.parse(word);
        }
        return Date.from(day.atStartOfDay(ZoneId.systemDefault()).toInstant());
    }

    public void addClient(TimeSeriesServiceClient client) {
        clients.add(client);
        if (active()) {
            later(() -> {
                if (clients.contains(client)) {
                    client.processServiceSync(this);
                }
            });
        }
    }

    public void dropClient(TimeSeriesServiceClient client) {
        clients.remove(client);
    }

    public boolean active() {
        return served && !dispatcher.isShutdown();
    }

    public String text() {
        if (!served) {
            return name + ": not a service of rmds.txt";
        }
        return name + (active() ? ": serving rmds.txt" : ": session released");
    }

    /** The samples from the day of oldDate to newDate. */
    public TimeSeries series(TimeSeriesClient client, String ric, int period, Date newDate, Date oldDate, TimeSeriesFidDef[] defs) {
        Date from = Date.from(oldDate.toInstant().atZone(ZoneId.systemDefault()).toLocalDate()
                .atStartOfDay(ZoneId.systemDefault()).toInstant());
        List<Row> rows = new ArrayList<>();
        for (Row row : rows(ric, period)) {
            if (!row.date.before(from) && !row.date.after(newDate)) {
                rows.add(row);
            }
        }
        return answer(client, ric, period, rows, defs);
    }

    /** The last numSamples samples up to newDate. */
    public TimeSeries series(TimeSeriesClient client, String ric, int period, Date newDate, int numSamples, TimeSeriesFidDef[] defs) {
        List<Row> rows = new ArrayList<>();
        for (Row row : rows(ric, period)) {
            if (!row.date.after(newDate)) {
                rows.add(row);
            }
        }
        return answer(client, ric, period, last(rows, numSamples), defs);
    }

    /** The last numSamples samples. */
    public TimeSeries series(TimeSeriesClient client, String ric, int period, int numSamples, TimeSeriesFidDef[] defs) {
        return answer(client, ric, period, last(rows(ric, period), numSamples), defs);
    }

    private List<Row> rows(String ric, int period) {
        List<Row> rows = new ArrayList<>();
        for (Row row : history.getOrDefault(ric, new ArrayList<>())) {
            if (row.period == period) {
                rows.add(row);
            }
        }
        return rows;
    }

    private static List<Row> last(List<Row> rows, int numSamples) {
        return rows.subList(Math.max(0, rows.size() - numSamples), rows.size());
    }

    private TimeSeries answer(TimeSeriesClient client, String ric, int period, List<Row> rows, TimeSeriesFidDef[] defs) {
        boolean found = active() && history.containsKey(ric);
        List<Integer> fids = new ArrayList<>();
        List<String> names = new ArrayList<>();
        if (defs != null) {
            for (TimeSeriesFidDef def : defs) {
                fids.add(def.fid());
                names.add(def.name);
            }
        } else {
            for (Row row : rows) {
                for (Integer fid : row.values.keySet()) {
                    if (!fids.contains(fid)) {
                        fids.add(fid);
                        names.add(String.valueOf(fid));
                    }
                }
            }
        }
        int[] fidArray = fids.stream().mapToInt(Integer::intValue).toArray();
        List<TimeSeriesFieldVector> vectors = new ArrayList<>();
        for (String fieldName : names) {
            vectors.add(new TimeSeriesFieldVector(fieldName));
        }
        List<TimeSeriesSample> samples = new ArrayList<>();
        if (found) {
            for (Row row : rows) {
                List<TimeSeriesFieldValue> values = new ArrayList<>();
                for (int i = 0; i < fidArray.length; i++) {
                    values.add(new TimeSeriesFieldValue(names.get(i), row.values.get(fidArray[i])));
                }
                samples.add(new TimeSeriesSample(row.date, fidArray, values));
            }
        }
        String text = !active() ? text() : !found ? ric + ": no history in rmds.txt"
                : ric + " period " + period + ": " + samples.size() + " samples of " + vectors.size() + " fields";
        TimeSeries series = new TimeSeries(text, vectors, samples);
        later(() -> {
            if (found) {
                series.setComplete();
                client.processTimeSeriesComplete(series);
            } else {
                client.processTimeSeriesError(series);
            }
        });
        return series;
    }

    private void later(Runnable task) {
        try {
            dispatcher.schedule(task, 0, TimeUnit.MILLISECONDS);
        } catch (RejectedExecutionException e) {
            // the session is released: no more events
        }
    }
}
