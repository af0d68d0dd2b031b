// Stand-in for the Hyphenate (Easemob) SDK's EMMessageBody: the content of a message.
package com.hyphenate.chat;

public abstract class EMMessageBody {
}
