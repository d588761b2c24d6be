/*
 * Declares a data class with no fields or methods.
 */
package com.tornevik.portal.data;

public class AdverBean {
}
