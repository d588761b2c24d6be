/*
 * An Application subclass that adds nothing to the platform's Application.
 */
package com.daldenix.base;

import android.app.Application;

public class ApplicationBase extends Application {
}
