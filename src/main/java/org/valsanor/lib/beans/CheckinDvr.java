/*
 * Mutable holder pairing a DVR episode with a long timestamp.
 */
package org.valsanor.lib.beans;

@SuppressWarnings("javadoc")
public final class CheckinDvr {
    public ShowEpisodeDvr episode;
    public long timestamp;
}
