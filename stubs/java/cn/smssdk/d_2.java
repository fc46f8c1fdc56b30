package cn.smssdk;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

/**
 * Stand-in for SMSSDK (not served; the code names it by its obfuscated name). a(template, country,
 * phone) issues a 6-digit code (the length the app's code fields wait for) for the number ("sends the SMS") and reports event 2 with result -1
 * (done) to the registered handlers; check() is the SMS service's check of a typed code, which the
 * stand-in backend asks; sentCode() reads the SMS the number received.
 */
public class d_2 {
    private static final List<a_2> handlers = new ArrayList<>();
    private static final Map<String, String> codes = new HashMap<>();
    private static final Random random = new Random();

    /** Unregisters every event handler. */
    public static synchronized void a() {
        for (a_2 h : handlers) {
            h.b();
        }
        handlers.clear();
    }

    /** Registers an event handler. */
    public static synchronized void a(a_2 handler) {
        handlers.add(handler);
        handler.a();
    }

    /** Sends a verification code to the phone number. */
    public static void a(String template, String country, String phone) {
        List<a_2> targets;
        synchronized (d_2.class) {
            targets = new ArrayList<>(handlers);
        }
        for (a_2 h : targets) {
            h.a(2, phone);
        }
        if (phone == null || phone.isEmpty()) {
            for (a_2 h : targets) {
                h.a(2, 0, new Throwable("{\"status\":603,\"detail\":\"invalid phone number\"}"));
            }
            return;
        }
        synchronized (d_2.class) {
            codes.put(key(country, phone), String.format("%06d", random.nextInt(1000000)));
        }
        for (a_2 h : targets) {
            h.a(2, -1, Boolean.FALSE);
        }
    }

    public static synchronized boolean check(String country, String phone, String code) {
        return code != null && code.equals(codes.get(key(country, phone)));
    }

    public static synchronized String sentCode(String country, String phone) {
        return codes.get(key(country, phone));
    }

    private static String key(String country, String phone) {
        return (country == null ? "" : country.replace("+", "")) + "-" + phone;
    }
}
