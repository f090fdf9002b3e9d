/*
 * Declares an empty helper class with no members.
 */
package com.ralsario.jingjiren.mainfragmentViews;

public class MainFragmentHelper {
}
