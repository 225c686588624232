// Stand-in for io.realm.exceptions.RealmPrimaryKeyConstraintException (Realm Java): thrown by
// Realm.insert / copyToRealm when an object with the same primary key is stored already.
package io.realm.exceptions;

public class RealmPrimaryKeyConstraintException extends RuntimeException {
    public RealmPrimaryKeyConstraintException(String message) {
        super(message);
    }
}
