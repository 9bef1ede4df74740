package com.tencent.tbs.reader.service;

import android.content.Intent;

/** Stand-in for the browser core's broadcast service: it hands system broadcasts to observers. */
public interface ITbsBroadcast {

	void addBroadcastObserver(BroadcastObserver observer);

	void removeBroadcastObserver(BroadcastObserver observer);

	interface BroadcastObserver {

		void onBroadcastReceived(Intent intent);
	}
}
