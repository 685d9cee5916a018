// Stand-in for Realm (io.realm): the read-only list of objects a query found.
package io.realm;

import java.util.AbstractList;
import java.util.List;

public class RealmResults<E extends RealmObject> extends AbstractList<E> {

    private final List<E> items;

    RealmResults(List<E> items) {
        this.items = items;
    }

    @Override
    public E get(int i) {
        return items.get(i);
    }

    @Override
    public int size() {
        return items.size();
    }
}
