// Stand-in for com.google.firebase:firebase-database (not served by any registry): a path whose value is kept in FirebaseDatabase.
package com.google.firebase.database;

public class DatabaseReference {
    private final FirebaseDatabase database;
    private final String path;

    DatabaseReference(FirebaseDatabase database, String path) {
        this.database = database;
        this.path = path;
    }

    public DatabaseReference child(String name) {
        return new DatabaseReference(database, path + "/" + name);
    }

    public void setValue(Object value) {
        if (value == null) {
            removeValue();
        } else {
            database.values.put(path, value);
        }
    }

    public void removeValue() {
        database.values.remove(path);
    }
}
