/*
 * Holds the privacy agreement link nested under a data object, filled by matching JSON field
 * names.
 */
package projectdemo.smsf.com.projecttemplate.bean;

/**
 * 隐私协议地址接口的返回
 */
public class AppPrivacyBean {
    private Data data;

    public Data getData() {
        return data;
    }

    public static class Data {
        private String appPrivacyUrl;

        public String getAppPrivacyUrl() {
            return appPrivacyUrl;
        }
    }
}
