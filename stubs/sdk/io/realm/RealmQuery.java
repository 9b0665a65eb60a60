// Stand-in for Realm Java (it needs native Android libraries): equality conditions on fields, read
// by name from the stored objects.
package io.realm;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Objects;

public class RealmQuery<E extends RealmObject> {

	private final Class<E> clazz;
	private final List<Field> fields = new ArrayList<Field>();
	private final List<Object> values = new ArrayList<Object>();

	RealmQuery(Class<E> clazz) {
		this.clazz = clazz;
	}

	public RealmQuery<E> equalTo(String fieldName, String value) {
		fields.add(field(clazz, fieldName));
		values.add(value);
		return this;
	}

	public RealmQuery<E> equalTo(String fieldName, Integer value) {
		fields.add(field(clazz, fieldName));
		values.add(value);
		return this;
	}

	public RealmResults<E> findAll() {
		return new RealmResults<E>(this, null, Sort.ASCENDING);
	}

	public RealmResults<E> findAllSorted(String fieldName, Sort sortOrder) {
		return new RealmResults<E>(this, field(clazz, fieldName), sortOrder);
	}

	public E findFirst() {
		List<E> found = find(null, Sort.ASCENDING);
		return found.isEmpty() ? null : found.get(0);
	}

	public Number sum(String fieldName) {
		Field field = field(clazz, fieldName);
		long sum = 0;
		for (E object : find(null, Sort.ASCENDING)) {
			// Each value is added as a long, so float and double fields lose their fractions,
			// whereas Realm returns a double sum for those; a null value throws
			// NullPointerException here, whereas Realm skips nulls.
			sum += ((Number) value(object, field)).longValue();
		}
		return sum;
	}

	@SuppressWarnings("unchecked")
	List<E> find(final Field sortField, final Sort sortOrder) {
		List<E> found = new ArrayList<E>();
		for (RealmObject object : Realm.snapshot(clazz)) {
			boolean match = true;
			for (int i = 0; i < fields.size() && match; i++) {
				match = Objects.equals(value(object, fields.get(i)), values.get(i));
			}
			if (match) {
				found.add((E) object);
			}
		}
		if (sortField != null) {
			Collections.sort(found, new Comparator<E>() {
				@SuppressWarnings({"rawtypes"})
				@Override
				public int compare(E a, E b) {
					Comparable x = (Comparable) value(a, sortField);
					Comparable y = (Comparable) value(b, sortField);
					int order = x == null ? (y == null ? 0 : -1) : (y == null ? 1 : x.compareTo(y));
					return sortOrder == Sort.ASCENDING ? order : -order;
				}
			});
		}
		return found;
	}

	static Object value(Object object, Field field) {
		try {
			return field.get(object);
		} catch (IllegalAccessException e) {
			throw new IllegalStateException(e);
		}
	}

	private static Field field(Class<?> clazz, String name) {
		for (Class<?> c = clazz; c != null; c = c.getSuperclass()) {
			try {
				Field field = c.getDeclaredField(name);
				field.setAccessible(true);
				return field;
			} catch (NoSuchFieldException e) {
				// 在父类里找
			}
		}
		throw new IllegalArgumentException(clazz.getName() + " has no field " + name);
	}
}
