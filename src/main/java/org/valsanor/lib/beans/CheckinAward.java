/*
 * Mutable award holder; ResponseParser.checkin_awards returns lists of these.
 */
package org.valsanor.lib.beans;

public class CheckinAward {
    public String id;
    public String name;
    public String criteria;
    public String image_130;
    public BeanImage image_90;
    public Boolean earned;
}
