/*
 * Checks that ApiResponseFactory.handleResponse turns each reply type into its object: types 0 and
 * 1 give a LoginMsg, 2 the text unchanged, 4 and 6 a WeChat token, and 5 a WeChat user profile.
 * Each WeChat type is fed both a success body and an errcode body, so isSuccess and the kept
 * fields are checked for both.
 */
package demo.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import demo.common.AppWXTokenByCode;
import demo.common.AppWXUserInfo;
import demo.common.LoginMsg;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ApiResponseFactoryTest {

    private static final String TOKEN = "{\"access_token\":\"AT\",\"expires_in\":7200,\"refresh_token\":\"RT\",\"openid\":\"O\",\"scope\":\"S\"}";

    @Test
    public void loginAndRegisterReplies() throws Exception {
        // Login (type 0) and register (type 1) read the same reply fields.
        for (int type : new int[] {0, 1}) {
            LoginMsg msg = (LoginMsg) ApiResponseFactory.handleResponse(type,
                    "{\"RetCode\":0,\"RetMsg\":\"ok\",\"OpenID\":\"U\",\"Token\":\"T\",\"UserType\":\"2\"}");
            assertTrue(msg.getResult());
            assertEquals("ok", msg.getMsg());
            assertEquals("U", msg.getUid());
            assertEquals("T", msg.getAccess_token());
            assertEquals("2", msg.getUserType());
        }
        // A nonzero RetCode sets result to false and leaves the absent id and token null.
        LoginMsg refused = (LoginMsg) ApiResponseFactory.handleResponse(0, "{\"RetCode\":5,\"RetMsg\":\"no\"}");
        assertFalse(refused.getResult());
        assertEquals("no", refused.getMsg());
        assertNull(refused.getUid());
        assertNull(refused.getAccess_token());

        // parseRegister fills a missing UserType with "0"; the reply above gave "2" explicitly.
        LoginMsg registered = (LoginMsg) JSONParse.parseRegister("{\"RetCode\":0,\"RetMsg\":\"ok\",\"OpenID\":\"U\",\"Token\":\"T\"}");
        assertEquals("U", registered.getUid());
        assertEquals("0", registered.getUserType());
    }

    @Test
    public void orderReplyIsItsText() {
        assertEquals("{\"RetCode\":0}", ApiResponseFactory.handleResponse(2, "{\"RetCode\":0}"));
    }

    @Test
    public void weChatTokenAndRefreshReplies() {
        AppWXTokenByCode token = (AppWXTokenByCode) ApiResponseFactory.handleResponse(4, TOKEN);
        assertTrue(token.isSuccess);
        assertEquals("AT", token.access_token);
        // Numbers in the reply come back as text: expires_in 7200 becomes "7200".
        assertEquals("7200", token.expires_in);
        assertEquals("RT", token.refresh_token);
        assertEquals("O", token.openid);
        assertEquals("S", token.scope);
        // A code exchange without unionid leaves the field null.
        assertNull(token.unionid);
        assertEquals("UN", ((AppWXTokenByCode) ApiResponseFactory.handleResponse(4,
                TOKEN.replace("}", ",\"unionid\":\"UN\"}"))).unionid);

        AppWXTokenByCode refreshed = (AppWXTokenByCode) ApiResponseFactory.handleResponse(6, TOKEN);
        assertTrue(refreshed.isSuccess);
        assertEquals("AT", refreshed.access_token);
        // A refresh reply (type 6) turns a missing unionid into an empty string, unlike type 4's
        // null.
        assertEquals("", refreshed.unionid);

        for (int type : new int[] {4, 6}) {
            AppWXTokenByCode refused = (AppWXTokenByCode) ApiResponseFactory.handleResponse(type,
                    "{\"errcode\":40029,\"errmsg\":\"invalid code\"}");
            assertFalse(refused.isSuccess);
            assertEquals("40029", refused.errcode);
            assertEquals("invalid code", refused.errmsg);
        }
    }

    @Test
    public void weChatUserInfoReplies() {
        String reply = "{\"openid\":\"O\",\"nickname\":\"N\",\"sex\":1,\"province\":\"P\",\"city\":\"C\",\"country\":\"CN\","
                + "\"headimgurl\":\"H\",\"privilege\":[\"A\",\"B\"],\"unionid\":\"UN\"}";
        AppWXUserInfo info = (AppWXUserInfo) ApiResponseFactory.handleResponse(5, reply);
        assertTrue(info.isSuccess);
        assertEquals("O", info.openid);
        assertEquals("N", info.nickname);
        // sex 1 maps to male, 2 to female and 0 to unknown.
        assertEquals("male", info.sex);
        assertEquals(Arrays.asList("A", "B"), info.privilege);
        assertEquals("UN", info.unionid);
        assertEquals("female", ((AppWXUserInfo) ApiResponseFactory.handleResponse(5, reply.replace("\"sex\":1", "\"sex\":2"))).sex);
        assertEquals("unknown", ((AppWXUserInfo) ApiResponseFactory.handleResponse(5, reply.replace("\"sex\":1", "\"sex\":0"))).sex);

        AppWXUserInfo refused = (AppWXUserInfo) ApiResponseFactory.handleResponse(5, "{\"errcode\":40003,\"errmsg\":\"invalid openid\"}");
        assertFalse(refused.isSuccess);
        assertEquals("40003", refused.errcode);
    }

    @Test
    public void replyThatIsNotJsonGivesNull() {
        // A body that is not JSON gives null rather than an exception.
        assertNull(ApiResponseFactory.handleResponse(4, "<html>"));
    }
}
