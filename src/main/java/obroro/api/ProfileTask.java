package obroro.api;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.util.Log;

import com.adscendmedia.sdk.rest.model.Profile;
import com.google.gson.Gson;

import java.net.URL;

import javax.net.ssl.HttpsURLConnection;

import listener.ResponseListener;
import unnamed.SdkUtils;

/**
 * Fetches the user's profile with a GET and keeps it as ObroroApi.profile.
 */
public class ProfileTask implements Runnable {

    public final ObroroApi api;
    public final String publisherId;
    public final String providersStatus;
    public final Context context;
    public final Handler handler;
    public final ResponseListener callback;

    public ProfileTask(ObroroApi api, String publisherId, String providersStatus, Context context, Handler handler, ResponseListener callback) {
        this.api = api;
        this.publisherId = publisherId;
        this.providersStatus = providersStatus;
        this.context = context;
        this.handler = handler;
        this.callback = callback;
    }

    @Override
    public void run() {
        try {
            Uri.Builder uriBuilder = new Uri.Builder();
            uriBuilder.scheme("https").encodedAuthority(ObroroApi.apiHost)
                    .appendPath("v1")
                    .appendPath("publisher")
                    .appendPath(publisherId)
                    .appendPath("user-profile")
                    .appendPath(ObroroApi.userId + ".json")
                    .appendQueryParameter("providers_status", providersStatus);

            String urlString = uriBuilder.build().toString();
            Log.d(api.logTag2, "requestProfile " + urlString);
            HttpsURLConnection conn = (HttpsURLConnection) new URL(urlString).openConnection();
            api.setUserAgent(context, conn);
            int responseCode = conn.getResponseCode();
            Log.d(api.logTag2, "requestProfile response code: " + responseCode);
            if (responseCode == 200) {
                String response_string = SdkUtils.readStream(conn.getInputStream());
                Log.d(api.logTag2, response_string);
                final Profile profile = new Gson().fromJson(response_string, Profile.class);
                ObroroApi.profile = profile;
                handler.post(new Runnable() {
                    public void run() {
                        if (callback != null) {
                            callback.onSuccess(responseCode, profile);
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
