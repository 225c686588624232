// Stand-in for io.realm.RealmMigration (Realm Java): the app's step from an older schema version to
// the configured one, run by Realm.getInstance when a store opened before asks for a higher version.
package io.realm;

public interface RealmMigration {
    void migrate(DynamicRealm realm, long oldVersion, long newVersion);
}
