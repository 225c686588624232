// Stand-in for the storage engine of Realm Java (its native core cannot load on this JVM): the tables
// of one Realm file, kept in memory for the life of the process. Model classes are read and written by
// reflection over their fields (@PrimaryKey, @Ignore, @LinkingObjects as in Realm); a stored object is
// the managed instance that queries return. One write transaction at a time; a cancelled one is rolled
// back; a commit notifies the change listeners of the results it changed (their rows or the objects
// the rows link to), on their threads' loopers.
package io.realm;

import android.os.Handler;
import android.os.Looper;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.locks.ReentrantLock;

import io.realm.annotations.Ignore;
import io.realm.annotations.LinkingObjects;
import io.realm.annotations.PrimaryKey;
import io.realm.exceptions.RealmPrimaryKeyConstraintException;

final class RealmStore {

    private static final Map<String, RealmStore> STORES = new HashMap<>();

    /** The store of the configuration's file, created empty on first use; migrates an older schema version. */
    static RealmStore open(RealmConfiguration configuration) {
        RealmStore store;
        synchronized (STORES) {
            store = STORES.computeIfAbsent(configuration.getPath(), path -> new RealmStore());
            store.configuration = configuration;
        }
        long version = configuration.getSchemaVersion();
        RealmMigration migration = null;
        synchronized (store) {
            if (store.schemaVersion < 0) {
                store.schemaVersion = version;
            } else if (version < store.schemaVersion) {
                throw new IllegalArgumentException("Provided schema version " + version
                        + " is less than last set version " + store.schemaVersion + ".");
            } else if (version > store.schemaVersion) {
                migration = configuration.getMigration();
                if (migration == null) {
                    // When the schema version rises and no migration is set, this stub throws
                    // IllegalStateException. Realm Java throws RealmMigrationNeededException
                    // there, unless the configuration asks for the Realm to be deleted when a
                    // migration is needed.
                    throw new IllegalStateException("Migration is required due to a schema version change, but no migration is set.");
                }
            }
        }
        if (migration != null) {
            // the write lock is taken outside the store's monitor, in the order every transaction takes them
            DynamicRealm dynamicRealm = new DynamicRealm(configuration, store);
            store.begin();
            try {
                if (version > store.schemaVersion) {
                    migration.migrate(dynamicRealm, store.schemaVersion, version);
                    store.schemaVersion = version;
                }
                store.commit();
            } catch (RuntimeException | Error e) {
                store.cancel();
                throw e;
            }
        }
        return store;
    }

    // ---- the classes' fields, by reflection

    static final class Schema {
        final Class<?> type;
        final List<Field> fields = new ArrayList<>();
        final List<Field> linkFields = new ArrayList<>();
        final Map<String, Field> byName = new HashMap<>();
        Field primaryKey;

        Schema(Class<?> type) {
            this.type = type;
        }
    }

    private static final Map<Class<?>, Schema> SCHEMAS = new ConcurrentHashMap<>();

    static Schema schema(Class<?> type) {
        return SCHEMAS.computeIfAbsent(type, t -> {
            Schema schema = new Schema(t);
            for (Class<?> c = t; c != null && c != RealmObject.class && c != Object.class; c = c.getSuperclass()) {
                for (Field f : c.getDeclaredFields()) {
                    if (Modifier.isStatic(f.getModifiers()) || f.isSynthetic() || f.isAnnotationPresent(Ignore.class)) {
                        continue;
                    }
                    f.setAccessible(true);
                    schema.byName.putIfAbsent(f.getName(), f);
                    if (f.isAnnotationPresent(LinkingObjects.class)) {
                        continue;
                    }
                    schema.fields.add(f);
                    if (isLink(f) || isList(f)) {
                        schema.linkFields.add(f);
                    }
                    if (f.isAnnotationPresent(PrimaryKey.class)) {
                        schema.primaryKey = f;
                    }
                }
            }
            return schema;
        });
    }

