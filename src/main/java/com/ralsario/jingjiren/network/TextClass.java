/*
 * Declares an empty class with no fields or methods.
 */
package com.ralsario.jingjiren.network;

public class TextClass {
}
