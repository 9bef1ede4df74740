package com.tencent.smtt.export.external.interfaces;

/** Stand-in for the web view SDK's geolocation answer (android.webkit.GeolocationPermissions.Callback). */
public interface GeolocationPermissionsCallback {
	void invoke(String origin, boolean allow, boolean retain);
}
