/*
 * Sends form posts to the chat service through one shared asynchronous client, which serves every
 * call.
 */
package drarator.custodash.network;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import drarator.custodash.AppMain;
import drarator.custodash.R;

/**
 * Form posts to the chat service outside Retrofit.
 */
public class NetworkClient {

    private static final AsyncHttpClient sClient = new AsyncHttpClient();

    public static void post(String path, RequestParams params, AsyncHttpResponseHandler handler) {
        // A slash is put between the endpoint and the path, so a path that starts with "/" gives a
        // double slash.
        sClient.post(AppMain.getContext().getString(R.string.fl_endpoint) + "/" + path, params, handler);
    }
}
