package com.solrotix.web;

/**
 * Header of a JSON message a page sends to its browser; handed to
 * {@link WebViewHelper#JSONMessage}. It carries nothing the app reads.
 */
public class JavascriptMethod {
}
