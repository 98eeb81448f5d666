// Stand-in for the cloud database client and its server: one in-memory tree for the running application.
package com.google.firebase.database;

import android.app.ActivityThread;
import android.app.Application;
import android.os.Handler;
import android.os.Looper;

import com.fasterxml.jackson.annotation.JsonAutoDetect;
import com.fasterxml.jackson.annotation.PropertyAccessor;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.introspect.AnnotatedMember;
import com.fasterxml.jackson.databind.introspect.JacksonAnnotationIntrospector;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class FirebaseDatabase {
    private static final int ADDED = 0, CHANGED = 1, REMOVED = 2;

    // Integer-like keys first in numeric order, then the other keys as strings.
    static final Comparator<String> KEY_ORDER = new Comparator<String>() {
        @Override
        public int compare(String a, String b) {
            // Only non-negative keys of up to nine digits sort as numbers here. The real database
            // orders every key that parses as a 32-bit integer numerically, so keys such as "-5"
            // or "1000000000" land in a different place.
            boolean aNumber = a.matches("\\d{1,9}"), bNumber = b.matches("\\d{1,9}");
            if (aNumber != bNumber)
                return aNumber ? -1 : 1;
            int result = aNumber ? Integer.parseInt(a) - Integer.parseInt(b) : 0;
            return result != 0 ? result : a.compareTo(b);
        }
    };

    // Public fields and accessors as the real client maps them; @Exclude members stay out.
    private static final ObjectMapper MAPPER = new ObjectMapper()
            .configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false)
            .configure(DeserializationFeature.USE_LONG_FOR_INTS, true)
            .setVisibility(PropertyAccessor.ALL, JsonAutoDetect.Visibility.PUBLIC_ONLY)
            .setAnnotationIntrospector(new JacksonAnnotationIntrospector() {
                @Override
                public boolean hasIgnoreMarker(AnnotatedMember member) {
                    return member.hasAnnotation(Exclude.class) || super.hasIgnoreMarker(member);
                }
            });

    private static FirebaseDatabase instance;

    private final Application application;
    private final List<Registration> registrations = new ArrayList<>();
    Object root;

    private FirebaseDatabase(Application application) {
        this.application = application;
    }

    /**
     * Each Application object gets its own in-memory tree, with no server or disk behind it. A new
     * Application therefore starts from an empty root, unlike the real client, whose data lives on
     * the server.
     */
    public static synchronized FirebaseDatabase getInstance() {
        Application application = ActivityThread.currentApplication();
        if (instance == null || instance.application != application)
            instance = new FirebaseDatabase(application);
        return instance;
    }

    public DatabaseReference getReference() {
        return new DatabaseReference(this, "");
    }

    public DatabaseReference getReference(String path) {
        return new DatabaseReference(this, path);
    }

    /**
     * Writes a plain value (null removes the node) and posts the child events the write causes.
     */
    void write(String path, Object value) {
        Object old = root;
        root = put(root, split(path), 0, value);
        for (Registration registration : new ArrayList<>(registrations))
            registration.report(registration.query.children(old), registration.query.children(root));
    }

    void listen(Query query, ChildEventListener listener) {
        Registration registration = new Registration(query, listener);
        registrations.add(registration);
        registration.report(Collections.<String, Object>emptyMap(), query.children(root));
    }

    void unlisten(String path, ChildEventListener listener) {
        for (Registration registration : new ArrayList<>(registrations)) {
            if (registration.query.path.equals(path) && registration.listener == listener)
                registrations.remove(registration);
        }
    }

    private class Registration {
        final Query query;
        final ChildEventListener listener;

        Registration(Query query, ChildEventListener listener) {
            this.query = query;
            this.listener = listener;
        }

        void report(Map<String, Object> before, Map<String, Object> after) {
            for (String key : before.keySet()) {
                if (!after.containsKey(key))
                    post(REMOVED, key, before.get(key), null);
            }
            String previous = null;
            for (Map.Entry<String, Object> entry : after.entrySet()) {
                Object old = before.get(entry.getKey());
                if (!entry.getValue().equals(old))
                    post(old == null ? ADDED : CHANGED, entry.getKey(), entry.getValue(), previous);
                previous = entry.getKey();
            }
        }

        void post(final int type, final String key, final Object value, final String previous) {
            FirebaseDatabase.post(new Runnable() {
                @Override
                public void run() {
                    if (!registrations.contains(Registration.this))
                        return;
                    DataSnapshot snapshot = new DataSnapshot(key, value);
                    if (type == ADDED)
                        listener.onChildAdded(snapshot, previous);
                    else if (type == CHANGED)
                        listener.onChildChanged(snapshot, previous);
                    else
                        listener.onChildRemoved(snapshot);
                }
            });
        }
    }

    static void post(Runnable task) {
        new Handler(Looper.getMainLooper()).post(task);
    }

    static String[] split(String path) {
        List<String> segments = new ArrayList<>();
        for (String segment : path.split("/")) {
            if (!segment.isEmpty())
                segments.add(segment);
        }
        return segments.toArray(new String[0]);
    }

    static Object get(Object node, String path) {
        for (String segment : split(path)) {
            if (!(node instanceof Map))
                return null;
            node = ((Map<?, ?>) node).get(segment);
        }
        return node;
    }

    /**
     * Returns a copy of node with value at segments[index..]; stored maps are never changed, so
     * an old root stays a snapshot. Empty maps are dropped.
     */
    static Object put(Object node, String[] segments, int index, Object value) {
        if (index == segments.length)
            return value;
        Map<String, Object> map = new TreeMap<>(KEY_ORDER);
        if (node instanceof Map)
            map.putAll((Map<String, Object>) node);
        Object child = put(map.get(segments[index]), segments, index + 1, value);
        if (child == null)
            map.remove(segments[index]);
        else
            map.put(segments[index], child);
        return map.isEmpty() ? null : map;
    }

    /**
     * Turns a value into maps, lists, strings, longs, doubles and booleans; objects go through
     * Jackson.
     */
    static Object plain(Object value) {
        if (value instanceof Map) {
            Map<String, Object> map = new TreeMap<>(KEY_ORDER);
            for (Map.Entry<?, ?> entry : ((Map<?, ?>) value).entrySet()) {
                Object child = plain(entry.getValue());
                if (child != null)
                    map.put(String.valueOf(entry.getKey()), child);
            }
            return map.isEmpty() ? null : map;
        }
        // Lists stay lists here, so get(..) cannot reach their items and item changes raise no
        // child events. The real database stores a list as children keyed 0, 1, 2 and so on.
        if (value instanceof List) {
            List<Object> list = new ArrayList<>();
            for (Object item : (List<?>) value)
                list.add(plain(item));
            return list;
        }
        if (value instanceof Float || value instanceof Double)
            return ((Number) value).doubleValue();
        if (value instanceof Number)
            return ((Number) value).longValue();
        if (value == null || value instanceof String || value instanceof Boolean)
            return value;
        return plain(MAPPER.convertValue(value, Object.class));
    }

    static <T> T toObject(Object value, Class<T> type) {
        return value == null ? null : MAPPER.convertValue(value, type);
    }
}
