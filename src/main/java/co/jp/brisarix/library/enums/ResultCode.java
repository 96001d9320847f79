/*
 * Either default forwards to the other, so an implementer overrides one and both then return that
 * code.
 */
package co.jp.brisarix.library.enums;

/**
 * 数値コードを持つ列挙型. 実装側は getValue() か getCode() のどちらかを定義する.
 */
public interface ResultCode {

	/** @return コード値 */
	default int getValue() {
		return getCode();
	}

	/** @return コード値 */
	default int getCode() {
		return getValue();
	}
}
