// Stand-in for io.realm.RealmResults (Realm Java): the live answer of a RealmQuery over the in-memory
// store (RealmStore). It evaluates its query again after each commit, so it shows what is stored now;
// an iterator walks the rows as they were when it started. Change listeners run on the looper of the
// thread that added them, after a commit that changed the rows or a field of one of them.
package io.realm;

import java.util.AbstractList;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class RealmResults<E> extends AbstractList<E> {

    private final Realm realm;
    final RealmQuery.Plan plan;
    private List<Object> rows;
    private long seen = -1;

    RealmResults(Realm realm, RealmQuery.Plan plan) {
        this.realm = realm;
        this.plan = plan;
    }

    List<Object> rows() {
        long version = plan.store.version;
        if (rows == null || version != seen || plan.store.writeLock.isHeldByCurrentThread()) {
            rows = plan.evaluate();
            seen = version;
        }
        return rows;
    }

    @SuppressWarnings("unchecked")
    @Override
    public E get(int location) {
        return (E) plan.view(rows().get(location));
    }

    @Override
    public int size() {
        return rows().size();
    }

    @Override
    public Iterator<E> iterator() {
        List<Object> snapshot = new ArrayList<>(rows());
        return new Iterator<E>() {
            private int next;

            @Override
            public boolean hasNext() {
                return next < snapshot.size();
            }

            @SuppressWarnings("unchecked")
            @Override
            public E next() {
                if (!hasNext()) {
                    throw new java.util.NoSuchElementException();
                }
                return (E) plan.view(snapshot.get(next++));
            }
        };
    }

    public Realm getRealm() {
        return realm;
    }

    /** Results of this store stay valid: they follow what is stored. */
    public boolean isValid() {
        return true;
    }

    public boolean isLoaded() {
        return true;
    }

    public boolean load() {
        return true;
    }

    public E first() {
        if (isEmpty()) {
            throw new IndexOutOfBoundsException("No results were found.");
        }
        return get(0);
    }

    public E first(E defaultValue) {
        return isEmpty() ? defaultValue : get(0);
    }

    public E last() {
        if (isEmpty()) {
            throw new IndexOutOfBoundsException("No results were found.");
        }
        return get(size() - 1);
    }

    public E last(E defaultValue) {
        return isEmpty() ? defaultValue : get(size() - 1);
    }

    public RealmResults<E> sort(String fieldName) {
        return sort(new String[]{fieldName}, new Sort[]{Sort.ASCENDING});
    }

    public RealmResults<E> sort(String fieldName, Sort sortOrder) {
        return sort(new String[]{fieldName}, new Sort[]{sortOrder});
    }

    public RealmResults<E> sort(String[] fieldNames, Sort[] sortOrders) {
        if (fieldNames.length != sortOrders.length) {
            throw new IllegalArgumentException("Number of fields and sort orders do not match.");
        }
        return new RealmResults<>(realm, plan.sorted(fieldNames, sortOrders));
    }

    /** A query over these results only. */
    public RealmQuery<E> where() {
        return new RealmQuery<>(realm, plan.store, plan.type, plan.dynamic, this::rows);
    }

    public boolean deleteAllFromRealm() {
        plan.store.checkInTransaction();
        List<Object> all = rows();
        plan.store.delete(all);
        return !all.isEmpty();
    }

    public void addChangeListener(RealmChangeListener<RealmResults<E>> listener) {
        plan.store.addListener(this, listener);
    }

    public void addChangeListener(OrderedRealmCollectionChangeListener<RealmResults<E>> listener) {
        plan.store.addListener(this, listener);
    }

    public void removeChangeListener(RealmChangeListener<RealmResults<E>> listener) {
        plan.store.removeListeners(this, listener);
    }

    public void removeChangeListener(OrderedRealmCollectionChangeListener<RealmResults<E>> listener) {
        plan.store.removeListeners(this, listener);
    }

    public void removeAllChangeListeners() {
        plan.store.removeListeners(this, null);
    }
}
