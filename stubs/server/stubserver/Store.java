// Stub API server, part 2: the in-memory store behind StubServer, a stand-in for the broker app's backend
// (which can't be had). Loaded from stubs/server/seed.json (times there are relative to the load time);
// holds the backend's rules (pending and following lists, timeouts, to-dos, interviews, ranks) as values derived on
// every read, and what the server received (beacons, log uploads, push tracks, devices).
package stubserver;

import com.google.gson.Gson;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Gson fills the public and package-private fields from the seed; transient fields are skipped by
 * Gson, so the seed cannot set them. load then anchors relative times to the load minute, numbers
 * the intents and turns the raw follows rows into followRecords. Look-ups are linear scans, and
 * every derived value is recomputed from followRecords, intents and the clock on each call, so
 * nothing is cached. A single seq counter numbers both intents and follow records, and it orders
 * follow records that share a time.
 */
public class Store {
    /**
     * Every clock read goes through this zone, so today() and now() follow the Shanghai date
     * whatever the machine's zone is.
     */
    static final ZoneId ZONE = ZoneId.of("Asia/Shanghai");
    /**
     * This format and DAY are fixed-width and zero-padded, so comparing strings orders them by
     * time; overdue, interviews and the follows sort depend on that.
     */
    static final DateTimeFormatter MIN = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm");
    static final DateTimeFormatter DAY = DateTimeFormatter.ofPattern("yyyy-MM-dd");
    static final Set<Integer> ACTIVE = set(1, 1007, 54, 55, 53, 52), TERMINAL = set(51, 4, 1005),
            BM_EDIT = set(1, 52, 53, 54, 55), W_LOCKED = set(3, 31, 32, 33, 34, 35, 4);
    /**
     * Three alternatives: h<n> for hours from start, d<n> with an optional " HH:mm" for days, and
     * M<n> for months; n may be negative.
     */
    static final Pattern REL = Pattern.compile("h(-?\\d+)|d(-?\\d+)( \\d\\d:\\d\\d)?|M(-?\\d+)");

    public static class Broker { public String id, loginname, password, name, mobile, shoptel; public int cityid, area; }

    public static class Order {
        public long id;
        public String brokerId, userName, userMobile, serviceAddress, brokerTime, createtime, ordertype, bmtype,
                costtime, workcontent, heartprice, bpreference, btaboo, other, remark, remark2, contractno, receiptno,
                nailname, nailmobile, servicefee, begindate, enddate, nextTime, signTime, lossReason;
        public int state, hashold, haspush;
        public long selectedBid;
        /**
         * A TreeSet keeps the ids sorted and free of duplicates.
         */
        public Set<Long> pushed = new TreeSet<Long>();
    }

    public static class Follow { public long orderId; public int seq, state; public String broker, createtime, visit, content; }

    public static class Nanny {
        public long bid;
        public String name, mobile, city, experience, exp, price, prc, cancook, religion, address, distance;
        public int age, ordercount, activestar;
        public List<String> work, cooks;
    }

    public static class Intent { public long nid, orderId, bid; public int bstate, source, seq; public String mstime, msaddress, failedreason; }

    public static class Complaint {
        public long wid, orderid;
        public int wstate;
        public String brokerId, compperson, compmobile, question, qremark, tousupoint, assigntime, comptime, dealperson,
                vistresult, visttime;
        public List<Map<String, String>> formdata = new ArrayList<Map<String, String>>();
        public List<String[]> follows = new ArrayList<String[]>();
    }

    public static class Notice { public String noticeString, time; public int cityid; }

    public static class Options {
        public String host, latest, minSupported;
        public int pushcount;
        public List<String> visitResults, lossReasons;
        public Map<String, String> userReasons, baomuReasons, failedreasons, orderStates, bstates, wstates;
        public Map<String, List<Integer>> transitions;
        public List<Integer> bstateOptions, addOptions;
        public Map<String, Map<String, String>> filters;
    }

