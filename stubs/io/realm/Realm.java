// Stand-in for Realm (io.realm): one in-memory object store per model class, saved as JSON in the app's files dir.
package io.realm;

import android.content.Context;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class Realm {

    private static File file;
    private static Realm instance;

    private final Map<Class<?>, List<RealmObject>> store = new LinkedHashMap<>();

    public static synchronized void init(Context context) {
        file = new File(context.getFilesDir(), "default.realm");
        instance = null;
    }

    /**
     * Returns one instance shared by the whole process, where Realm gives each call a
     * reference-counted instance bound to its thread.
     */
    public static synchronized Realm getDefaultInstance() {
        if (instance == null) {
            instance = new Realm();
            if (file.exists()) {
                try {
                    JSONObject all = new JSONObject(read(new FileInputStream(file)));
                    for (Iterator<String> it = all.keys(); it.hasNext(); ) {
                        String name = it.next();
                        instance.create(Class.forName(name), all.getJSONArray(name));
                    }
                } catch (Exception e) {
                    throw new IllegalStateException(e);
                }
            }
        }
        return instance;
    }

    // Results are read when a query runs, so there is nothing to refresh.
    public void setAutoRefresh(boolean autoRefresh) {
    }

    // One store serves the whole process, so closing an instance leaves nothing to release.
    public void close() {
    }

    public <E extends RealmObject> RealmQuery<E> where(Class<E> clazz) {
        return new RealmQuery<>(this, clazz);
    }

    /**
     * Takes no write lock and opens nothing, so changes reach the store at once, and changing
     * objects outside a transaction does not throw as it does in Realm.
     */
    public void beginTransaction() {
    }

    public synchronized void commitTransaction() {
        try {
            JSONObject all = new JSONObject();
            for (Map.Entry<Class<?>, List<RealmObject>> e : store.entrySet()) {
                JSONArray array = new JSONArray();
                for (RealmObject o : e.getValue()) {
                    JSONObject json = new JSONObject();
                    for (Field f : e.getKey().getDeclaredFields()) {
                        f.setAccessible(true);
                        json.put(f.getName(), f.get(o));
                    }
                    array.put(json);
                }
                all.put(e.getKey().getName(), array);
            }
            FileOutputStream out = new FileOutputStream(file);
            out.write(all.toString().getBytes("UTF-8"));
            out.close();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    public synchronized void deleteAll() {
        for (List<RealmObject> list : store.values()) {
            for (RealmObject o : list) {
                o.valid = false;
            }
        }
        store.clear();
    }

    public <E extends RealmObject> void createAllFromJson(Class<E> clazz, InputStream in) throws IOException {
        String text = read(in);
        try {
            create(clazz, new JSONArray(text));
        } catch (Exception e) {
            throw new IOException(e);
        }
    }

    // Adds one object per JSON object, setting the model's fields from the keys of the same name.
    private synchronized void create(Class<?> clazz, JSONArray array) throws Exception {
        for (int i = 0; i < array.length(); i++) {
            JSONObject json = array.getJSONObject(i);
            RealmObject o = (RealmObject) clazz.getDeclaredConstructor().newInstance();
            // Only int fields are read as numbers, and every other field is set from a string, so
            // a field of any other type makes the set call throw.
            for (Field f : clazz.getDeclaredFields()) {
                if (!json.isNull(f.getName())) {
                    f.setAccessible(true);
                    f.set(o, f.getType() == int.class ? (Object) json.getInt(f.getName()) : json.getString(f.getName()));
                }
            }
            objects(clazz).add(o);
        }
    }

    List<RealmObject> objects(Class<?> clazz) {
        return store.computeIfAbsent(clazz, k -> new ArrayList<>());
    }

    static Object get(RealmObject o, String field) {
        try {
            Field f = o.getClass().getDeclaredField(field);
            f.setAccessible(true);
            return f.get(o);
        } catch (ReflectiveOperationException e) {
            throw new IllegalArgumentException(e);
        }
    }

    private static String read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        in.close();
        return out.toString("UTF-8");
    }
}
