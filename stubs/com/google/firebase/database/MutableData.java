// Stand-in for the cloud database's MutableData: a path into a transaction's private copy of a node.
package com.google.firebase.database;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class MutableData {
    final Object[] box;
    private final String path;
    private final String key;

    MutableData(Object[] box, String path, String key) {
        this.box = box;
        this.path = path;
        this.key = key;
    }

    public MutableData child(String name) {
        return new MutableData(box, path + "/" + name, name);
    }

    public Iterable<MutableData> getChildren() {
        List<MutableData> children = new ArrayList<>();
        Object value = getValue();
        // A stored list gives no children here, while the real class yields one child per index.
        if (value instanceof Map) {
            for (Object name : ((Map<?, ?>) value).keySet())
                children.add(child((String) name));
        }
        return children;
    }

    public String getKey() {
        return key;
    }

    public Object getValue() {
        return FirebaseDatabase.get(box[0], path);
    }

    public <T> T getValue(Class<T> valueType) {
        return FirebaseDatabase.toObject(getValue(), valueType);
    }

    public void setValue(Object value) {
        box[0] = FirebaseDatabase.put(box[0], FirebaseDatabase.split(path), 0, FirebaseDatabase.plain(value));
    }
}
