/*
 * Mutable holder pairing credit text with two image references.
 */
package org.valsanor.lib.beans;

public final class CheckinCredits {
    public String credit_text;
    public BeanImage image_56, image_90;
}