    public Options options;
    public List<Broker> brokers;
    public List<Order> orders;
    public List<Nanny> nannies;
    public List<Intent> intents;
    public List<Complaint> complaints;
    public List<Notice> notices;
    /**
     * Raw seed rows of [orderId, time, visit, content, optional state]; load turns them into
     * followRecords.
     */
    List<String[]> follows;
    public transient List<Follow> followRecords = new ArrayList<Follow>();
    /** What the server received: stats beacons, log-collector uploads, push tracks; devices by imei. */
    public transient List<Map<String, Object>> beacons = new ArrayList<Map<String, Object>>(),
            uploads = new ArrayList<Map<String, Object>>(), pushTracks = new ArrayList<Map<String, Object>>();
    public transient Map<String, Map<String, String>> devices = new LinkedHashMap<String, Map<String, String>>();
    /**
     * This counter is shared by intents and follow records, so follow records are numbered after
     * every seed intent.
     */
    transient int seq;
    /**
     * The load minute, which every relative seed time is resolved against.
     */
    transient LocalDateTime start;

    /**
     * start must be set before any rel call. The follows rows come last because addFollow looks up
     * each row's order and its broker, and every row's order id must be in orders.
     */
    static Store load(File seed) throws IOException {
        Store s = new Gson().fromJson(new String(Files.readAllBytes(seed.toPath()), StandardCharsets.UTF_8), Store.class);
        s.start = now();
        for (List<?> l : Arrays.asList(s.brokers, s.orders, s.nannies, s.intents, s.complaints, s.notices))
            for (Object o : l) s.fill(o);
        for (Intent i : s.intents) i.seq = ++s.seq;
        for (Complaint c : s.complaints) {
            // Complaint formdata values and follow times are not public String fields, so fill
            // misses them; f[1] is the time cell.
            for (Map<String, String> f : c.formdata) for (Map.Entry<String, String> e : f.entrySet()) e.setValue(s.rel(e.getValue()));
            for (String[] f : c.follows) f[1] = s.rel(f[1]);
        }
        for (String[] r : s.follows) {
            Order o = s.order(Long.parseLong(r[0]));
            // A row without a fifth cell takes the order's current state.
            s.addFollow(o, s.rel(r[1]), r[2], r[3], r.length > 4 ? Integer.parseInt(r[4]) : o.state);
        }
        return s;
    }

