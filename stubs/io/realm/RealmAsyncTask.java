// Stand-in for io.realm.RealmAsyncTask (Realm Java): a pending Realm.executeTransactionAsync.
package io.realm;

public interface RealmAsyncTask {
    void cancel();

    boolean isCancelled();
}
