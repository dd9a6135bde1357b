/*
 * Builds a fixed failure JSON reply carrying a network-timeout message.
 */
package com.quariro.myplan.task.util;

public class TimeoutResponse {

	public static String timeoutJson() {
		
		return "{\"success\":false,\"code\":\"\",\"msg\":\"网络超时，请检查手机网络或稍后再试\",\"resultObject\":{ }}\n";
	}
}