    /** Null strings become "", relative times (h-30, d1 10:00, d-20, M-1) become absolute. */
    private void fill(Object o) {
        try {
            // getFields gives only public fields. Only fields declared exactly String or List are
            // touched, so pushed, maps and ints stay as the seed left them.
            for (Field f : o.getClass().getFields())
                if (f.getType() == String.class) f.set(o, rel((String) f.get(o)));
                else if (f.getType() == List.class && f.get(o) == null) f.set(o, new ArrayList<Object>());
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * With start on day D: "h-30" is start minus 30 hours in MIN format, "d1 10:00" is D+1
     * followed by the time text as written, "d-20" is a date only, and "M-1" is 10:00 on the 15th
     * of the previous month. A string that does not match in full is returned unchanged, and null
     * becomes "".
     */
    String rel(String v) {
        if (v == null) return "";
        Matcher m = REL.matcher(v);
        if (!m.matches()) return v;
        if (m.group(1) != null) return fmt(start.plusHours(Integer.parseInt(m.group(1))));
        if (m.group(4) != null) return fmt(start.plusMonths(Integer.parseInt(m.group(4))).withDayOfMonth(15).withHour(10).withMinute(0));
        LocalDate d = start.toLocalDate().plusDays(Integer.parseInt(m.group(2)));
        return m.group(3) == null ? d.format(DAY) : d.format(DAY) + m.group(3);
    }

    static Set<Integer> set(Integer... v) { return new HashSet<Integer>(Arrays.asList(v)); }

    /**
     * Dropping seconds makes now() equal to its own MIN formatting when compared.
     */
    static LocalDateTime now() { return LocalDateTime.now(ZONE).withSecond(0).withNano(0); }

    static String fmt(LocalDateTime t) { return t.format(MIN); }

    /** Parses yyyy-MM-dd HH:mm; null if it isn't. */
    static LocalDateTime parse(String v) {
        // A null, empty or date-only string also gives null, because the exception it raises is a
        // RuntimeException.
        try {
            return LocalDateTime.parse(v, MIN);
        } catch (RuntimeException e) {
            return null;
        }
    }

    static String today() { return now().toLocalDate().format(DAY); }

    // ---- look-ups

    Broker broker(String id) { for (Broker b : brokers) if (b.id.equals(id)) return b; return null; }

    Order order(long id) { for (Order o : orders) if (o.id == id) return o; return null; }

    Nanny nanny(long bid) { for (Nanny n : nannies) if (n.bid == bid) return n; return null; }

    Complaint complaint(long wid) { for (Complaint c : complaints) if (c.wid == wid) return c; return null; }

    Intent intent(long orderId, long bid) { for (Intent i : intents) if (i.orderId == orderId && i.bid == bid) return i; return null; }

    List<Order> ordersOf(Broker b) {
        List<Order> l = new ArrayList<Order>();
        for (Order o : orders) if (o.brokerId.equals(b.id)) l.add(o);
        return l;
    }

    /** The order's intent records, by nid. */
    List<Intent> intents(long orderId) {
        List<Intent> l = new ArrayList<Intent>();
        for (Intent i : intents) if (i.orderId == orderId) l.add(i);
        return l;
    }

    // ---- labels

    String label(int state) { String l = options.orderStates.get("" + state); return l == null ? "状态" + state : l; }

    String blabel(int bstate) { String l = options.bstates.get("" + bstate); return l == null ? "" : l; }

    String wlabel(int wstate) { String l = options.wstates.get("" + wstate); return l == null ? "" : l; }

    // ---- follow records and derived order values

    Follow addFollow(Order o, String time, String visit, String content, int state) {
        Follow f = new Follow();
        f.orderId = o.id;
        f.seq = ++seq;
        f.createtime = time;
        f.visit = visit == null ? "" : visit;
        f.content = content;
        f.state = state;
        Broker b = broker(o.brokerId);
        f.broker = b == null ? "" : b.name;
        followRecords.add(f);
        return f;
    }

    /** Newest first. */
    List<Follow> follows(long orderId) {
        List<Follow> l = new ArrayList<Follow>();
        for (Follow f : followRecords) if (f.orderId == orderId) l.add(f);
        // Newest createtime first; within the same minute the higher seq comes first, so of
        // records 7 and 9, record 9 leads.
        Collections.sort(l, new Comparator<Follow>() {
            public int compare(Follow a, Follow b) {
                int c = b.createtime.compareTo(a.createtime);
                return c != 0 ? c : b.seq - a.seq;
            }
        });
        return l;
    }

    Follow newest(Order o) { List<Follow> l = follows(o.id); return l.isEmpty() ? null : l.get(0); }

    String followTime(Order o) { Follow f = newest(o); return f == null ? "" : f.createtime; }

    /**
     * pending and following split the active orders by whether they have any follow record; orders
     * in other states are neither.
     */
    boolean pending(Order o) { return ACTIVE.contains(o.state) && newest(o) == null; }

    boolean following(Order o) { return ACTIVE.contains(o.state) && newest(o) != null; }

    /** Pending and at least the given hours past brokerTime. */
    boolean late(Order o, int hours) {
        // With brokerTime at 08:00 and hours 24, the order is late from 08:00 the next day,
        // inclusive. An unparseable brokerTime is never late.
        LocalDateTime t = parse(o.brokerTime);
        return pending(o) && t != null && !now().isBefore(t.plusHours(hours));
    }

    String lastVisit(Order o) {
        // The scan runs newest first, so the result is the most recent non-empty visit.
        for (Follow f : follows(o.id)) if (!f.visit.isEmpty()) return f.visit;
        return "";
    }

    /**
     * The trailing space means a date-only nextTime never counts as a to-do.
     */
    boolean todoToday(Order o) { return ACTIVE.contains(o.state) && o.nextTime.startsWith(today() + " "); }

    /**
     * The comparison is against the bare date, so a nextTime later today sorts above it (same
     * prefix, longer) and only earlier days are overdue.
     */
    boolean overdue(Order o) { return ACTIVE.contains(o.state) && !o.nextTime.isEmpty() && o.nextTime.compareTo(today()) < 0; }

    /**
     * The limit of 5 counts intent records in every bstate.
     */
    boolean canAdd(Order o) { return BM_EDIT.contains(o.state) && o.hashold == 0 && intents(o.id).size() < 5; }

    List<Intent> interviews(Broker b) {
        List<Intent> l = new ArrayList<Intent>();
        for (Intent i : intents) {
            Order o = order(i.orderId);
            // Comparing with the bare date keeps every interview today, even if its hour has
            // passed.
            if (o != null && o.brokerId.equals(b.id) && i.bstate == 101 && i.mstime.compareTo(today()) >= 0) l.add(i);
        }
        sortByMstime(l);
        return l;
    }

    static void sortByMstime(List<Intent> l) {
        // Collections.sort is stable, so equal mstime values keep their list order.
        Collections.sort(l, new Comparator<Intent>() {
            public int compare(Intent a, Intent b) { return a.mstime.compareTo(b.mstime); }
        });
    }

    int monthOrder(Broker b) {
        // The month is the "yyyy-MM" prefix of today.
        String month = now().toLocalDate().format(DAY).substring(0, 7);
        int n = 0;
        for (Order o : ordersOf(b)) if (o.state == 51 && o.signTime.startsWith(month)) n++;
        return n;
    }

    /** 1 + the brokers of the same city (or area) with a strictly higher monthOrder. */
    int rank(Broker b, boolean city) {
        // Ties share a rank: with monthOrder counts 5, 5 and 3, the two fives both rank 1 and the
        // three ranks 3.
        int mine = monthOrder(b), r = 1;
        for (Broker x : brokers)
            if ((city ? x.cityid == b.cityid : x.area == b.area) && monthOrder(x) > mine) r++;
        return r;
    }

    /** Order-state options of an order's state change: the seed's transitions; 55 offers 53 only with a nanny in 101. */
    List<Integer> stateOptions(Order o) {
        List<Integer> t = options.transitions.get("" + o.state);
        // The copy keeps the removal below out of options.transitions; a state with no entry gives
        // an empty list.
        List<Integer> l = t == null ? new ArrayList<Integer>() : new ArrayList<Integer>(t);
        // Integer.valueOf makes remove drop the value 53; remove(53) would remove by index
        // instead.
        if (o.state == 55 && booked(o).isEmpty()) l.remove(Integer.valueOf(53));
        return l;
    }

    /** The order's intent records in bstate 101. */
    List<Intent> booked(Order o) {
        List<Intent> l = new ArrayList<Intent>();
        for (Intent i : intents(o.id)) if (i.bstate == 101) l.add(i);
        return l;
    }

    /**
     * Ages below 35 give 1, 35 to 45 give 2, 46 to 55 give 3, and anything older gives 4; so 45
     * gives 2 and 46 gives 3.
     */
    int ageBucket(Nanny n) { return n.age < 35 ? 1 : n.age <= 45 ? 2 : n.age <= 55 ? 3 : 4; }

    /** The nanny's codes in one filter group of selyxbaomuopts. */
    List<String> codes(Nanny n, String group) {
        // workcontent and cooks return the nanny's own lists, which fill leaves empty when the
        // seed had none. Any unknown group falls through to religion.
        if ("citys".equals(group)) return Collections.singletonList(n.city);
        if ("workcontent".equals(group)) return n.work;
        if ("ages".equals(group)) return Collections.singletonList("" + ageBucket(n));
        if ("experience".equals(group)) return Collections.singletonList(n.exp);
        if ("prices".equals(group)) return Collections.singletonList(n.prc);
        if ("cancook".equals(group)) return Collections.singletonList(n.cancook);
        if ("cooks".equals(group)) return n.cooks;
        return Collections.singletonList(n.religion);
    }
}
