package org.valsanor.lib.beans;

/**
 * @description     {@link ShowLineup} represents a Television broadcast provider.
 */

public final class ShowLineup {
	/** Name given to the provider */
	public String title_provider;
	/** Name of the Provider's systems */
	public String title_system;
	/** Id for the Provider */
	public String id;
}
