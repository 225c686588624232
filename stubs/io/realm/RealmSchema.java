// Stand-in for io.realm.RealmSchema (Realm Java): the classes of a DynamicRealm by name.
package io.realm;

public class RealmSchema {

    private final DynamicRealm realm;

    RealmSchema(DynamicRealm realm) {
        this.realm = realm;
    }

    /** The class's schema, or null when no class of that name is in the store or its modules. */
    public RealmObjectSchema get(String className) {
        Class<?> type;
        try {
            type = realm.type(className);
        } catch (IllegalArgumentException e) {
            return null;
        }
        return new RealmObjectSchema(realm, type);
    }
}
