// Stand-in for the Trinea android-common library (not served by any registry): called members only.
package cn.trinea.android.common.util;

import java.util.List;

public class ListUtils {
	public static <V> int getSize(List<V> list) {
		return list == null ? 0 : list.size();
	}
}
