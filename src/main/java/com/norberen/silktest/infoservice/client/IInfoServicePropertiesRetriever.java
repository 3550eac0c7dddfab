package com.norberen.silktest.infoservice.client;

/**
 * Utility for retrieval of infoservice properties.
 *
 */
public interface IInfoServicePropertiesRetriever {

	/**
	 * Returns the infoservice port
	 *
	 * @return infoservice port
	 */
	int getInfoServicePort();

	/**
	 * Returns the standard infoservice port
	 *
	 * @return standard infoservice port
	 */
	int getInfoServiceStandardPort();

}
