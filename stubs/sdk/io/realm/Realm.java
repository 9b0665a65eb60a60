// Stand-in for Realm Java (it needs native Android libraries): one in-memory store for the process.
// Objects are kept as they are given (no copies); committing a write refreshes every live
// RealmResults and calls its listeners on the main thread.
package io.realm;

import android.os.Handler;
import android.os.Looper;

import io.realm.annotations.PrimaryKey;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

public class Realm {

	private static final Realm instance = new Realm();
	/** 类 → 存储的对象 */
	private static final Map<Class<?>, List<RealmObject>> tables = new HashMap<>();

	/**
	 * Every thread shares this one instance and it needs no close, whereas Realm hands out
	 * thread-confined instances that must each be closed.
	 */
	public static Realm getDefaultInstance() {
		return instance;
	}

	public <E extends RealmObject> RealmQuery<E> where(Class<E> clazz) {
		return new RealmQuery<E>(clazz);
	}

	/**
	 * No write lock is taken and nothing is marked as in a transaction, so copyToRealmOrUpdate
	 * also stores outside a transaction here, where Realm throws IllegalStateException.
	 */
	public void beginTransaction() {
	}

	public void commitTransaction() {
		if (Looper.myLooper() == Looper.getMainLooper()) {
			RealmResults.refreshAll();
		} else {
			new Handler(Looper.getMainLooper()).post(new Runnable() {
				@Override
				public void run() {
					RealmResults.refreshAll();
				}
			});
		}
	}

	/** 主键相同的对象被替换，没有则加入 */
	public <E extends RealmObject> E copyToRealmOrUpdate(E object) {
		Field key = primaryKey(object.getClass());
		synchronized (tables) {
			List<RealmObject> table = table(object.getClass());
			for (int i = 0; i < table.size(); i++) {
				if (Objects.equals(RealmQuery.value(table.get(i), key), RealmQuery.value(object, key))) {
					table.set(i, object);
					return object;
				}
			}
			table.add(object);
		}
		return object;
	}

	public <E extends RealmObject> List<E> copyToRealmOrUpdate(Iterable<E> objects) {
		List<E> stored = new ArrayList<E>();
		for (E object : objects) {
			stored.add(copyToRealmOrUpdate(object));
		}
		return stored;
	}

	/** 一个类的对象快照 */
	static List<RealmObject> snapshot(Class<?> clazz) {
		synchronized (tables) {
			return new ArrayList<RealmObject>(table(clazz));
		}
	}

	private static List<RealmObject> table(Class<?> clazz) {
		List<RealmObject> table = tables.get(clazz);
		if (table == null) {
			table = new ArrayList<RealmObject>();
			tables.put(clazz, table);
		}
		return table;
	}

	private static Field primaryKey(Class<?> clazz) {
		for (Class<?> c = clazz; c != null; c = c.getSuperclass()) {
			for (Field field : c.getDeclaredFields()) {
				if (field.isAnnotationPresent(PrimaryKey.class)) {
					field.setAccessible(true);
					return field;
				}
			}
		}
		throw new IllegalArgumentException(clazz.getName() + " has no @PrimaryKey");
	}
}
