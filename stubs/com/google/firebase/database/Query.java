// Stand-in for the cloud database's Query: a path, optionally filtered by orderByChild(..).equalTo(..).
package com.google.firebase.database;

import android.text.TextUtils;

import java.util.Map;
import java.util.TreeMap;

public class Query {
    final FirebaseDatabase db;
    final String path;
    private final String orderBy;
    private final String equal;

    Query(FirebaseDatabase db, String path, String orderBy, String equal) {
        this.db = db;
        this.path = TextUtils.join("/", FirebaseDatabase.split(path));
        this.orderBy = orderBy;
        this.equal = equal;
    }

    /**
     * Without equalTo, results stay in key order here, while the real query sorts them by that
     * child's value.
     */
    public Query orderByChild(String childPath) {
        return new Query(db, path, childPath, null);
    }

    public Query equalTo(String value) {
        return new Query(db, path, orderBy, value);
    }

    public void addListenerForSingleValueEvent(final ValueEventListener listener) {
        FirebaseDatabase.post(new Runnable() {
            @Override
            public void run() {
                Object value = FirebaseDatabase.get(db.root, path);
                if (equal != null) {
                    Map<String, Object> children = children(db.root);
                    value = children.isEmpty() ? null : children;
                }
                listener.onDataChange(new DataSnapshot(key(), value));
            }
        });
    }

    /**
     * The path's current children are reported as added first, then changes as writes happen.
     */
    public ChildEventListener addChildEventListener(ChildEventListener listener) {
        db.listen(this, listener);
        return listener;
    }

    String key() {
        return path.isEmpty() ? null : path.substring(path.lastIndexOf('/') + 1);
    }

    Map<String, Object> children(Object root) {
        Map<String, Object> result = new TreeMap<>(FirebaseDatabase.KEY_ORDER);
        Object node = FirebaseDatabase.get(root, path);
        if (node instanceof Map) {
            for (Map.Entry<String, Object> entry : ((Map<String, Object>) node).entrySet()) {
                if (equal == null || equal.equals(FirebaseDatabase.get(entry.getValue(), orderBy)))
                    result.put(entry.getKey(), entry.getValue());
            }
        }
        return result;
    }
}
