// Stand-in for Firebase Realtime Database's DatabaseError (com.google.firebase.database; not served
// here). The in-process tree never fails, so listeners always get null in its place.
package com.google.firebase.database;

public class DatabaseError {
}
