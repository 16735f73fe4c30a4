// Stand-in for Easemob's MessageBody (cloud chat service, not served): the content of a message.
package com.easemob.chat;

public abstract class MessageBody {
}