    static boolean isLink(Field f) {
        return RealmModel.class.isAssignableFrom(f.getType());
    }

    static boolean isList(Field f) {
        return RealmList.class.isAssignableFrom(f.getType());
    }

    /** The class a link, list or backlink field leads to. */
    static Class<?> target(Field f) {
        if (isLink(f)) {
            return f.getType();
        }
        Type type = f.getGenericType();
        if (type instanceof ParameterizedType) {
            Type arg = ((ParameterizedType) type).getActualTypeArguments()[0];
            if (arg instanceof Class) {
                return (Class<?>) arg;
            }
        }
        return null;
    }

    static Field field(Class<?> type, String name) {
        Field f = schema(type).byName.get(name);
        if (f == null) {
            throw new IllegalArgumentException("Invalid field name: '" + name + "' in " + type.getSimpleName());
        }
        return f;
    }

    /** Checks a field path such as "syncInfo.syncEbookList_finishRead" against the classes. */
    static void checkPath(Class<?> type, String[] path) {
        Class<?> c = type;
        for (int i = 0; i < path.length; i++) {
            Field f = field(c, path[i]);
            if (i < path.length - 1) {
                c = target(f);
                if (c == null || !RealmModel.class.isAssignableFrom(c)) {
                    throw new IllegalArgumentException("Invalid query: field '" + path[i] + "' is not a link");
                }
            }
        }
    }

