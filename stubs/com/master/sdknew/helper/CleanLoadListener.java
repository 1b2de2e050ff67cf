// Stand-in for the ad SDK com.master.sdknew, which no registry serves: it shows no ad.
package com.master.sdknew.helper;

public interface CleanLoadListener {
	void onFinishedListener();

	void onFinishedExcuteListener();

	void onErrorListener();
}
