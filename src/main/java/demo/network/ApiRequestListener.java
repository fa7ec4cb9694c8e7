/*
 * Request outcome callback: the body text on success, a numeric code on failure.
 */
package demo.network;

public interface ApiRequestListener {
	void onSuccess(String result);
	void onError(int errorCode);
}
