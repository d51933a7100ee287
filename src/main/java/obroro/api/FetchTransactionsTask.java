package obroro.api;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.util.Log;

import com.adscendmedia.sdk.rest.model.Transaction;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import javax.net.ssl.HttpsURLConnection;

import listener.ResponseListener;
import unnamed.SdkUtils;

/**
 * Fetches a user's transactions with a GET. Unlike getSurveys, userId is a per-task field here and
 * does not come from the static in ObroroApi.
 */
public class FetchTransactionsTask implements Runnable {

    public final ObroroApi api;
    public final String publisherId;
    public final String profileId;
    public final String userId;
    public final Context context;
    public final Handler handler;
    public final ResponseListener callback;

    public FetchTransactionsTask(ObroroApi api, String publisherId, String profileId, String userId, Context context, Handler handler, ResponseListener callback) {
        this.api = api;
        this.publisherId = publisherId;
        this.profileId = profileId;
        this.userId = userId;
        this.context = context;
        this.handler = handler;
        this.callback = callback;
    }

    @Override
    public void run() {
        // Declared before the try and assigned only in the 200 branch, so the posted runnable can
        // capture it.
        final List<Transaction> transactions;
        try {


            Uri.Builder  uriBuilder = new Uri.Builder();

            // Builds
            // ".../adwall/api/publisher/{publisherId}/profile/{profileId}/user/{userId}/transactions.json?notification=1",
            // with each id encoded as one segment.
            uriBuilder.scheme("https").encodedAuthority(ObroroApi.apiHost)
                    .appendPath("adwall")
                    .appendPath("api")
                    .appendPath("publisher")
                    .appendPath(publisherId)
                    .appendPath("profile")
                    .appendPath(profileId)
                    .appendPath("user")
                    .appendPath(userId)
                    .appendPath("transactions.json")
                    .appendQueryParameter("notification", "1");

            String urlString = uriBuilder.build().toString();

            Log.d(api.logTag2, "getCompletedOffers " +urlString);
            HttpsURLConnection conn = (HttpsURLConnection) new URL(urlString).openConnection();
            api.setUserAgent(context, conn);
            // Sends the request and blocks until the status arrives.
            int responseCode = conn.getResponseCode();
            Log.d(api.logTag2, "getCompletedOffers response code: " + responseCode);
            // 204 means no transactions and yields an empty list. Unlike getSurveys, 404 is a
            // failure here.
            if (responseCode == 204) {
                handler.post(new Runnable() {
                    public void run() {
                        if (callback != null) {
                            callback.onSuccess(responseCode, new ArrayList<Transaction>());
                        }
                    }
                });
            } else if (responseCode == 200) {
                InputStream is = conn.getInputStream();
                String response_string = SdkUtils.readStream(is);
                Log.d(api.logTag2, response_string);
                JsonParser parser = new JsonParser();
                Gson gson = new Gson();
                JsonElement element = parser.parse(response_string);
                JsonObject root = element.getAsJsonObject();
                // A missing "transactions" key makes get() return null, so getAsJsonArray throws.
                // The outer catch then reports onFailure(0, "").
                JsonArray offers_array = root.get("transactions").getAsJsonArray();
                Log.d(api.logTag2, offers_array.size() + " Offers Received with Status Code: " + responseCode);
                transactions = new ArrayList<Transaction>();
                for (JsonElement transaction_element : offers_array) {
                    Transaction transaction = gson.fromJson(transaction_element, Transaction.class);
                    transactions.add(transaction);
                }
                handler.post(new Runnable() {
                    public void run() {
                        if (callback != null) {
                            callback.onSuccess(responseCode, transactions);
                        }
                    }
                });
            } else {
                Log.d(api.logTag2, "Failure in Connecting to Server");
                handler.post(new Runnable() {
                    public void run() {
                        if (callback != null) {
                            callback.onFailure(responseCode, "Failure in Connecting to Server");
                        }
                    }
                });
            }
        } catch (Exception e) {
            // Code 0 means no usable HTTP result: I/O errors or unparseable JSON.
            e.printStackTrace();
            handler.post(new Runnable() {
                public void run() {
                    if (callback != null) {
                        callback.onFailure(0, "");
                    }
                }
            });
        }
    }
}
