package obroro.api;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.adscendmedia.sdk.rest.model.Profile;
import com.adscendmedia.sdk.rest.model.Survey;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.net.ssl.HttpsURLConnection;

import listener.ResponseListener;
import unnamed.SdkUtils;

/**
 * Entry point for survey and profile calls. Each request runs on its own new thread, and results
 * are delivered through a Handler on the main looper, so callbacks always run on the UI thread.
 */
public class ObroroApi extends SdkBase {

    /**
     * Read by setUserAgent to choose which User-Agent variant every request sends.
     */
    public static boolean unityMode;

    public String logTag2 = SdkUtils.makeLogTag(ObroroApi.class.getSimpleName());

    public static ObroroApi instance;

    /**
     * Static identity shared by all requests. userId is read directly when request paths are
     * built, so it must be set before getSurveys or CreateProfileTask runs.
     */
    public static String userId;
    public static String profileId;
    public static String deviceId;
    public static String publisherKey;
    public static String appKey;
    public static Profile profile;

    /**
     * The host, with an optional ":port", that every request is sent to.
     */
    public static String apiHost = "adscendmedia.com";

    /**
     * Created lazily on first call, with no locking.
     */
    public static ObroroApi getInstance() {
        if (instance == null) {
            instance = new ObroroApi();
        }
        return instance;
    }

    /**
     * Never returns null. The same shared Profile is what CreateProfileTask serialises and posts.
     */
    public static Profile getProfile() {
        if (profile == null) {
            profile = new Profile();
        }
        return profile;
    }

    /**
     * The handler is bound to the main looper so the callback runs on the UI thread whatever
     * thread calls this.
     */
    public void requestProfile(final Context context, final String publisherId, final String providersStatus, final ResponseListener callback) {
        Handler handler = new Handler(Looper.getMainLooper());
        new Thread(new ProfileTask(this, publisherId, providersStatus, context, handler, callback)).start();
    }

    public void createUserProfile(final Context context, final String publisherId, final String profileId, final ResponseListener callback) {
        Handler handler = new Handler(Looper.getMainLooper());
        new Thread(new CreateProfileTask(this, publisherId, profileId, context, handler, callback)).start();
    }

    public void getCompletedOffers(final Context context, final String publisherId, final String profileId, final String userId, final ResponseListener callback) {
        Handler handler = new Handler(Looper.getMainLooper());
        new Thread(new FetchTransactionsTask(this, publisherId, profileId, userId, context, handler, callback)).start();
    }

    /**
     * Inside the runnable, the profileId and deviceId parameters shadow the static fields of the
     * same name; only userId comes from the static field. A null params throws inside the try and
     * is reported as onFailure(0, "").
     */
    public void getSurveys(final Context context, final String publisherId,
                           final String profileId, final String deviceId, final Hashtable<String, String> params, final ResponseListener callback) {
        Handler handler = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            public void run() {
                try {
                    // appendPath encodes each segment, so an id containing "/" stays one segment:
                    // "a/b" becomes "a%2Fb".
                    Uri.Builder uriBuilder = new Uri.Builder();
                    uriBuilder.scheme("https").encodedAuthority(ObroroApi.apiHost)
                            .appendPath("v1")
                            .appendPath("publisher")
                            .appendPath(publisherId)
                            .appendPath("user-profile")
                            .appendPath(userId)
                            .appendPath(profileId)
                            .appendPath(deviceId)
                            .appendPath("surveys.json");

                    // Query parameters follow Hashtable iteration order, which is unspecified.
                    for (String key : params.keySet()) {
                        uriBuilder.appendQueryParameter(key, params.get(key));
                    }
                    String urlString = uriBuilder.build().toString();
                    Log.d(logTag2, "getSurveys " + urlString);


                    URL url = new URL(urlString);

                    Log.d("getSurveys_create","getSurveys " + urlString);

                    HttpsURLConnection conn = (HttpsURLConnection) url.openConnection();

                    final Logger logger = Logger.getLogger(conn.getClass().toString());
                    logger.setLevel(Level.ALL);

                    setUserAgent(context, conn);
                    // No method is set, so this is a GET. getResponseCode sends the request and
                    // blocks until the status line arrives.
                    final int responseCode = conn.getResponseCode();

                    final String responseMessage = conn.getResponseMessage();

                    Log.d("Response_message","getSurveys response code: " + responseMessage);
                    Log.d(logTag2, "getSurveys response code: " + responseCode);

                    // If "surveys" is absent, getAsJsonArray returns null and size() throws. Like
                    // any parse error, that ends in onFailure(0, "") rather than an empty list.
                    if (responseCode == 200) {
                        InputStream is = conn.getInputStream();
                        String response_string = SdkUtils.readStream(is);
                        Log.d(logTag2, response_string);
                        JsonParser parser = new JsonParser();
                        Gson gson = new Gson();
                        JsonElement element = parser.parse(response_string);
                        JsonObject root = element.getAsJsonObject();
                        JsonArray surveys_array = root.getAsJsonArray("surveys");
                        Log.d(logTag2, surveys_array.size() + " Surveys Received with Status Code: " + responseCode);
                        Log.d("Response_string", surveys_array.size() + " Surveys Received with Status Code: " + response_string);
                        final List<Survey> surveys = new ArrayList<Survey>();
                        for (JsonElement survey_element : surveys_array) {
                            Survey survey = gson.fromJson(survey_element, Survey.class);
                            surveys.add(survey);
                        }
                        handler.post(new Runnable() {
                            public void run() {
                                if (callback != null) {
                                    callback.onSuccess(responseCode, surveys);
                                }
                            }
                        });
                    } else if (responseCode == 204) {
                        // 204 is reported as success with an empty list.
                        handler.post(new Runnable() {
                            public void run() {
                                if (callback != null) {
                                    callback.onSuccess(responseCode, new ArrayList<Survey>());
                                }
                            }
                        });
                    } else if (responseCode == 404) {
                        // 404 is also treated as "no surveys", not as an error.
                        handler.post(new Runnable() {
                            public void run() {
                                if (callback != null) {
                                    callback.onSuccess(responseCode, new ArrayList<Survey>());
                                }
                            }
                        });
                    } else {
                        // Any other status, 3xx included, is a failure carrying the real HTTP
                        // code.
                        Log.d(logTag2, "Failure in Connecting to Server");
                        handler.post(new Runnable() {
                            public void run() {
                                if (callback != null) {
                                    callback.onFailure(responseCode, "Failure in Connecting to Server");
                                }
                            }
                        });
                    }
                } catch (Exception e) {
                    // Code 0 marks the cases with no usable HTTP result: I/O errors, bad URLs and
                    // malformed JSON.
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
        }).start();
    }
}
