/*
 * Declares a class with no fields or methods.
 */
package com.tornevik.portal.richmedia.share;

public class ShareTest {
}
