// Stand-in for the RongCloud IM SDK's message content base class (no registry serves it).
package io.rong.imlib.model;

public abstract class MessageContent {
}
