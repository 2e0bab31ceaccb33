// Stand-in for Firebase Realtime Database's DataSnapshot (com.google.firebase.database; not served
// here): the value stored at a reference when a listener was called.
package com.google.firebase.database;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class DataSnapshot {
    private final DatabaseReference reference;
    private final Object value;

    DataSnapshot(DatabaseReference reference, Object value) {
        this.reference = reference;
        this.value = value;
    }

    public String getKey() {
        return reference.getKey();
    }

    public DatabaseReference getRef() {
        return reference;
    }

    public boolean exists() {
        return value != null;
    }

    /** A String, Boolean, number or Map as stored (a copy, so changing it changes nothing stored). */
    public Object getValue() {
        return FirebaseDatabase.normalize(value);
    }

    public <T> T getValue(Class<T> valueType) {
        return valueType.cast(getValue());
    }

    public DataSnapshot child(String path) {
        DatabaseReference childReference = reference.child(path);
        Object node = value;
        for (String key : childReference.path.subList(reference.path.size(), childReference.path.size()))
            node = node instanceof Map ? ((Map<?, ?>) node).get(key) : null;
        return new DataSnapshot(childReference, node);
    }

    public Iterable<DataSnapshot> getChildren() {
        List<DataSnapshot> children = new ArrayList<>();
        if (value instanceof Map) for (Object key : ((Map<?, ?>) value).keySet()) children.add(child((String) key));
        return children;
    }
}
