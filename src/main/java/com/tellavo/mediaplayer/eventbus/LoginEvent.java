package com.tellavo.mediaplayer.eventbus;

/**
 * Posted after a login; the event type alone is the signal.
 */
public class LoginEvent {
}
