/*
 * Keeps token and membership expiry as unparsed text under detail; AppUtils parses them with its
 * date pattern.
 */
package projectdemo.smsf.com.projecttemplate.bean;

/**
 * 用户信息接口的返回，时间格式 yyyy-MM-dd HH:mm:ss
 */
public class UserInfoBean {
    private Detail detail;

    public Detail getDetail() {
        return detail;
    }

    public static class Detail {
        private String tokenExpired;
        /**
         * The capitalised name has to match the JSON key VIPExpired exactly for the converter to
         * fill it.
         */
        private String VIPExpired;

        public String getTokenExpired() {
            return tokenExpired;
        }

        public String getVIPExpired() {
            return VIPExpired;
        }
    }
}
