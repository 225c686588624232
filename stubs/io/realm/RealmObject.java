// Stand-in for io.realm.RealmObject (Realm Java): the base of the app's stored model classes.
// A managed object is the instance that the in-memory store (RealmStore) holds; it stays valid until
// it is deleted.
package io.realm;

import java.util.Collections;

public abstract class RealmObject implements RealmModel {

    transient RealmStore realmStore;
    transient boolean realmDeleted;

    /** True for an unmanaged object and for a stored one that has not been deleted. */
    public final boolean isValid() {
        return !realmDeleted;
    }

    public final boolean isManaged() {
        return realmStore != null;
    }

    /** The Realm that holds this object; null for an unmanaged object. */
    public Realm getRealm() {
        return realmStore == null ? null : Realm.of(realmStore);
    }

    public final void deleteFromRealm() {
        if (realmStore == null) {
            throw new IllegalArgumentException("Object not managed by Realm, so it cannot be removed.");
        }
        if (realmDeleted) {
            throw new IllegalStateException("Object is no longer valid to operate on. Was it deleted by another thread?");
        }
        realmStore.checkInTransaction();
        realmStore.delete(Collections.singletonList(this));
    }
}
