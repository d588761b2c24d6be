/*
 * Declares a single callback that hands a string index to its implementer.
 */
package com.quanoza.home;

public interface IListener {

    void notifyAllActivity(String index);
}
