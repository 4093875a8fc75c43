// Stand-in for Firebase's DatabaseReference: reads its path from the database.json file.
package com.google.firebase.database;

import android.os.Handler;
import android.os.Looper;

import org.json.JSONObject;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.IdentityHashMap;
import java.util.Map;

public class DatabaseReference {
    private final String path;
    private final Handler main = new Handler(Looper.getMainLooper());
    private final Map<ValueEventListener, Runnable> watches = new IdentityHashMap<>();

    DatabaseReference(String path) {
        this.path = path;
    }

    /**
     * Hands the data at this path to the listener on the main thread, then again each time it
     * changes in the file, which is read once a second, until the listener is removed. When the
     * file can't be read, the listener gets a DatabaseError instead and hears no more.
     */
    public ValueEventListener addValueEventListener(ValueEventListener listener) {
        Runnable watch = new Runnable() {
            private String shown;

            @Override
            public void run() {
                Object value;
                String key = null;
                try {
                    value = new JSONObject(new String(Files.readAllBytes(
                            Paths.get(System.getProperty("database.json")))));
                    for (String segment : path.split("/")) {
                        value = value instanceof JSONObject ? ((JSONObject) value).opt(segment) : null;
                        key = segment;
                    }
                } catch (Exception e) {
                    watches.remove(listener);
                    listener.onCancelled(new DatabaseError());
                    return;
                }
                main.postDelayed(this, 1000);
                String read = String.valueOf(value);
                if (!read.equals(shown)) {
                    shown = read;
                    listener.onDataChange(new DataSnapshot(key, value));
                }
            }
        };
        watches.put(listener, watch);
        main.post(watch);
        return listener;
    }

    /** Stops the listener that addValueEventListener gave this reference. */
    public void removeEventListener(ValueEventListener listener) {
        main.removeCallbacks(watches.remove(listener));
    }
}
