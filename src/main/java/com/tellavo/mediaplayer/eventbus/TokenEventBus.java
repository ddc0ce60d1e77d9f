/*
 * Empty event class whose only information is its type.
 */
package com.tellavo.mediaplayer.eventbus;

public class TokenEventBus {
}
