// Stands in for Hyphenate's EMCmdMessageBody (com.hyphenate.chat): prints as cmd:"<action>".
package com.hyphenate.chat;

public class EMCmdMessageBody extends EMMessageBody {
    private final String action;

    public EMCmdMessageBody(String action) {
        this.action = action;
    }

    @Override
    public String toString() {
        return "cmd:\"" + action + "\"";
    }
}
