/*
 * Stand-in for com.just.agentweb.WebChromeClient of the AgentWeb web-view SDK, which no registry
 * serves: the WebChromeClient that callers subclass and hand to AgentWeb.
 */
package com.just.agentweb;

public class WebChromeClient extends android.webkit.WebChromeClient {
}
