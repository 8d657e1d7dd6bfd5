package com.portal.app.comp;

/**
 * This interface defines the requirements for
 * an authentication module that can be inserted
 * into the application
 */

public interface AuthModule {
	/**
	 * Result codes returned by authenticate; callers compare the result against these three
	 * values.
	 */
	int REDISPLAY_CODE = 0;
	int FAILURE_CODE = 1;
	int SUCCESS_CODE = 2;
	
	final String MODULE_PROPERTY = "portal.authentication.module";

	int authenticate(String aParams, String aAuthCode, String aProgram);

	void postInfranetAuthenticate();

}
