package com.tencent.tbs.reader;

import java.util.concurrent.ConcurrentHashMap;

/**
 * Stand-in for the browser core's service registry that the plug-in asks for the host's services.
 * The host registers each service under its interface before it hands the plug-in in.
 */
public class ReaderService {

	private static final ConcurrentHashMap<Class<?>, Object> SERVICES = new ConcurrentHashMap<>();

	public static <T> void register(Class<T> type, T service) {
		SERVICES.put(type, service);
	}

	/** The service registered under type, or null. */
	public static <T> T get(Class<T> type) {
		return type.cast(SERVICES.get(type));
	}
}
