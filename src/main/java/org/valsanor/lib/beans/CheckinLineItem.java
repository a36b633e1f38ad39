/*
 * Mutable holder for one scored criterion and its points.
 */
package org.valsanor.lib.beans;

public final class CheckinLineItem {
    public String criteria;
    public Integer points;
}
