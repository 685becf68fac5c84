/*
 * Maps a boxed value to the constant for its class and converts a double back into a boxed value
 * of that same class.
 */
package com.soldedex.Soldedex.view;

import java.math.BigDecimal;

/**
 * The Number subclass a RangeSeekBar works in, so its double positions convert back to that type.
 */
enum NumberType {
	LONG, DOUBLE, INTEGER, FLOAT, SHORT, BYTE, BIG_DECIMAL;

	/**
	 * Checks the classes in the order listed and returns the first match. Any other Number
	 * subclass, such as AtomicInteger, throws. A null value fails every instanceof test and then
	 * throws NullPointerException from getClass.
	 */
	static <E extends Number> NumberType fromNumber(E value) throws IllegalArgumentException {
		if (value instanceof Long) {
			return LONG;
		} else if (value instanceof Double) {
			return DOUBLE;
		} else if (value instanceof Integer) {
			return INTEGER;
		} else if (value instanceof Float) {
			return FLOAT;
		} else if (value instanceof Short) {
			return SHORT;
		} else if (value instanceof Byte) {
			return BYTE;
		} else if (value instanceof BigDecimal) {
			return BIG_DECIMAL;
		}
		throw new IllegalArgumentException("Number class '" + value.getClass().getName() + "' is not supported");
	}

	/**
	 * Narrowing casts drop the fraction toward zero, so 2.9 as INTEGER gives 2. BIG_DECIMAL takes
	 * the default branch and keeps the double's exact binary value.
	 */
	Number toNumber(double value) {
		switch (this) {
		case LONG:
			return Long.valueOf((long) value);
		case DOUBLE:
			return Double.valueOf(value);
		case INTEGER:
			return Integer.valueOf((int) value);
		case FLOAT:
			return Float.valueOf((float) value);
		case SHORT:
			return Short.valueOf((short) value);
		case BYTE:
			return Byte.valueOf((byte) value);
		default:
			return new BigDecimal(value);
		}
	}
}
