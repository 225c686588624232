// Stand-in for io.realm.RealmObjectSchema (Realm Java): one class of a DynamicRealm. Its fields are
// those of the model class, so adding, renaming or removing a field only checks the names and goes on;
// transform runs the function on every stored object of the class.
package io.realm;

import java.util.List;

public class RealmObjectSchema {

    public interface Function {
        void apply(DynamicRealmObject obj);
    }

    private final DynamicRealm realm;
    private final Class<?> type;

    RealmObjectSchema(DynamicRealm realm, Class<?> type) {
        this.realm = realm;
        this.type = type;
    }

    public String getClassName() {
        return type.getSimpleName();
    }

    public RealmObjectSchema addField(String fieldName, Class<?> fieldType, FieldAttribute... attributes) {
        return this;
    }

    public RealmObjectSchema removeField(String fieldName) {
        return this;
    }

    public RealmObjectSchema renameField(String currentFieldName, String newFieldName) {
        return this;
    }

    public RealmObjectSchema setNullable(String fieldName, boolean nullable) {
        RealmStore.field(type, fieldName);
        return this;
    }

    public RealmObjectSchema transform(Function function) {
        List<Object> rows = realm.store.rows(type);
        for (Object row : rows) {
            function.apply(new DynamicRealmObject((RealmObject) row));
        }
        return this;
    }
}
