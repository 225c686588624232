// Stand-in for io.realm.DynamicRealm (Realm Java): the store seen by class and field names, handed to
// a RealmMigration. Here the model classes fix the fields, so the schema calls check and pass; the
// objects are the stored ones (RealmStore), read and written by field name.
package io.realm;

import java.io.Closeable;

public class DynamicRealm implements Closeable {

    private final RealmConfiguration configuration;
    final RealmStore store;

    DynamicRealm(RealmConfiguration configuration, RealmStore store) {
        this.configuration = configuration;
        this.store = store;
    }

    Class<?> type(String className) {
        Class<?> type = configuration.schemaClass(className, store);
        if (type == null) {
            throw new IllegalArgumentException("Class does not exist in the schema: " + className);
        }
        return type;
    }

    public RealmSchema getSchema() {
        return new RealmSchema(this);
    }

    public RealmQuery<DynamicRealmObject> where(String className) {
        return new RealmQuery<>(null, store, type(className), true, null);
    }

    public DynamicRealmObject createObject(String className, Object primaryKeyValue) {
        store.checkInTransaction();
        return new DynamicRealmObject(store.create(type(className), primaryKeyValue, true));
    }

    @Override
    public void close() {
    }
}
