// Stands in for Hyphenate's EMTextMessageBody (com.hyphenate.chat): prints as txt:"<text>".
package com.hyphenate.chat;

public class EMTextMessageBody extends EMMessageBody {
    private final String message;

    public EMTextMessageBody(String message) {
        this.message = message;
    }

    @Override
    public String toString() {
        return "txt:\"" + message + "\"";
    }
}
