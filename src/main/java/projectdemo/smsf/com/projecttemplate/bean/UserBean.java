/*
 * The nested User holds only the token; SharedPUtils reads it back from stored JSON.
 */
package projectdemo.smsf.com.projecttemplate.bean;

/**
 * 登录用户
 */
public class UserBean {

    public static class User {
        private String token;

        public String getToken() {
            return token;
        }
    }
}
