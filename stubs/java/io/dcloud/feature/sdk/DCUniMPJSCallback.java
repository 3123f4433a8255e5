package io.dcloud.feature.sdk;

/**
 * Stand-in for the uni mini-program engine (not rebuilt): hands the app's answer back to the mini-program.
 */
public interface DCUniMPJSCallback {
    void invoke(Object data);
}
