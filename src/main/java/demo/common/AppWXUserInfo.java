/*
 * Holds a parsed WeChat user profile, or on refusal its errcode and errmsg, with isSuccess telling
 * which; sex holds text, not the number sent.
 */
package demo.common;

import java.util.ArrayList;

public class AppWXUserInfo {
    public String openid;
    public String nickname;
    public String sex;
    public String province;
    public String city;
    public String country;
    public String headimgurl;
    public ArrayList<String> privilege;
    public String unionid;

    public String errcode;
    public String errmsg;
    public Boolean isSuccess;
}
