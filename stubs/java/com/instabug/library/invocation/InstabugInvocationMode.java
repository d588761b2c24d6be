// Stands in for Instabug's InstabugInvocationMode (com.instabug.library.invocation).
package com.instabug.library.invocation;

public enum InstabugInvocationMode {
    NEW_FEEDBACK
}
