// Stand-in for io.realm.RealmQuery (Realm Java): conditions on the objects of one class in the
// in-memory store (RealmStore), joined by AND, or(), not() and groups; sorted and limited; answered by
// findAll (live RealmResults), findFirst, count and max. A field path may cross links, lists and
// backlinks ("syncInfo.x", "ebookList.x", "shelves.pk"): a condition on it holds when it holds for
// any value found at the end of the path, as with Realm.
package io.realm;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Comparator;
import java.util.Date;
import java.util.Deque;
import java.util.List;
import java.util.Locale;
import java.util.function.Predicate;
import java.util.function.Supplier;

/**
 * Each condition becomes a predicate in the current group, and plan() freezes the groups, sort
 * paths and limit into a Plan that findAll, findFirst, count and max evaluate against the store.
 */
public class RealmQuery<E> {

    /** A query as it stood when its results were asked for. */
    static final class Plan {
        final RealmStore store;
        final Class<?> type;
        final boolean dynamic;
        final Supplier<List<Object>> source;
        final Predicate<Object> condition;
        final String[][] sortPaths;
        final Sort[] sortOrders;
        final long limit;

        Plan(RealmStore store, Class<?> type, boolean dynamic, Supplier<List<Object>> source,
             Predicate<Object> condition, String[][] sortPaths, Sort[] sortOrders, long limit) {
            this.store = store;
            this.type = type;
            this.dynamic = dynamic;
            this.source = source;
            this.condition = condition;
            this.sortPaths = sortPaths;
            this.sortOrders = sortOrders;
            this.limit = limit;
        }

        Plan sorted(String[] fields, Sort[] orders) {
            return new Plan(store, type, dynamic, source, condition, paths(type, fields), orders.clone(), limit);
        }

        /** The stored objects that match, in order. */
        List<Object> evaluate() {
            List<Object> rows = source == null ? store.rows(type) : new ArrayList<>(source.get());
            rows.removeIf(o -> ((RealmObject) o).realmDeleted || !condition.test(o));
            if (sortPaths.length > 0) {
                Comparator<Object> order = null;
                for (int i = 0; i < sortPaths.length; i++) {
                    String[] path = sortPaths[i];
                    Comparator<Object> c = (a, b) -> compare(first(a, path), first(b, path));
                    if (sortOrders[i] == Sort.DESCENDING) {
                        c = c.reversed();
                    }
                    order = order == null ? c : order.thenComparing(c);
                }
                rows.sort(order);
            }
            // Sorting always runs before the limit here, whatever order sort and limit were called
            // in; Realm applies them in the order of the calls.
            if (limit > 0 && rows.size() > limit) {
                rows = new ArrayList<>(rows.subList(0, (int) limit));
            }
            return rows;
        }

        Object view(Object row) {
            return dynamic ? new DynamicRealmObject((RealmObject) row) : row;
        }

        private Object first(Object o, String[] path) {
            List<Object> values = new ArrayList<>();
            collect(store, o, path, 0, values);
            return values.isEmpty() ? null : values.get(0);
        }
    }

    private static final class Group {
        final List<List<Predicate<Object>>> alternatives = new ArrayList<>();
        final boolean negated;

        Group(boolean negated) {
            this.negated = negated;
            alternatives.add(new ArrayList<>());
        }

        Predicate<Object> condition() {
            List<List<Predicate<Object>>> alts = new ArrayList<>(alternatives);
            Predicate<Object> p = o -> {
                for (List<Predicate<Object>> all : alts) {
                    boolean match = true;
                    for (Predicate<Object> each : all) {
                        if (!each.test(o)) {
                            match = false;
                            break;
                        }
                    }
                    if (match) {
                        return true;
                    }
                }
                return false;
            };
            return negated ? p.negate() : p;
        }
    }

    private final Realm realm;
    private final RealmStore store;
    private final Class<?> type;
    private final boolean dynamic;
    private final Supplier<List<Object>> source;
    private final Deque<Group> groups = new ArrayDeque<>();
    private boolean negateNext;
    private String[] sortFields = new String[0];
    private Sort[] sortOrders = new Sort[0];
    private long limit = -1;

    RealmQuery(Realm realm, RealmStore store, Class<?> type, boolean dynamic, Supplier<List<Object>> source) {
        this.realm = realm;
        this.store = store;
        this.type = type;
        this.dynamic = dynamic;
        this.source = source;
        groups.push(new Group(false));
    }

    // ---- conditions

    private RealmQuery<E> add(Predicate<Object> p) {
        if (negateNext) {
            p = p.negate();
            negateNext = false;
        }
        List<List<Predicate<Object>>> alts = groups.peek().alternatives;
        alts.get(alts.size() - 1).add(p);
        return this;
    }

    /** True for an object when test holds for any value at the end of the path. */
    private RealmQuery<E> any(String fieldName, Predicate<Object> test) {
        String[] path = fieldName.split("\\.");
        RealmStore.checkPath(type, path);
        return add(o -> {
            List<Object> values = new ArrayList<>();
            collect(store, o, path, 0, values);
            for (Object v : values) {
                if (test.test(v)) {
                    return true;
                }
            }
            return false;
        });
    }

