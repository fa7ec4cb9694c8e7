/*
 * Checks how ApiRequestFactory builds signed request URLs and how SecurityUtils hashes text.
 * MD5_ABC is the well-known MD5 of "abc", so each expected Sign shows which values were joined and
 * in what order.
 */
package demo.network;

import static org.junit.Assert.assertEquals;

import android.util.Pair;

import demo.common.SecurityUtils;

import java.util.ArrayList;
import java.util.HashMap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ApiRequestFactoryTest {

    private static final String MD5_ABC = "900150983cd24fb0d6963f7d28e17f72";

    private static HashMap<String, Object> params(String... keyValues) {
        HashMap<String, Object> map = new HashMap<>();
        for (int i = 0; i < keyValues.length; i += 2) {
            map.put(keyValues[i], keyValues[i + 1]);
        }
        return map;
    }

    @Test
    public void getUrlSortsKeysAndSignsAllButTimeZ() {
        // Keys come out sorted by name. timeZ appears in the query, but its 8 is left out of the
        // signed text, which is a+b+c.
        assertEquals("http://h/p?k1=a&k2=b&k3=c&timeZ=8&Sign=" + MD5_ABC,
                ApiRequestFactory.getRequestUrl("http://h/p", 3, params("k3", "c", "timeZ", "8", "k1", "a", "k2", "b"), ""));
    }

    @Test
    public void postTypeGivesSignAloneAndUnknownTypeNothing() {
        // Type 1 gives only the sign, without the URL; type 7 gives an empty string.
        assertEquals(MD5_ABC, ApiRequestFactory.getRequestUrl("http://h/p", 1, params("k2", "b", "k1", "a", "k3", "c"), ""));
        assertEquals("", ApiRequestFactory.getRequestUrl("http://h/p", 7, params("k1", "a"), ""));
    }

    @Test
    public void newRequestSignsListInOrderAndHidesAppKey() {
        ArrayList<Pair<String, String>> signed = new ArrayList<>();
        signed.add(new Pair<>("z", "a"));
        signed.add(new Pair<>("AppKey", "b"));
        signed.add(new Pair<>("c", "c"));
        HashMap<String, String> plain = new HashMap<>();
        plain.put("p", "x y");
        // The list is signed in its own order, z, AppKey, c, giving "abc" again. AppKey is signed
        // but kept out of the URL, and the plain map is URL-encoded with the space as +.
        assertEquals("http://h/p?p=x+y&z=a&c=c&Sign=" + MD5_ABC, ApiRequestFactory.getRequest_new("http://h/p", 2, signed, plain));
        assertEquals(MD5_ABC, ApiRequestFactory.getRequest_new("http://h/p", 1, signed, null));
    }

    @Test
    public void md5IsOfUtf8Bytes() {
        // The hash is of the text's UTF-8 bytes, whatever the platform's default encoding.
        assertEquals("a7bac2239fcdcb3a067903d8077c4a07", SecurityUtils.getMD5Str("中文"));
    }
}
