/*
 * Stand-in for the listener type of Huawei's install-referrer library, which no registry here
 * serves. Branch's Huawei referrer class implements it, so the class must exist for Branch to
 * load; the library's client stays absent, so Branch finds no Huawei store, as on any device
 * without one.
 */
package com.huawei.hms.ads.installreferrer.api;

public interface InstallReferrerStateListener {
	void onInstallReferrerSetupFinished(int responseCode);

	void onInstallReferrerServiceDisconnected();
}
