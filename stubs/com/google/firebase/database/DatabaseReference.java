// Stand-in for Firebase Realtime Database's DatabaseReference (com.google.firebase.database), which Maven Central
// doesn't serve. It delivers no data: a listener added here is never called, and removing a value removes nothing.
package com.google.firebase.database;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public class DatabaseReference {
    private final String path;

    DatabaseReference(String path) {
        this.path = path;
    }

    public DatabaseReference child(String pathString) {
        return new DatabaseReference(path + "/" + pathString);
    }

    public ValueEventListener addValueEventListener(ValueEventListener listener) {
        return listener;
    }

    public void removeEventListener(ValueEventListener listener) {
    }

    public Task<Void> removeValue() {
        return Tasks.forResult(null);
    }
}
