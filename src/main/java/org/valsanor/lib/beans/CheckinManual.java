/*
 * Mutable holder for a listing, its last comment, and a timestamp.
 */
package org.valsanor.lib.beans;

@SuppressWarnings("javadoc")
public final class CheckinManual {
    public ShowListing listing;
    public ShowComment lastComment;
    public long timestamp;
}
