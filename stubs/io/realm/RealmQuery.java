// Stand-in for Realm (io.realm): a query over the stored objects of one model by field name.
package io.realm;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Objects;
import java.util.function.Predicate;

public class RealmQuery<E extends RealmObject> {

    private final Realm realm;
    private final Class<E> clazz;
    // Groups joined by or(); the conditions inside a group are ANDed.
    private final List<List<Predicate<RealmObject>>> groups = new ArrayList<>();

    RealmQuery(Realm realm, Class<E> clazz) {
        this.realm = realm;
        this.clazz = clazz;
        groups.add(new ArrayList<>());
    }

    public RealmQuery<E> equalTo(String field, Integer value) {
        return add(field, v -> Objects.equals(v, value));
    }

    public RealmQuery<E> equalTo(String field, String value) {
        return add(field, v -> Objects.equals(v, value));
    }

    public RealmQuery<E> notEqualTo(String field, Integer value) {
        return add(field, v -> !Objects.equals(v, value));
    }

    public RealmQuery<E> contains(String field, String value, Case casing) {
        return add(field, v -> v != null && (casing == Case.INSENSITIVE
                ? v.toString().toLowerCase().contains(value.toLowerCase())
                : v.toString().contains(value)));
    }

    public RealmQuery<E> or() {
        groups.add(new ArrayList<>());
        return this;
    }

    /**
     * The results are a list fixed when the query runs, unlike Realm's live results, which follow
     * later changes.
     */
    public RealmResults<E> findAll() {
        return new RealmResults<>(find());
    }

    @SuppressWarnings("unchecked")
    public RealmResults<E> findAllSorted(String field) {
        List<E> list = find();
        list.sort(Comparator.comparing(o -> (Comparable<Object>) Realm.get(o, field),
                Comparator.nullsFirst(Comparator.naturalOrder())));
        return new RealmResults<>(list);
    }

    public E findFirst() {
        List<E> list = find();
        return list.isEmpty() ? null : list.get(0);
    }

    private RealmQuery<E> add(String field, Predicate<Object> test) {
        groups.get(groups.size() - 1).add(o -> test.test(Realm.get(o, field)));
        return this;
    }

    private List<E> find() {
        List<E> out = new ArrayList<>();
        synchronized (realm) {
            for (RealmObject o : realm.objects(clazz)) {
                if (groups.stream().anyMatch(g -> g.stream().allMatch(p -> p.test(o)))) {
                    out.add(clazz.cast(o));
                }
            }
        }
        return out;
    }
}
