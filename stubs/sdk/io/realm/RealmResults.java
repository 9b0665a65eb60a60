// Stand-in for Realm Java (it needs native Android libraries): the result of a query as a List that
// stays current. After each committed write it is run again and its listeners are called, on the
// main thread.
package io.realm;

import java.lang.ref.WeakReference;
import java.lang.reflect.Field;
import java.util.AbstractList;
import java.util.ArrayList;
import java.util.List;

public class RealmResults<E extends RealmObject> extends AbstractList<E> {

	/** 活的结果；不再被引用的随垃圾回收离开 */
	private static final List<WeakReference<RealmResults<?>>> live = new ArrayList<WeakReference<RealmResults<?>>>();

	private final RealmQuery<E> query;
	private final Field sortField;
	private final Sort sortOrder;
	private List<E> items;
	private final List<RealmChangeListener> listeners = new ArrayList<RealmChangeListener>();

	RealmResults(RealmQuery<E> query, Field sortField, Sort sortOrder) {
		this.query = query;
		this.sortField = sortField;
		this.sortOrder = sortOrder;
		this.items = query.find(sortField, sortOrder);
		synchronized (live) {
			live.add(new WeakReference<RealmResults<?>>(this));
		}
	}

	@Override
	public E get(int location) {
		return items.get(location);
	}

	@Override
	public int size() {
		return items.size();
	}

	public void addChangeListener(RealmChangeListener listener) {
		listeners.add(listener);
	}

	public void removeChangeListeners() {
		listeners.clear();
	}

	private void refresh() {
		items = query.find(sortField, sortOrder);
	}

	/** 提交之后在主线程调用：先全部刷新，再通知 */
	static void refreshAll() {
		List<RealmResults<?>> results = new ArrayList<RealmResults<?>>();
		synchronized (live) {
			for (int i = live.size() - 1; i >= 0; i--) {
				RealmResults<?> result = live.get(i).get();
				if (result == null) {
					live.remove(i);
				} else {
					results.add(0, result);
				}
			}
		}
		for (RealmResults<?> result : results) {
			result.refresh();
		}
		for (RealmResults<?> result : results) {
			for (RealmChangeListener listener : new ArrayList<RealmChangeListener>(result.listeners)) {
				listener.onChange();
			}
		}
	}
}
