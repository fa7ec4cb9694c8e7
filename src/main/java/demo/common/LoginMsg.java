/*
 * Plain holder for a login or register reply, filled by the response parser.
 * ApiResponseFactoryTest shows that result is true only for RetCode 0, and that the id and token
 * stay null when a refused reply lacks them.
 */
package demo.common;

public class LoginMsg {
    private boolean result;
    private String msg;
    private String uid;
    private String access_token;
    private String userType;

    public boolean getResult() {
        return result;
    }

    public void setResult(boolean result) {
        this.result = result;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getAccess_token() {
        return access_token;
    }

    public void setAccess_token(String access_token) {
        this.access_token = access_token;
    }

    public String getUserType() {
        return userType;
    }

    public void setUserType(String userType) {
        this.userType = userType;
    }
}
