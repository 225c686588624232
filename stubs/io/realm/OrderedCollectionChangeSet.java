// Stand-in for io.realm.OrderedCollectionChangeSet (Realm Java): what a change notification of a
// RealmResults reports. The in-memory store (RealmStore) reports UPDATE after each commit that
// changed the rows of the results or a field of one of them.
package io.realm;

public interface OrderedCollectionChangeSet {

    enum State {
        INITIAL,
        UPDATE,
        ERROR
    }

    State getState();
}
