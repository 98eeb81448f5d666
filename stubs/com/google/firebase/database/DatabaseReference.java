// Stand-in for the cloud database's DatabaseReference: writes go to the in-memory tree at once.
package com.google.firebase.database;

import com.google.android.gms.tasks.Task;

import java.util.Map;

public class DatabaseReference extends Query {
    private static int pushCount;

    DatabaseReference(FirebaseDatabase db, String path) {
        super(db, path, null, null);
    }

    public DatabaseReference child(String pathString) {
        return new DatabaseReference(db, path + "/" + pathString);
    }

    /**
     * Keys sort in the order they were made.
     */
    public DatabaseReference push() {
        // Unlike the service's push IDs, this is hex: 11 digits of milliseconds, then 7 of a
        // process-wide counter.
        return child(String.format("-K%011x%07x", System.currentTimeMillis(), ++pushCount));
    }

    public String getKey() {
        return key();
    }

    public Task<Void> setValue(Object value) {
        db.write(path, FirebaseDatabase.plain(value));
        return new Task<>(null);
    }

    public Task<Void> removeValue() {
        return setValue(null);
    }

    public Task<Void> updateChildren(Map<String, Object> update) {
        for (Map.Entry<String, Object> entry : update.entrySet())
            db.write(path + "/" + entry.getKey(), FirebaseDatabase.plain(entry.getValue()));
        return new Task<>(null);
    }

    /**
     * Removes the listener from this path whatever query it was added with.
     */
    public void removeEventListener(ChildEventListener listener) {
        db.unlisten(path, listener);
    }

    /**
     * Runs later on the main thread on a copy of the node, then stores the result.
     */
    public void runTransaction(final Transaction.Handler handler) {
        FirebaseDatabase.post(new Runnable() {
            @Override
            public void run() {
                MutableData data = new MutableData(new Object[]{FirebaseDatabase.get(db.root, path)}, "", key());
                Object value = handler.doTransaction(data).data.box[0];
                db.write(path, value);
                handler.onComplete(null, true, new DataSnapshot(key(), value));
            }
        });
    }
}
