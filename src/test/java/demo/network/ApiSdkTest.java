/*
 * Runs ApiSdk's pay-method request against ApiServer and checks that a cancelled request stays
 * silent. The listener records each callback in heard, and the tests read that list after joining
 * the task's thread.
 */
package demo.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import demo.server.ApiServer;

import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ApiSdkTest {

    private final List<String> heard = new ArrayList<>();

    private final ApiRequestListener listener = new ApiRequestListener() {
        @Override
        public void onSuccess(String result) {
            heard.add(result);
        }

        @Override
        public void onError(int errorCode) {
            heard.add("error " + errorCode);
        }
    };

    @Test
    public void payMethodsComeFromTheBackEnd() throws Exception {
        ApiServer server = new ApiServer();
        server.serveWebApi();
        try {
            // heard is read right after join, so the test expects the callback on the task's own
            // thread.
            ApiSdk.getInstance().startGetOrder2(6f, "gems", "CNY", 1, listener).join();
            JSONObject reply = new JSONObject(heard.get(0));
            assertEquals(0, reply.getInt("RetCode"));
            assertTrue(reply.getJSONArray("PayMethods").length() > 0);

            // A Sign of 0 fails ApiServer's MD5 check, which answers RetCode 1.
            String refused = HttpUtils.httpGet(server.url("Pay/AllPayMethods?PayMethod=1&Sign=0"));
            assertEquals(1, new JSONObject(refused).getInt("RetCode"));
        } finally {
            server.stop();
        }
    }

    @Test
    public void cancelledRequestNeverCallsBack() throws Exception {
        ApiAsyncTask task;
        try (ServerSocket backEnd = new ServerSocket(0)) {
            backEnd.setSoTimeout(5000);
            // Points the pay URL at a bare socket that accepts but never answers, so the request
            // is still in flight when cancelled.
            WebApi.API_URLS[3] = "http://127.0.0.1:" + backEnd.getLocalPort() + "/Pay/AllPayMethods";
            task = ApiSdk.getInstance().startGetOrder2(6f, "gems", "CNY", 1, listener);
            Socket asked = backEnd.accept();
            // Cancels while the request waits; closing the socket then ends the read, and neither
            // a reply nor an error may reach the listener.
            task.cancle(true);
            asked.close();
        }
        task.join();
        assertEquals(new ArrayList<String>(), heard);
    }
}
