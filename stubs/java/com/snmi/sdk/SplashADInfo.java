package com.snmi.sdk;

/**
 * Stand-in for the maker's ad SDK (an ad service, not rebuilt): a splash ad.
 */
public class SplashADInfo {
    public String picLocalPath;
    public String action;
}