    public RealmQuery<E> equalTo(String fieldName, String value) {
        return equalTo(fieldName, value, Case.SENSITIVE);
    }

    public RealmQuery<E> equalTo(String fieldName, String value, Case casing) {
        return any(fieldName, v -> same(v, value, casing));
    }

    public RealmQuery<E> equalTo(String fieldName, Integer value) {
        return any(fieldName, v -> same(v, value, Case.SENSITIVE));
    }

    public RealmQuery<E> equalTo(String fieldName, Long value) {
        return any(fieldName, v -> same(v, value, Case.SENSITIVE));
    }

    public RealmQuery<E> equalTo(String fieldName, Double value) {
        return any(fieldName, v -> same(v, value, Case.SENSITIVE));
    }

    public RealmQuery<E> equalTo(String fieldName, Boolean value) {
        return any(fieldName, v -> same(v, value, Case.SENSITIVE));
    }

    public RealmQuery<E> equalTo(String fieldName, Date value) {
        return any(fieldName, v -> same(v, value, Case.SENSITIVE));
    }

    public RealmQuery<E> notEqualTo(String fieldName, String value) {
        return notEqualTo(fieldName, value, Case.SENSITIVE);
    }

    public RealmQuery<E> notEqualTo(String fieldName, String value, Case casing) {
        return any(fieldName, v -> !same(v, value, casing));
    }

    public RealmQuery<E> notEqualTo(String fieldName, Integer value) {
        return any(fieldName, v -> !same(v, value, Case.SENSITIVE));
    }

    public RealmQuery<E> notEqualTo(String fieldName, Long value) {
        return any(fieldName, v -> !same(v, value, Case.SENSITIVE));
    }

    public RealmQuery<E> notEqualTo(String fieldName, Double value) {
        return any(fieldName, v -> !same(v, value, Case.SENSITIVE));
    }

    public RealmQuery<E> notEqualTo(String fieldName, Boolean value) {
        return any(fieldName, v -> !same(v, value, Case.SENSITIVE));
    }

    public RealmQuery<E> in(String fieldName, String[] values) {
        return any(fieldName, v -> Arrays.stream(values).anyMatch(x -> same(v, x, Case.SENSITIVE)));
    }

    public RealmQuery<E> in(String fieldName, Integer[] values) {
        return any(fieldName, v -> Arrays.stream(values).anyMatch(x -> same(v, x, Case.SENSITIVE)));
    }

    public RealmQuery<E> in(String fieldName, Long[] values) {
        return any(fieldName, v -> Arrays.stream(values).anyMatch(x -> same(v, x, Case.SENSITIVE)));
    }

    public RealmQuery<E> contains(String fieldName, String value) {
        return contains(fieldName, value, Case.SENSITIVE);
    }

    public RealmQuery<E> contains(String fieldName, String value, Case casing) {
        return any(fieldName, v -> v instanceof String && fold((String) v, casing).contains(fold(value, casing)));
    }

    public RealmQuery<E> beginsWith(String fieldName, String value) {
        return beginsWith(fieldName, value, Case.SENSITIVE);
    }

    public RealmQuery<E> beginsWith(String fieldName, String value, Case casing) {
        return any(fieldName, v -> v instanceof String && fold((String) v, casing).startsWith(fold(value, casing)));
    }

    public RealmQuery<E> isNull(String fieldName) {
        return any(fieldName, v -> v == null);
    }

    public RealmQuery<E> isNotNull(String fieldName) {
        return any(fieldName, v -> v != null);
    }

    /** An empty string or list; null is not empty. */
    public RealmQuery<E> isEmpty(String fieldName) {
        return any(fieldName, RealmQuery::empty);
    }

    public RealmQuery<E> isNotEmpty(String fieldName) {
        return not().isEmpty(fieldName);
    }

    public RealmQuery<E> or() {
        groups.peek().alternatives.add(new ArrayList<>());
        return this;
    }

    public RealmQuery<E> not() {
        negateNext = true;
        return this;
    }

    public RealmQuery<E> beginGroup() {
        groups.push(new Group(negateNext));
        negateNext = false;
        return this;
    }

    public RealmQuery<E> endGroup() {
        if (groups.size() < 2) {
            throw new IllegalStateException("endGroup() without a beginGroup()");
        }
        Group group = groups.pop();
        List<List<Predicate<Object>>> alts = groups.peek().alternatives;
        alts.get(alts.size() - 1).add(group.condition());
        return this;
    }

    // ---- order and size

    public RealmQuery<E> sort(String fieldName) {
        return sort(new String[]{fieldName}, new Sort[]{Sort.ASCENDING});
    }

    public RealmQuery<E> sort(String fieldName, Sort sortOrder) {
        return sort(new String[]{fieldName}, new Sort[]{sortOrder});
    }

