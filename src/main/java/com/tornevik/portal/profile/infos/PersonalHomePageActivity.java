/*
 * Declares an empty class with no fields or methods.
 */
package com.tornevik.portal.profile.infos;

public class PersonalHomePageActivity {
}
