// Stand-in for io.realm.RealmList (Realm Java): a model's list field. Once its owner is stored, an
// object added to it is stored too (updated by primary key when its class has one), as with Realm.
package io.realm;

import java.util.AbstractList;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.RandomAccess;

public class RealmList<E> extends AbstractList<E> implements RandomAccess {

    final List<E> items = new ArrayList<>();
    transient RealmStore realmStore;

    public RealmList() {
    }

    @SafeVarargs
    public RealmList(E... objects) {
        items.addAll(Arrays.asList(objects));
    }

    public boolean isManaged() {
        return realmStore != null;
    }

    public boolean isValid() {
        return true;
    }

    @Override
    public E get(int index) {
        return items.get(index);
    }

    @Override
    public int size() {
        return items.size();
    }

    @Override
    public E set(int index, E element) {
        return items.set(index, manage(element));
    }

    @Override
    public void add(int index, E element) {
        items.add(index, manage(element));
        modCount++;
    }

    @Override
    public boolean addAll(Collection<? extends E> c) {
        // a copy first: c may be this list or a live view of it
        for (E e : new ArrayList<E>(c)) {
            add(e);
        }
        return !c.isEmpty();
    }

    @Override
    public E remove(int index) {
        modCount++;
        return items.remove(index);
    }

    private E manage(E element) {
        if (realmStore == null || !(element instanceof RealmObject)) {
            return element;
        }
        realmStore.checkInTransaction();
        boolean update = RealmStore.schema(element.getClass()).primaryKey != null;
        return realmStore.manage(element, update, new IdentityHashMap<>());
    }
}
