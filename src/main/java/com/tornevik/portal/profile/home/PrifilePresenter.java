/*
 * Declares a class with no fields or methods.
 */
package com.tornevik.portal.profile.home;

public class PrifilePresenter {
}