    public RealmQuery<E> sort(String[] fieldNames, Sort[] sortOrders) {
        if (fieldNames.length != sortOrders.length) {
            throw new IllegalArgumentException("Number of fields and sort orders do not match.");
        }
        paths(type, fieldNames);
        this.sortFields = fieldNames.clone();
        this.sortOrders = sortOrders.clone();
        return this;
    }

    public RealmQuery<E> limit(long limit) {
        if (limit < 1) {
            throw new IllegalArgumentException("Only positive numbers above 0 are allowed. Yours was: " + limit);
        }
        this.limit = limit;
        return this;
    }

    // ---- answers

    Plan plan() {
        if (groups.size() != 1) {
            throw new IllegalStateException("Missing right-parenthesis, 'endGroup()' is missing.");
        }
        return new Plan(store, type, dynamic, source, groups.peek().condition(), paths(type, sortFields), sortOrders.clone(), limit);
    }

    public RealmResults<E> findAll() {
        return new RealmResults<>(realm, plan());
    }

    @SuppressWarnings("unchecked")
    public E findFirst() {
        Plan plan = plan();
        List<Object> rows = plan.evaluate();
        return rows.isEmpty() ? null : (E) plan.view(rows.get(0));
    }

    public long count() {
        return plan().evaluate().size();
    }

    /** The highest value of a number field: a Long for whole numbers, a Double else, null without values. */
    public Number max(String fieldName) {
        String[] path = fieldName.split("\\.");
        RealmStore.checkPath(type, path);
        Number max = null;
        for (Object row : plan().evaluate()) {
            List<Object> values = new ArrayList<>();
            collect(store, row, path, 0, values);
            for (Object v : values) {
                if (v instanceof Number && (max == null || compare(v, max) > 0)) {
                    max = (Number) v;
                }
            }
        }
        if (max == null) {
            return null;
        }
        // A Float field gives a Double here, while Realm gives a Float; a path to a field that is
        // not a number gives null here, where Realm throws IllegalArgumentException.
        return max instanceof Double || max instanceof Float ? (Number) max.doubleValue() : (Number) max.longValue();
    }

    // ---- values

    static String[][] paths(Class<?> type, String[] fields) {
        String[][] paths = new String[fields.length][];
        for (int i = 0; i < fields.length; i++) {
            paths[i] = fields[i].split("\\.");
            RealmStore.checkPath(type, paths[i]);
        }
        return paths;
    }

    /** The values at the end of path from o; lists and backlinks on the way fan out. */
    static void collect(RealmStore store, Object o, String[] path, int index, List<Object> out) {
        if (o == null) {
            return;
        }
        java.lang.reflect.Field f = RealmStore.field(o.getClass(), path[index]);
        Object value = f.isAnnotationPresent(io.realm.annotations.LinkingObjects.class)
                ? store.backlinks(o, f) : RealmStore.get(f, o);
        if (index == path.length - 1) {
            out.add(value);
        } else if (value instanceof Collection) {
            for (Object item : (Collection<?>) value) {
                collect(store, item, path, index + 1, out);
            }
        } else {
            collect(store, value, path, index + 1, out);
        }
    }

    /**
     * Case.INSENSITIVE folds every letter here, through toLowerCase and equalsIgnoreCase, while
     * Realm ignores case only for Latin-1 characters.
     */
    private static String fold(String s, Case casing) {
        return casing == Case.INSENSITIVE ? s.toLowerCase(Locale.ROOT) : s;
    }

    private static boolean empty(Object v) {
        return (v instanceof String && ((String) v).isEmpty())
                || (v instanceof Collection && ((Collection<?>) v).isEmpty())
                || (v instanceof byte[] && ((byte[]) v).length == 0);
    }

    static boolean same(Object a, Object b, Case casing) {
        if (a == null || b == null) {
            return a == b;
        }
        if (a instanceof Number && b instanceof Number) {
            return compare(a, b) == 0;
        }
        if (a instanceof String && b instanceof String) {
            return casing == Case.INSENSITIVE ? ((String) a).equalsIgnoreCase((String) b) : a.equals(b);
        }
        return a.equals(b);
    }

    /** Realm's order: null first, then numbers by value, strings, booleans and dates in their own order. */
    @SuppressWarnings({"unchecked", "rawtypes"})
    static int compare(Object a, Object b) {
        if (a == null || b == null) {
            return a == b ? 0 : a == null ? -1 : 1;
        }
        if (a instanceof Number && b instanceof Number) {
            if (isWhole(a) && isWhole(b)) {
                return Long.compare(((Number) a).longValue(), ((Number) b).longValue());
            }
            return Double.compare(((Number) a).doubleValue(), ((Number) b).doubleValue());
        }
        if (a instanceof Comparable && a.getClass() == b.getClass()) {
            return ((Comparable) a).compareTo(b);
        }
        return 0;
    }

    private static boolean isWhole(Object n) {
        return n instanceof Long || n instanceof Integer || n instanceof Short || n instanceof Byte;
    }
}
