// Stand-in for io.realm.Realm (Realm Java), whose native core cannot load on this JVM: a handle on the
// in-memory store (RealmStore) of a RealmConfiguration. Objects are stored by copy (insert,
// copyToRealm, ...OrUpdate replacing by primary key), read back through queries as managed objects,
// copied out detached by copyFromRealm, and changed inside write transactions. The store starts empty
// in each process. As with Realm, a thread gets one counted instance per configuration. executeTransactionAsync posts the transaction and its callbacks to the calling
// thread's looper (Realm runs it on a worker thread); without a looper it runs at once.
package io.realm;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.io.Closeable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;

import io.realm.annotations.RealmModule;

public class Realm implements Closeable {

    public interface Transaction {
        void execute(Realm realm);

        interface OnSuccess {
            void onSuccess();
        }

        interface OnError {
            void onError(Throwable error);
        }
    }

    /** All classes of the app, as Realm's generated default module holds them. */
    @RealmModule(allClasses = true)
    private static final class DefaultRealmModule {
    }

    private static final Object DEFAULT_MODULE = new DefaultRealmModule();
    static Context applicationContext;
    private static RealmConfiguration defaultConfiguration;

    /** As with Realm, a thread gets one instance per file, counted: close() ends it at the last reference. */
    private static final ThreadLocal<Map<String, Realm>> OPEN = ThreadLocal.withInitial(HashMap::new);

    private final RealmConfiguration configuration;
    final RealmStore store;
    private int references;
    private boolean closed;

    private Realm(RealmConfiguration configuration, RealmStore store) {
        this.configuration = configuration;
        this.store = store;
    }

    public static synchronized void init(Context context) {
        if (context == null) {
            throw new IllegalArgumentException("Non-null context required.");
        }
        Context app = context.getApplicationContext();
        applicationContext = app != null ? app : context;
        // A later start in the same process (the next test's app) keeps the last default until the app
        // sets its own, so work an earlier app left running does not open the new file at version 0.
        if (defaultConfiguration == null) {
            defaultConfiguration = new RealmConfiguration.Builder().build();
        }
    }

    public static Object getDefaultModule() {
        return DEFAULT_MODULE;
    }

    public static synchronized void setDefaultConfiguration(RealmConfiguration configuration) {
        if (configuration == null) {
            throw new IllegalArgumentException("A non-null RealmConfiguration must be provided");
        }
        defaultConfiguration = configuration;
    }

    public static synchronized RealmConfiguration getDefaultConfiguration() {
        return defaultConfiguration;
    }

    public static Realm getDefaultInstance() {
        RealmConfiguration configuration = getDefaultConfiguration();
        if (configuration == null) {
            throw new IllegalStateException("Call `Realm.init(Context)` before calling this method.");
        }
        return getInstance(configuration);
    }

    public static Realm getInstance(RealmConfiguration configuration) {
        if (configuration == null) {
            throw new IllegalArgumentException("A non-null RealmConfiguration must be provided");
        }
        Map<String, Realm> open = OPEN.get();
        Realm realm = open.get(configuration.getPath());
        // A configuration that is another object for the same path opens a new instance and takes
        // the old one's place in this thread's map. Realm instead throws IllegalArgumentException
        // for a configuration that differs from the one the file is already open with.
        if (realm == null || realm.configuration != configuration) {
            realm = new Realm(configuration, RealmStore.open(configuration));
            open.put(configuration.getPath(), realm);
        }
        realm.references++;
        return realm;
    }

    /** This thread's open instance of the store, else a new one. */
    static Realm of(RealmStore store) {
        Realm realm = OPEN.get().get(store.configuration.getPath());
        return realm != null && realm.store == store ? realm : getInstance(store.configuration);
    }

    public RealmConfiguration getConfiguration() {
        return configuration;
    }

    public String getPath() {
        return configuration.getPath();
    }

    /**
     * Only a closed instance is refused here; Realm also throws IllegalStateException when an
     * instance is used on a thread other than the one that opened it.
     */
    private void checkOpen() {
        if (closed) {
            throw new IllegalStateException("This Realm instance has already been closed, making it unusable.");
        }
    }

