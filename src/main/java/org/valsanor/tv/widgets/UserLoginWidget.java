/*
 * Declares an empty, final widget type with no members or behavior.
 */
package org.valsanor.tv.widgets;

public final class UserLoginWidget
{
}
