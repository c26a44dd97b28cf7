// Stand-in for Firebase Realtime Database's ValueEventListener (com.google.firebase.database), which Maven Central
// doesn't serve.
package com.google.firebase.database;

import androidx.annotation.NonNull;

public interface ValueEventListener {
    void onDataChange(@NonNull DataSnapshot snapshot);

    void onCancelled(@NonNull DatabaseError error);
}
