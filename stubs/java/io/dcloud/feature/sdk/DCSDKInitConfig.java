package io.dcloud.feature.sdk;

import java.util.List;

/**
 * Stand-in for the uni mini-program engine (not rebuilt): the settings of initialize, which it ignores.
 */
public class DCSDKInitConfig {

    public static class Builder {

        public Builder setCapsule(boolean capsule) {
            return this;
        }

        public Builder setMenuDefFontSize(String size) {
            return this;
        }

        public Builder setMenuDefFontColor(String color) {
            return this;
        }

        public Builder setMenuDefFontWeight(String weight) {
            return this;
        }

        public Builder setMenuActionSheetItems(List<MenuActionSheetItem> items) {
            return this;
        }

        public DCSDKInitConfig build() {
            return new DCSDKInitConfig();
        }
    }
}
