package com.fenvatix.kindergartenteacher.net.datacache;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Memory cache of at most size entries, least recently used first out. What it evicts past its
 * size is handed to the recycle callback.
 */
public class DataCache<K, V> {

	public interface RecycleCallBack<K, V> {
		void recycle(K k, V v);
	}

	private final int size;
	private RecycleCallBack<K, V> recycleCallBack;
	private final LinkedHashMap<K, V> map;

	public DataCache(int size) {
		this.size = size;
		map = new LinkedHashMap<K, V>(size + 1, 0.75f, true) {
			@Override
			protected boolean removeEldestEntry(Map.Entry<K, V> eldest) {
				boolean remove = size() > DataCache.this.size;
				if (remove && recycleCallBack != null) {
					recycleCallBack.recycle(eldest.getKey(), eldest.getValue());
				}
				return remove;
			}
		};
	}

	public void SetRecycleCallBack(RecycleCallBack<K, V> callBack) {
		this.recycleCallBack = callBack;
	}

	public synchronized V get(K key) {
		return map.get(key);
	}

	public synchronized void put(K key, V value) {
		map.put(key, value);
	}

	public synchronized void clear() {
		map.clear();
	}
}
