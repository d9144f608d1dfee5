/*
 * Process-wide in-memory map from path to bytes, with a running total in size. When the total
 * reaches MAX, Put drops a batch of entries before adding the new one.
 */
package ru.ixviria.main;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class ByteCashe {

	public static Integer MAX = 1024 * 1024 * 5;
	public static Integer MAX_DELETE = 1024 * 1024 * 1;

	static Integer size = 0;
	static Map<String, byte[]> map = new HashMap<String, byte[]>();

	public static byte[] Get(String path) {
		return map.get(path);
	}

	public static boolean IsExist(String path) {
		return map.containsKey(path);
	}

	public static void Put(String path, byte[] mass) {
		// Eviction takes keys in HashMap iteration order, with no regard to age, until their
		// lengths sum past MAX_DELETE. For example, with entries of 600 KB, 300 KB and 200 KB, all
		// three (1.1 MB) are removed. The total may go over MAX by one entry.
		if (size >= MAX) {
			Integer count = 0;
			ArrayList<String> strings = new ArrayList<String>();
			for (Map.Entry<String, byte[]> item : map.entrySet()) {
				strings.add(item.getKey());
				count += item.getValue().length;
				if (count > MAX_DELETE)
					break;
			}
			size -= count;
			for (String str : strings)
				map.remove(str);
		}
		byte[] old = map.put(path, mass);
		if (old != null)
			size -= old.length;
		size += mass.length;
	}

	public static void Delete(String path) {
		byte[] old = map.remove(path);
		if (old != null)
			size -= old.length;
	}
}
