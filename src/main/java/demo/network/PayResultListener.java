/*
 * Callback contract that receives the outcome of a payment as one string.
 */
package demo.network;

public interface PayResultListener {

	void onResult(String str);
}
