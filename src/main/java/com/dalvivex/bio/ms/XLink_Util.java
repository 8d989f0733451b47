/*
 * Declares a public class in this package with no members.
 */
package com.dalvivex.bio.ms;

public class XLink_Util
{
}
