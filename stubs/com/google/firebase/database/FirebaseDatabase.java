// Stand-in for Firebase Realtime Database (com.google.firebase.database; not served by any registry
// here, and its backend can't run here): one in-process tree of values shared by the whole process.
// Writes store the value at once; completion and value listeners are called on the main looper.
package com.google.firebase.database;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.TreeMap;

public class FirebaseDatabase {
    private static FirebaseDatabase instance;
    /** ".info/connected": the tree is in this process, so it is always connected. */
    private static final List<String> CONNECTED = Arrays.asList(".info", "connected");
    private Object root;
    private final List<Registration> registrations = new ArrayList<>();

    private static final class Registration {
        final DatabaseReference reference;
        final ValueEventListener listener;
        Object last;

        Registration(DatabaseReference reference, ValueEventListener listener) {
            this.reference = reference;
            this.listener = listener;
        }
    }

    public static synchronized FirebaseDatabase getInstance() {
        if (instance == null) instance = new FirebaseDatabase();
        return instance;
    }

    public DatabaseReference getReference(String path) {
        return new DatabaseReference(this, new ArrayList<>()).child(path);
    }

    synchronized Object read(List<String> path) {
        if (path.equals(CONNECTED)) return true;
        Object node = root;
        for (String key : path) node = node instanceof Map ? ((Map<?, ?>) node).get(key) : null;
        return node;
    }

    synchronized void write(List<String> path, Object value) {
        root = put(root, path, 0, normalize(value));
        for (Registration registration : registrations) {
            Object now = read(registration.reference.path);
            if (!Objects.equals(now, registration.last)) deliver(registration, now);
        }
    }

    synchronized void listen(DatabaseReference reference, ValueEventListener listener, boolean once) {
        Registration registration = new Registration(reference, listener);
        if (!once) registrations.add(registration);
        deliver(registration, read(reference.path));
    }

    synchronized void unlisten(ValueEventListener listener) {
        registrations.removeIf(registration -> registration.listener == listener);
    }

    private void deliver(Registration registration, Object value) {
        registration.last = value;
        post(() -> registration.listener.onDataChange(new DataSnapshot(value)));
    }

    static void post(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }

    private static Object put(Object node, List<String> path, int index, Object value) {
        if (index == path.size()) return value;
        Map<String, Object> map = new TreeMap<>();
        if (node instanceof Map) map.putAll((Map<String, Object>) node);
        Object child = put(map.get(path.get(index)), path, index + 1, value);
        if (child == null) map.remove(path.get(index));
        else map.put(path.get(index), child);
        return map.isEmpty() ? null : map;
    }

    /** Copies maps into sorted maps without null or empty children, as the tree keeps them. */
    static Object normalize(Object value) {
        if (!(value instanceof Map)) return value;
        Map<String, Object> map = new TreeMap<>();
        for (Map.Entry<?, ?> entry : ((Map<?, ?>) value).entrySet()) {
            Object child = normalize(entry.getValue());
            if (child != null) map.put(String.valueOf(entry.getKey()), child);
        }
        return map.isEmpty() ? null : map;
    }
}
