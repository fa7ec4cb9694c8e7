/*
 * Plain holder for a token-by-code reply: tokens, expiry, openid, scope and unionid, or an error
 * code and message.
 */
package demo.common;

public class AppWXTokenByCode {
    public String access_token;
    public String expires_in;
    public String refresh_token;
    public String openid;
    public String scope;
    public String unionid;

    public String errcode;
    public String errmsg;
    public Boolean isSuccess;
}
