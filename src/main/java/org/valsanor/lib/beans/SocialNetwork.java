/*
 * Holds one social network account's id, name and type text.
 */
package org.valsanor.lib.beans;

public class SocialNetwork {
	public Long id;
	public String name;
	public String type;
}