    private void checkWrite() {
        checkOpen();
        store.checkInTransaction();
    }

    // ---- queries

    public <E extends RealmModel> RealmQuery<E> where(Class<E> clazz) {
        checkOpen();
        configuration.checkSchema(clazz);
        return new RealmQuery<>(this, store, clazz, false, null);
    }

    // ---- transactions

    public void beginTransaction() {
        checkOpen();
        store.begin();
    }

    public void commitTransaction() {
        checkOpen();
        store.commit();
    }

    public void cancelTransaction() {
        checkOpen();
        store.cancel();
    }

    public boolean isInTransaction() {
        return !closed && store.writeLock.isHeldByCurrentThread();
    }

    /** Runs the transaction and commits it; an exception cancels it and is thrown on. */
    public void executeTransaction(Transaction transaction) {
        if (transaction == null) {
            throw new IllegalArgumentException("Transaction should not be null");
        }
        beginTransaction();
        try {
            transaction.execute(this);
            commitTransaction();
        } catch (Throwable e) {
            if (isInTransaction()) {
                cancelTransaction();
            }
            if (e instanceof RuntimeException) {
                throw (RuntimeException) e;
            }
            if (e instanceof Error) {
                throw (Error) e;
            }
            throw new RuntimeException(e);
        }
    }

    public RealmAsyncTask executeTransactionAsync(Transaction transaction) {
        return executeTransactionAsync(transaction, null, null);
    }

    public RealmAsyncTask executeTransactionAsync(Transaction transaction, Transaction.OnSuccess onSuccess) {
        return executeTransactionAsync(transaction, onSuccess, null);
    }

    public RealmAsyncTask executeTransactionAsync(Transaction transaction, Transaction.OnError onError) {
        return executeTransactionAsync(transaction, null, onError);
    }

    public RealmAsyncTask executeTransactionAsync(Transaction transaction, Transaction.OnSuccess onSuccess,
                                                  Transaction.OnError onError) {
        checkOpen();
        if (transaction == null) {
            throw new IllegalArgumentException("Transaction should not be null");
        }
        Looper looper = Looper.myLooper();
        if (looper == null && (onSuccess != null || onError != null)) {
            throw new IllegalStateException("Your Realm is opened from a thread without a Looper. Async transactions with callbacks need a Looper.");
        }
        AsyncTask task = new AsyncTask();
        task.work = () -> {
            if (task.cancelled) {
                return;
            }
            Throwable failure = null;
            // This runs on the calling thread, so it reuses that thread's open instance when there
            // is one, and the transaction gets the same Realm object the caller holds; Realm hands
            // it a separate instance on its worker thread.
            try (Realm realm = getInstance(configuration)) {
                realm.executeTransaction(transaction);
            } catch (Throwable e) {
                failure = e;
            }
            task.cancelled = true;
            if (failure == null) {
                if (onSuccess != null) {
                    onSuccess.onSuccess();
                }
            } else if (onError != null) {
                onError.onError(failure);
            } else {
                throw new RuntimeException("Async transaction failed", failure);
            }
        };
        if (looper == null) {
            task.work.run();
        } else {
            task.handler = new Handler(looper);
            task.handler.post(task.work);
        }
        return task;
    }

    private static final class AsyncTask implements RealmAsyncTask {
        volatile boolean cancelled;
        Runnable work;
        Handler handler;

        @Override
        public void cancel() {
            cancelled = true;
            if (handler != null) {
                handler.removeCallbacks(work);
            }
        }

        @Override
        public boolean isCancelled() {
            return cancelled;
        }
    }

    // ---- storing

    private void checkStorable(Object object) {
        if (object == null) {
            throw new IllegalArgumentException("Null objects cannot be copied into Realm.");
        }
        configuration.checkSchema(object.getClass());
    }

