// Stand-in for io.realm.OrderedRealmCollectionChangeListener (Realm Java): told after a commit that
// changed the rows of a RealmResults, with the change set.
package io.realm;

public interface OrderedRealmCollectionChangeListener<T> {
    void onChange(T t, OrderedCollectionChangeSet changeSet);
}
