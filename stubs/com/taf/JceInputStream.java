package com.taf;

import java.nio.ByteBuffer;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * Stand-in for the JCE codec's reader (com.taf.JceInputStream); reads what JceOutputStream
 * writes. Each read looks for its tag from the current place on, skipping lower tags, so fields
 * are read in ascending tag order; a missing field gives the default (lists and maps: empty).
 * A field of another type, or cut-off data, throws a RuntimeException.
 */
public class JceInputStream {

	private final ByteBuffer buf;
	private String encoding = "UTF-8";

	public JceInputStream(byte[] data) {
		buf = ByteBuffer.wrap(data == null ? new byte[0] : data);
	}

	public void setServerEncoding(String encoding) {
		this.encoding = encoding;
	}

	public int read(int def, int tag) {
		int type = seek(tag);
		return type < 0 ? def : (Integer) value(type, Integer.class);
	}

	public String read(String def, int tag) {
		int type = seek(tag);
		return type < 0 ? def : (String) value(type, String.class);
	}

	public byte[] read(byte[] def, int tag) {
		int type = seek(tag);
		return type < 0 ? def : (byte[]) value(type, byte[].class);
	}

	/** Reads a new struct of def's class, or gives def when the tag is missing. */
	@SuppressWarnings("unchecked")
	public <T extends JceStruct> T read(T def, int tag) {
		int type = seek(tag);
		return type < 0 ? def : (T) value(type, def.getClass());
	}

	/** Reads a list of Integer, String, byte[] or struct elements. */
	public <T> ArrayList<T> readList(Class<T> element, int tag) {
		ArrayList<T> list = new ArrayList<T>();
		JceInputStream in = nested(tag, JceOutputStream.LIST);
		while (in != null && in.buf.hasRemaining()) {
			list.add(element.cast(in.value(in.seek(0), element)));
		}
		return list;
	}

	/** Reads a map whose keys and values are Integer, String, byte[] or structs. */
	public <K, V> HashMap<K, V> readMap(Class<K> key, Class<V> value, int tag) {
		HashMap<K, V> map = new HashMap<K, V>();
		JceInputStream in = nested(tag, JceOutputStream.MAP);
		while (in != null && in.buf.hasRemaining()) {
			K k = key.cast(in.value(in.seek(0), key));
			map.put(k, value.cast(in.value(in.seek(1), value)));
		}
		return map;
	}

	/** Finds the tag's field from the current place on and gives its type, or -1. */
	private int seek(int tag) {
		while (buf.hasRemaining()) {
			int start = buf.position();
			int t = buf.get() & 0xff;
			int type = buf.get();
			if (t == tag) {
				return type;
			}
			if (t > tag) {
				buf.position(start);
				break;
			}
			int length = type == JceOutputStream.INT ? 4 : buf.getInt();
			buf.position(buf.position() + length);
		}
		return -1;
	}

	private JceInputStream nested(int tag, int want) {
		int type = seek(tag);
		if (type < 0) {
			return null;
		}
		check(type, want);
		return sub(body());
	}

	private Object value(int type, Class<?> c) {
		if (c == Integer.class) {
			check(type, JceOutputStream.INT);
			return buf.getInt();
		}
		if (c == String.class) {
			check(type, JceOutputStream.STRING);
			return new String(body(), Charset.forName(encoding));
		}
		if (c == byte[].class) {
			check(type, JceOutputStream.BYTES);
			return body();
		}
		check(type, JceOutputStream.STRUCT);
		try {
			JceStruct struct = (JceStruct) c.newInstance();
			struct.readFrom(sub(body()));
			return struct;
		} catch (InstantiationException | IllegalAccessException e) {
			throw new IllegalStateException("jce: can't create " + c.getName(), e);
		}
	}

	private void check(int type, int want) {
		if (type != want) {
			throw new IllegalStateException("jce: field type " + type + ", expected " + want);
		}
	}

	private byte[] body() {
		byte[] bytes = new byte[buf.getInt()];
		buf.get(bytes);
		return bytes;
	}

	private JceInputStream sub(byte[] bytes) {
		JceInputStream in = new JceInputStream(bytes);
		in.encoding = encoding;
		return in;
	}
}
