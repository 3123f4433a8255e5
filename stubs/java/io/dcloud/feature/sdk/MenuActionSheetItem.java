package io.dcloud.feature.sdk;

/**
 * Stand-in for the uni mini-program engine (not rebuilt): an item of the capsule menu, which it ignores.
 */
public class MenuActionSheetItem {

    public MenuActionSheetItem(String title, String id) {
    }
}
