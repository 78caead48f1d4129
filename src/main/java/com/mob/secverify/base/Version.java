/*
 * Derives VERSION_CODE from the version string at class load, then registers it with Tracker and
 * runs ApiConfig.init.
 */
package com.mob.secverify.base;

import com.mob.secverify.net.ApiConfig;
import com.mob.secverify.track.Tracker;

public class Version {
	public static final int VERSION_CODE;
	static {
		String versionName = "3.5.8";
		String[] nums = versionName.split("\\.");
		// Each dotted part takes two decimal digits of the code
		int code = 0;
		for (String n : nums) {
			int num = 0;
			try {
				num = Integer.parseInt(n);
			} catch (Throwable t) {}
			// "3.5.8" builds 3, then 305, then 30508; a part that fails to parse adds 0.
			code = num + code * 100;
		}
		VERSION_CODE = code;
		Tracker.register("SECVERIFY", VERSION_CODE);
		ApiConfig.init();
	}
}
