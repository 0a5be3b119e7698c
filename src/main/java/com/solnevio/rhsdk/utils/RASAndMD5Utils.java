/*
 * Declares a public class with no fields or methods.
 */
package com.solnevio.rhsdk.utils;

public class RASAndMD5Utils {
}
