// Stands in for Instabug (com.instabug.library): invoking the bug-report UI does nothing visible.
package com.instabug.library;

import com.instabug.library.invocation.InstabugInvocationMode;

public final class Instabug {
    public static void invoke(InstabugInvocationMode mode) {
    }
}
