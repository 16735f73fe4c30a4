// Stand-in for Umeng's IUmengRegisterCallback (push service, not rebuilt): told the registration id once PushAgent.enable has registered the device.
package com.umeng.message;

public interface IUmengRegisterCallback {
	void onRegistered(String registrationId);
}
