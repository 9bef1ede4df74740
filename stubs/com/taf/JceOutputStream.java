package com.taf;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Collection;
import java.util.Map;
import java.util.Objects;

/**
 * Stand-in for the JCE codec's writer (com.taf.JceOutputStream), a small format of its own: each
 * field is a tag byte, a type byte and the value. INT is 4 bytes big-endian; every other type is a
 * 4-byte length and that many bytes: STRING in UTF-8, BYTES as is, LIST its elements
 * as fields of tag 0, MAP its entries as key tag 0 and value tag 1, STRUCT the struct's own fields.
 * A null field is left out (the reader keeps its default); fields go in ascending tag order.
 */
public class JceOutputStream {

	static final int INT = 0, STRING = 1, BYTES = 2, LIST = 3, MAP = 4, STRUCT = 5;

	private final ByteArrayOutputStream out = new ByteArrayOutputStream();

	/** Writes an Integer, String, byte[], Collection, Map or JceStruct under the tag. */
	public void write(Object value, int tag) {
		if (value == null) {
			return;
		}
		if (value instanceof Integer) {
			head(tag, INT);
			putInt((Integer) value);
			return;
		}
		JceOutputStream sub = new JceOutputStream();
		byte[] bytes;
		int type;
		if (value instanceof String) {
			type = STRING;
			bytes = ((String) value).getBytes(StandardCharsets.UTF_8);
		} else if (value instanceof byte[]) {
			type = BYTES;
			bytes = (byte[]) value;
		} else if (value instanceof Collection) {
			type = LIST;
			for (Object element : (Collection<?>) value) {
				sub.write(Objects.requireNonNull(element, "jce: null list element"), 0);
			}
			bytes = sub.toByteArray();
		} else if (value instanceof Map) {
			type = MAP;
			for (Map.Entry<?, ?> entry : ((Map<?, ?>) value).entrySet()) {
				sub.write(Objects.requireNonNull(entry.getKey(), "jce: null map key"), 0);
				sub.write(Objects.requireNonNull(entry.getValue(), "jce: null map value"), 1);
			}
			bytes = sub.toByteArray();
		} else if (value instanceof JceStruct) {
			type = STRUCT;
			((JceStruct) value).writeTo(sub);
			bytes = sub.toByteArray();
		} else {
			throw new IllegalArgumentException("jce: can't write " + value.getClass().getName());
		}
		head(tag, type);
		putInt(bytes.length);
		out.write(bytes, 0, bytes.length);
	}

	public byte[] toByteArray() {
		return out.toByteArray();
	}

	private void head(int tag, int type) {
		out.write(tag);
		out.write(type);
	}

	private void putInt(int v) {
		out.write(v >>> 24);
		out.write(v >>> 16);
		out.write(v >>> 8);
		out.write(v);
	}
}
