// Stand-in for Firebase's DatabaseReference: reads its path from the database.json file.
package com.google.firebase.database;

import android.os.Handler;
import android.os.Looper;

import org.json.JSONObject;

import java.nio.file.Files;
import java.nio.file.Paths;

public class DatabaseReference {
    private final String path;

    DatabaseReference(String path) {
        this.path = path;
    }

    /**
     * Reads the file as it stands now and hands the data at this path to the listener on the main
     * thread, or a DatabaseError when the file can't be read.
     */
    public ValueEventListener addValueEventListener(ValueEventListener listener) {
        Handler main = new Handler(Looper.getMainLooper());
        try {
            Object value = new JSONObject(new String(Files.readAllBytes(
                    Paths.get(System.getProperty("database.json")))));
            String key = null;
            for (String segment : path.split("/")) {
                value = value instanceof JSONObject ? ((JSONObject) value).opt(segment) : null;
                key = segment;
            }
            DataSnapshot snapshot = new DataSnapshot(key, value);
            main.post(() -> listener.onDataChange(snapshot));
        } catch (Exception e) {
            main.post(() -> listener.onCancelled(new DatabaseError()));
        }
        return listener;
    }
}