    static Object get(Field f, Object o) {
        try {
            return f.get(o);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    static void set(Field f, Object o, Object value) {
        try {
            f.set(o, value);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    static Object newInstance(Class<?> type) {
        try {
            Constructor<?> c = type.getDeclaredConstructor();
            c.setAccessible(true);
            return c.newInstance();
        } catch (ReflectiveOperationException e) {
            throw new IllegalArgumentException("Could not create an object of " + type.getName() + ": it needs a no-argument constructor", e);
        }
    }

    // ---- the tables

    final ReentrantLock writeLock = new ReentrantLock();
    private final Map<Class<?>, List<RealmObject>> tables = new LinkedHashMap<>();
    private final List<Listener> listeners = new CopyOnWriteArrayList<>();
    private volatile long schemaVersion = -1;
    RealmConfiguration configuration;
    private Snapshot before;
    /** Raised by every commit and rollback; live results evaluate again when it moved. */
    volatile long version;

    synchronized List<Object> rows(Class<?> type) {
        List<RealmObject> table = tables.get(type);
        return table == null ? new ArrayList<>() : new ArrayList<Object>(table);
    }

    synchronized Set<Class<?>> classes() {
        return new java.util.LinkedHashSet<>(tables.keySet());
    }

    void checkInTransaction() {
        if (!writeLock.isHeldByCurrentThread()) {
            throw new IllegalStateException("Cannot modify managed objects outside of a write transaction.");
        }
    }

    /**
     * Stores obj and what it links to (or updates the stored objects with the same primary key when
     * update is set), and returns the managed object.
     */
    @SuppressWarnings("unchecked")
    <E> E manage(E obj, boolean update, Map<Object, Object> done) {
        if (!(obj instanceof RealmObject)) {
            return obj;
        }
        RealmObject source = (RealmObject) obj;
        if (source.realmStore == this && !source.realmDeleted) {
            return obj;
        }
        Object known = done.get(obj);
        if (known != null) {
            return (E) known;
        }
        Class<?> type = obj.getClass();
        Schema schema = schema(type);
        RealmObject target = null;
        if (schema.primaryKey != null) {
            Object key = get(schema.primaryKey, obj);
            target = findByKey(type, schema.primaryKey, key);
            if (target != null && !update) {
                throw new RealmPrimaryKeyConstraintException("Primary key value already exists: " + key + " in " + type.getSimpleName());
            }
        }
        boolean created = target == null;
        if (created) {
            target = (RealmObject) newInstance(type);
        }
        done.put(obj, target);
        for (Field f : schema.fields) {
            Object value = get(f, obj);
            if (isList(f)) {
                Object old = get(f, target);
                RealmList<Object> list = old instanceof RealmList ? (RealmList<Object>) old : new RealmList<>();
                List<Object> items = new ArrayList<>();
                if (value != null) {
                    for (Object item : (Collection<Object>) value) {
                        items.add(manage(item, update, done));
                    }
                }
                list.items.clear();
                list.items.addAll(items);
                list.realmStore = this;
                set(f, target, list);
            } else if (isLink(f)) {
                set(f, target, manage(value, update, done));
            } else {
                set(f, target, copyValue(value));
            }
        }
        if (created) {
            target.realmStore = this;
            synchronized (this) {
                tables.computeIfAbsent(type, t -> new ArrayList<>()).add(target);
            }
        }
        return (E) target;
    }

    private RealmObject findByKey(Class<?> type, Field key, Object value) {
        for (Object o : rows(type)) {
            if (Objects.equals(get(key, o), value)) {
                return (RealmObject) o;
            }
        }
        return null;
    }

    /** A new managed object of type with the given primary key (when the class has one). */
    RealmObject create(Class<?> type, Object primaryKey, boolean hasKey) {
        Schema schema = schema(type);
        RealmObject o = (RealmObject) newInstance(type);
        if (schema.primaryKey != null) {
            if (!hasKey) {
                // Creating an object of a class that has a primary key, without giving its value,
                // throws IllegalArgumentException in this stub. Realm Java throws RealmException
                // and asks for createObject(Class, Object) instead.
                throw new IllegalArgumentException(type.getSimpleName() + " has a primary key; give its value.");
            }
            if (findByKey(type, schema.primaryKey, primaryKey) != null) {
                throw new RealmPrimaryKeyConstraintException("Primary key value already exists: " + primaryKey + " in " + type.getSimpleName());
            }
            set(schema.primaryKey, o, primaryKey);
        } else if (hasKey) {
            throw new IllegalArgumentException(type.getSimpleName() + " has no primary key.");
        }
        for (Field f : schema.fields) {
            if (isList(f)) {
                RealmList<?> list = (RealmList<?>) get(f, o);
                if (list == null) {
                    list = new RealmList<>();
                    set(f, o, list);
                }
                list.realmStore = this;
            }
        }
        o.realmStore = this;
        synchronized (this) {
            tables.computeIfAbsent(type, t -> new ArrayList<>()).add(o);
        }
        return o;
    }

    /** Removes the objects and every link to them from the stored objects. */
    void delete(Collection<?> objects) {
        Set<Object> gone = Collections.newSetFromMap(new IdentityHashMap<>());
        synchronized (this) {
            for (Object o : objects) {
                if (o instanceof RealmObject && ((RealmObject) o).realmStore == this && gone.add(o)) {
                    List<RealmObject> table = tables.get(o.getClass());
                    for (int i = table.size() - 1; i >= 0; i--) {
                        if (table.get(i) == o) {
                            table.remove(i);
                        }
                    }
                    ((RealmObject) o).realmDeleted = true;
                }
            }
            if (gone.isEmpty()) {
                return;
            }
            for (List<RealmObject> table : tables.values()) {
                for (RealmObject o : table) {
                    for (Field f : schema(o.getClass()).linkFields) {
                        Object value = get(f, o);
                        if (value instanceof RealmList) {
                            ((RealmList<?>) value).items.removeIf(gone::contains);
                        } else if (value != null && gone.contains(value)) {
                            set(f, o, null);
                        }
                    }
                }
            }
        }
    }

    synchronized void deleteAll(Class<?> type) {
        delete(rows(type));
    }

    /** A detached copy of a stored object and what it links to, depth links deep. */
    @SuppressWarnings("unchecked")
    static <E> E copyOut(E obj, int depth, Map<Object, Object> done) {
        if (!(obj instanceof RealmObject)) {
            return obj;
        }
        Object known = done.get(obj);
        if (known != null) {
            return (E) known;
        }
        Schema schema = schema(obj.getClass());
        Object copy = newInstance(obj.getClass());
        done.put(obj, copy);
        for (Field f : schema.fields) {
            Object value = get(f, obj);
            if (isList(f)) {
                RealmList<Object> list = new RealmList<>();
                if (value != null && depth > 0) {
                    for (Object item : (Collection<Object>) value) {
                        list.items.add(copyOut(item, depth - 1, done));
                    }
                }
                set(f, copy, list);
            } else if (isLink(f)) {
                set(f, copy, depth > 0 ? copyOut(value, depth - 1, done) : null);
            } else {
                set(f, copy, copyValue(value));
            }
        }
        return (E) copy;
    }

    private static Object copyValue(Object value) {
        if (value instanceof Date) {
            return new Date(((Date) value).getTime());
        }
        if (value instanceof byte[]) {
            return ((byte[]) value).clone();
        }
        return value;
    }

    /** The objects of origin whose field links to o (a @LinkingObjects field of o's class). */
    List<Object> backlinks(Object o, Field linking) {
        Class<?> origin = target(linking);
        Field originField = field(origin, linking.getAnnotation(LinkingObjects.class).value());
        List<Object> result = new ArrayList<>();
        for (Object candidate : rows(origin)) {
            Object value = get(originField, candidate);
            if (value == o || (value instanceof RealmList && containsSame((RealmList<?>) value, o))) {
                result.add(candidate);
            }
        }
        return result;
    }

    private static boolean containsSame(RealmList<?> list, Object o) {
        for (Object item : list.items) {
            if (item == o) {
                return true;
            }
        }
        return false;
    }

    // ---- transactions

    void begin() {
        if (writeLock.isHeldByCurrentThread()) {
            throw new IllegalStateException("The Realm is already in a write transaction.");
        }
        writeLock.lock();
        before = snapshot();
    }

    void commit() {
        checkInTransaction();
        Set<Object> changed = changedSince(before);
        before = null;
        version++;
        writeLock.unlock();
        if (!changed.isEmpty()) {
            // every listener looks: a row counts as changed when an object it links to changed
            for (Listener listener : listeners) {
                listener.handler.post(() -> listener.deliver(changed));
            }
        }
    }

    void cancel() {
        checkInTransaction();
        restore(before);
        before = null;
        version++;
        writeLock.unlock();
    }

    private static final class Snapshot {
        final Map<Class<?>, List<RealmObject>> tables = new LinkedHashMap<>();
        final Map<RealmObject, Object[]> values = new IdentityHashMap<>();
    }

    private synchronized Snapshot snapshot() {
        Snapshot s = new Snapshot();
        for (Map.Entry<Class<?>, List<RealmObject>> e : tables.entrySet()) {
            s.tables.put(e.getKey(), new ArrayList<>(e.getValue()));
            for (RealmObject o : e.getValue()) {
                s.values.put(o, values(o));
            }
        }
        return s;
    }

    private static Object[] values(RealmObject o) {
        List<Field> fields = schema(o.getClass()).fields;
        Object[] values = new Object[fields.size()];
        for (int i = 0; i < values.length; i++) {
            Object value = get(fields.get(i), o);
            values[i] = value instanceof RealmList ? new ArrayList<>(((RealmList<?>) value).items) : copyValue(value);
        }
        return values;
    }

    private synchronized Set<Object> changedSince(Snapshot s) {
        Set<Object> changed = Collections.newSetFromMap(new IdentityHashMap<>());
        Set<Object> present = Collections.newSetFromMap(new IdentityHashMap<>());
        for (List<RealmObject> table : tables.values()) {
            for (RealmObject o : table) {
                present.add(o);
                Object[] old = s.values.get(o);
                if (old == null || !sameValues(old, values(o))) {
                    changed.add(o);
                }
            }
        }
        for (RealmObject o : s.values.keySet()) {
            if (!present.contains(o)) {
                changed.add(o);
            }
        }
        return changed;
    }

    private static boolean sameValues(Object[] a, Object[] b) {
        for (int i = 0; i < a.length; i++) {
            if (a[i] instanceof List && b[i] instanceof List) {
                List<?> x = (List<?>) a[i];
                List<?> y = (List<?>) b[i];
                if (x.size() != y.size()) {
                    return false;
                }
                for (int j = 0; j < x.size(); j++) {
                    if (x.get(j) != y.get(j)) {
                        return false;
                    }
                }
            } else if (!Objects.deepEquals(a[i], b[i])) {
                return false;
            }
        }
        return true;
    }

    @SuppressWarnings("unchecked")
    private synchronized void restore(Snapshot s) {
        for (Map.Entry<Class<?>, List<RealmObject>> e : tables.entrySet()) {
            for (RealmObject o : e.getValue()) {
                if (!s.values.containsKey(o)) {
                    o.realmDeleted = true;
                }
            }
        }
        tables.clear();
        tables.putAll(s.tables);
        for (Map.Entry<RealmObject, Object[]> e : s.values.entrySet()) {
            RealmObject o = e.getKey();
            List<Field> fields = schema(o.getClass()).fields;
            for (int i = 0; i < fields.size(); i++) {
                Field f = fields.get(i);
                Object value = e.getValue()[i];
                if (isList(f)) {
                    RealmList<Object> list = (RealmList<Object>) get(f, o);
                    list.items.clear();
                    list.items.addAll((List<Object>) value);
                } else {
                    set(f, o, value);
                }
            }
            o.realmDeleted = false;
        }
    }

    // ---- change listeners

    private static final class Listener {
        final RealmResults<?> results;
        final Object callback;
        final Handler handler;
        List<Object> last;

        Listener(RealmResults<?> results, Object callback, Handler handler) {
            this.results = results;
            this.callback = callback;
            this.handler = handler;
            this.last = results.plan.evaluate();
        }

        @SuppressWarnings({"unchecked", "rawtypes"})
        void deliver(Set<Object> changed) {
            List<Object> rows = results.plan.evaluate();
            boolean fire = rows.size() != last.size();
            for (int i = 0; i < rows.size() && !fire; i++) {
                fire = rows.get(i) != last.get(i) || changed.contains(rows.get(i)) || linksChanged(rows.get(i), changed);
            }
            last = rows;
            if (fire) {
                // The change set handed to an ordered listener here reports only the UPDATE state.
                // Realm Java's change sets also give the deleted, inserted and changed indices and
                // ranges.
                if (callback instanceof OrderedRealmCollectionChangeListener) {
                    ((OrderedRealmCollectionChangeListener) callback).onChange(results, () -> OrderedCollectionChangeSet.State.UPDATE);
                } else {
                    ((RealmChangeListener) callback).onChange(results);
                }
            }
        }
    }

    /** Whether an object that the row links to, directly or in a list, is among the changed ones. */
    private static boolean linksChanged(Object row, Set<Object> changed) {
        for (Field f : schema(row.getClass()).linkFields) {
            try {
                Object value = f.get(row);
                if (value instanceof Iterable) {
                    for (Object linked : (Iterable<?>) value) {
                        if (changed.contains(linked)) {
                            return true;
                        }
                    }
                } else if (value != null && changed.contains(value)) {
                    return true;
                }
            } catch (IllegalAccessException e) {
                throw new IllegalStateException(e);
            }
        }
        return false;
    }

    void addListener(RealmResults<?> results, Object callback) {
        if (callback == null) {
            throw new IllegalArgumentException("Listener should not be null");
        }
        Looper looper = Looper.myLooper();
        if (looper == null) {
            throw new IllegalStateException("Realm cannot be automatically updated on a thread without a looper.");
        }
        listeners.add(new Listener(results, callback, new Handler(looper)));
    }

    void removeListeners(RealmResults<?> results, Object callback) {
        listeners.removeIf(l -> l.results == results && (callback == null || l.callback == callback));
    }
}
