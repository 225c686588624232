// Stand-in for io.realm.RealmModel (Realm Java): the marker of a class that Realm stores. See RealmStore.
package io.realm;

public interface RealmModel {
}
