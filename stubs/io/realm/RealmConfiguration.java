// Stand-in for io.realm.RealmConfiguration (Realm Java): names the Realm file (in the app's files
// folder, as with Realm), its schema version, migration and modules. The file's store lives in memory
// (RealmStore); the modules decide which classes belong to its schema.
package io.realm;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import io.realm.annotations.RealmModule;

/**
 * A Builder starts from the app's files folder and the default module and checks each setting as
 * it is given; build copies the module list into an unmodifiable one, which checkSchema and
 * schemaClass later search.
 */
public class RealmConfiguration {

    private final File directory;
    private final String name;
    private final long schemaVersion;
    private final RealmMigration migration;
    private final List<Object> modules;

    private RealmConfiguration(Builder builder) {
        this.directory = builder.directory;
        this.name = builder.name;
        this.schemaVersion = builder.schemaVersion;
        this.migration = builder.migration;
        this.modules = Collections.unmodifiableList(new ArrayList<>(builder.modules));
    }

    public String getPath() {
        return new File(directory, name).getAbsolutePath();
    }

    public String getRealmFileName() {
        return name;
    }

    public long getSchemaVersion() {
        return schemaVersion;
    }

    public RealmMigration getMigration() {
        return migration;
    }

    /** Throws as Realm does when a class is in none of the configuration's modules. */
    void checkSchema(Class<?> type) {
        for (Object module : modules) {
            RealmModule m = module.getClass().getAnnotation(RealmModule.class);
            if (m.allClasses() || Arrays.asList(m.classes()).contains(type)) {
                return;
            }
        }
        throw new IllegalArgumentException(type.getSimpleName() + " is not part of the schema for this Realm.");
    }

    /** The module classes named by simple name (for DynamicRealm), else null. */
    Class<?> schemaClass(String className, RealmStore store) {
        for (Class<?> c : store.classes()) {
            if (c.getSimpleName().equals(className)) {
                return c;
            }
        }
        for (Object module : modules) {
            for (Class<?> c : module.getClass().getAnnotation(RealmModule.class).classes()) {
                if (c.getSimpleName().equals(className)) {
                    return c;
                }
            }
        }
        return null;
    }

    public static class Builder {
        private final File directory;
        private String name = "default.realm";
        private long schemaVersion;
        private RealmMigration migration;
        private final List<Object> modules = new ArrayList<>();

        public Builder() {
            if (Realm.applicationContext == null) {
                throw new IllegalStateException("Call `Realm.init(Context)` before creating a RealmConfiguration");
            }
            directory = Realm.applicationContext.getFilesDir();
            modules.add(Realm.getDefaultModule());
        }

        public Builder name(String filename) {
            if (filename == null || filename.isEmpty()) {
                throw new IllegalArgumentException("A non-empty filename must be provided");
            }
            this.name = filename;
            return this;
        }

        public Builder schemaVersion(long schemaVersion) {
            if (schemaVersion < 0) {
                throw new IllegalArgumentException("Realm schema version numbers must be 0 (zero) or higher. Yours was: " + schemaVersion);
            }
            this.schemaVersion = schemaVersion;
            return this;
        }

        public Builder migration(RealmMigration migration) {
            if (migration == null) {
                throw new IllegalArgumentException("A non-null migration must be provided");
            }
            this.migration = migration;
            return this;
        }

        /** Replaces the modules; each must be an instance of a class marked @RealmModule. */
        public Builder modules(Object baseModule, Object... additionalModules) {
            modules.clear();
            addModule(baseModule);
            for (Object module : additionalModules) {
                addModule(module);
            }
            return this;
        }

        private void addModule(Object module) {
            if (module == null) {
                return;
            }
            if (!module.getClass().isAnnotationPresent(RealmModule.class)) {
                throw new IllegalArgumentException(module.getClass().getCanonicalName() + " is not a RealmModule. Add @RealmModule to the class definition.");
            }
            modules.add(module);
        }

        public RealmConfiguration build() {
            return new RealmConfiguration(this);
        }
    }
}
