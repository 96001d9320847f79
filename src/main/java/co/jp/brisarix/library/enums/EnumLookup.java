/*
 * Builds a HashMap from each constant's getValue() once, at construction; when two constants share
 * a code, putIfAbsent keeps the one listed first.
 */
package co.jp.brisarix.library.enums;

import java.util.HashMap;
import java.util.Map;

/**
 * コード値から列挙定数を引く表.
 */
public final class EnumLookup<E extends Enum<E> & ResultCode> {

	private final Map<Integer, E> map = new HashMap<>();

	public EnumLookup(E[] values) {
		for (E e : values) {
			map.putIfAbsent(e.getValue(), e);
		}
	}

	/** @return コード値に当たる定数, 無ければ null */
	public E get(int code) {
		return map.get(code);
	}
}
