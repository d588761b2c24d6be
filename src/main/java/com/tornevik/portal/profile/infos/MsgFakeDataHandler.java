/*
 * Declares an empty public class with no fields or methods.
 */
package com.tornevik.portal.profile.infos;

public class MsgFakeDataHandler {

}
