// Stand-in for io.realm.DynamicRealmObject (Realm Java): a stored object (RealmStore) read and written
// by field name, as a RealmMigration does.
package io.realm;

import java.lang.reflect.Field;

public class DynamicRealmObject {

    final RealmObject object;

    DynamicRealmObject(RealmObject object) {
        this.object = object;
    }

    private Field field(String name) {
        return RealmStore.field(object.getClass(), name);
    }

    private void set(String name, Object value) {
        object.realmStore.checkInTransaction();
        RealmStore.set(field(name), object, value);
    }

    public String getString(String fieldName) {
        return (String) RealmStore.get(field(fieldName), object);
    }

    public int getInt(String fieldName) {
        return ((Number) RealmStore.get(field(fieldName), object)).intValue();
    }

    public double getDouble(String fieldName) {
        return ((Number) RealmStore.get(field(fieldName), object)).doubleValue();
    }

    public void setString(String fieldName, String value) {
        set(fieldName, value);
    }

    public void setInt(String fieldName, int value) {
        set(fieldName, value);
    }

    public void setDouble(String fieldName, double value) {
        set(fieldName, value);
    }

    /** The object's list field; objects added to it are the stored objects behind the given ones. */
    @SuppressWarnings("unchecked")
    public RealmList<DynamicRealmObject> getList(String fieldName) {
        RealmList<Object> list = (RealmList<Object>) RealmStore.get(field(fieldName), object);
        return new RealmList<DynamicRealmObject>() {
            @Override
            public DynamicRealmObject get(int index) {
                return new DynamicRealmObject((RealmObject) list.get(index));
            }

            @Override
            public int size() {
                return list.size();
            }

            @Override
            public void add(int index, DynamicRealmObject element) {
                // Unlike Realm, which refuses an object of another Realm or of a class other than
                // the list's, this stub adds the element's stored object unchecked.
                list.add(index, element.object);
            }

            @Override
            public DynamicRealmObject remove(int index) {
                return new DynamicRealmObject((RealmObject) list.remove(index));
            }
        };
    }
}
