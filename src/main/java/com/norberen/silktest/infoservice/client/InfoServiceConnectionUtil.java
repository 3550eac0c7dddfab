/*
 * Reports whether an in-process info service is needed. That is true when either edition check
 * holds or an infoServicePort argument was given.
 */
package com.norberen.silktest.infoservice.client;

import com.borland.util.EditionUtil;

public class InfoServiceConnectionUtil {

	private InfoServiceConnectionUtil() {

	}
	
	public static boolean needsInProcessInfoService() {
		return(EditionUtil.isSilkWebDriver() || EditionUtil.isNanoAgent() || 
				InfoServicePortCommandLineArgument.getPort().isPresent());
	}
}
