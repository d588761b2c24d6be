// Stands in for Hyphenate's EMMessageBody (com.hyphenate.chat): the base of the text and command bodies.
package com.hyphenate.chat;

public abstract class EMMessageBody {
}
