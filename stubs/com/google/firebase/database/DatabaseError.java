// Stand-in for Firebase's DatabaseError: the database file could not be read.
package com.google.firebase.database;

public class DatabaseError {
}
