// Stand-in for Firebase Realtime Database's DataSnapshot (com.google.firebase.database; not served
// here): the value stored at a reference when a listener was called.
package com.google.firebase.database;

public class DataSnapshot {
    private final Object value;

    DataSnapshot(Object value) {
        this.value = value;
    }

    /** A String, Boolean, number or Map as stored (a copy, so changing it changes nothing stored). */
    public Object getValue() {
        return FirebaseDatabase.normalize(value);
    }

    public <T> T getValue(Class<T> valueType) {
        return valueType.cast(getValue());
    }
}
