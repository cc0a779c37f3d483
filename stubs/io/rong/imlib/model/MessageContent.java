package io.rong.imlib.model;

/**
 * Stand-in for the cloud IM SDK: the body of a message (text, notices, ...).
 * Each kind of message is a subclass; a registered message template renders its kind.
 */
public abstract class MessageContent {
}