    private void checkPrimaryKey(Object object) {
        if (RealmStore.schema(object.getClass()).primaryKey == null) {
            throw new IllegalArgumentException("A RealmObject with no @PrimaryKey cannot be updated: " + object.getClass());
        }
    }

    public <E extends RealmModel> E copyToRealm(E object) {
        checkWrite();
        checkStorable(object);
        return store.manage(object, false, new IdentityHashMap<>());
    }

    public <E extends RealmModel> List<E> copyToRealm(Iterable<E> objects) {
        List<E> managed = new ArrayList<>();
        for (E object : objects) {
            managed.add(copyToRealm(object));
        }
        return managed;
    }

    public <E extends RealmModel> E copyToRealmOrUpdate(E object) {
        checkWrite();
        checkStorable(object);
        checkPrimaryKey(object);
        return store.manage(object, true, new IdentityHashMap<>());
    }

    public <E extends RealmModel> List<E> copyToRealmOrUpdate(Iterable<E> objects) {
        List<E> managed = new ArrayList<>();
        for (E object : objects) {
            managed.add(copyToRealmOrUpdate(object));
        }
        return managed;
    }

    public void insert(RealmModel object) {
        copyToRealm(object);
    }

    public void insert(Collection<? extends RealmModel> objects) {
        for (RealmModel object : objects) {
            insert(object);
        }
    }

    /** Replaces the stored object with the same primary key; a class without one is inserted. */
    public void insertOrUpdate(RealmModel object) {
        checkWrite();
        checkStorable(object);
        store.manage(object, true, new IdentityHashMap<>());
    }

    public void insertOrUpdate(Collection<? extends RealmModel> objects) {
        for (RealmModel object : objects) {
            insertOrUpdate(object);
        }
    }

    public <E extends RealmModel> E createObject(Class<E> clazz) {
        checkWrite();
        configuration.checkSchema(clazz);
        return clazz.cast(store.create(clazz, null, false));
    }

    public <E extends RealmModel> E createObject(Class<E> clazz, Object primaryKeyValue) {
        checkWrite();
        configuration.checkSchema(clazz);
        return clazz.cast(store.create(clazz, primaryKeyValue, true));
    }

    // ---- copying out, deleting

    public <E extends RealmModel> E copyFromRealm(E realmObject) {
        return copyFromRealm(realmObject, Integer.MAX_VALUE);
    }

    public <E extends RealmModel> E copyFromRealm(E realmObject, int maxDepth) {
        // No check of maxDepth here: Realm refuses a negative depth with IllegalArgumentException,
        // while this stub passes it on to the copy.
        checkOpen();
        if (!(realmObject instanceof RealmObject) || ((RealmObject) realmObject).realmStore == null
                || ((RealmObject) realmObject).realmDeleted) {
            throw new IllegalArgumentException("Only valid managed objects can be copied from Realm.");
        }
        return RealmStore.copyOut(realmObject, maxDepth, new IdentityHashMap<>());
    }

    public <E extends RealmModel> List<E> copyFromRealm(Iterable<E> realmObjects) {
        List<E> copies = new ArrayList<>();
        Map<Object, Object> done = new IdentityHashMap<>();
        for (E object : realmObjects) {
            copyFromRealm(object, 0);
            copies.add(RealmStore.copyOut(object, Integer.MAX_VALUE, done));
        }
        return copies;
    }

    public void delete(Class<? extends RealmModel> clazz) {
        checkWrite();
        store.deleteAll(clazz);
    }

    public void deleteAll() {
        checkWrite();
        for (Class<?> type : store.classes()) {
            store.deleteAll(type);
        }
    }

    /** Results and objects here follow each commit at once, so there is nothing to catch up on. */
    public void refresh() {
        checkOpen();
    }

    public boolean isClosed() {
        return closed;
    }

    @Override
    public void close() {
        // No thread check here, unlike Realm, which throws IllegalStateException when close() is
        // called on a thread other than the one that opened the instance.
        if (closed) {
            return;
        }
        if (--references == 0) {
            closed = true;
            OPEN.get().remove(configuration.getPath(), this);
        }
    }
}
