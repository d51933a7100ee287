package obroro.api;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.util.Log;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.InputStreamReader;
import java.net.URL;

import javax.net.ssl.HttpsURLConnection;

import org.json.JSONObject;

import listener.ResponseListener;

/**
 * Posts the shared Profile as JSON to create it on the server. It performs network I/O, so it must
 * run off the main thread; every outcome is posted to handler. The last path segment is appKey +
 * ".json", so "k1" gives ".../k1.json", and a null appKey gives "null.json".
 */
public class CreateProfileTask implements Runnable {

    public final ObroroApi api;
    public final String publisherId;
    public final String profileId;
    public final Context context;
    public final Handler handler;
    public final ResponseListener callback;

    public CreateProfileTask(ObroroApi api, String publisherId, String profileId, Context context, Handler handler, ResponseListener callback) {
        this.api = api;
        this.publisherId = publisherId;
        this.profileId = profileId;
        this.context = context;
        this.handler = handler;
        this.callback = callback;
    }

    @Override
    public void run() {

        try {


            Uri.Builder  uriBuilder = new Uri.Builder();

            uriBuilder.scheme("https").encodedAuthority(ObroroApi.apiHost)
                    .appendPath("v1")
                    .appendPath("publisher")
                    .appendPath(publisherId)
                    .appendPath("user-profile")
                    .appendPath(ObroroApi.userId)
                    .appendPath(profileId)
                    .appendPath(ObroroApi.appKey + ".json");

            String urlString = uriBuilder.build().toString();
            Log.d("getSurveys_create","getSurveys " +urlString);

            Log.d(api.logTag2, "createUserProfile " +urlString);

            HttpsURLConnection conn = (HttpsURLConnection) new URL(urlString).openConnection();
            api.setUserAgent(context, conn);
            // Method, headers and doOutput must all be set before connect(); changing them
            // afterwards throws IllegalStateException.
            conn.setDoInput(true);
            conn.setDoOutput(true);
            conn.setRequestMethod("POST");
            conn.setRequestProperty("Content-Type", "application/json");
            conn.setUseCaches(false);
            conn.connect();

            // The body is built and written after connect(). Its bytes are UTF-8, matching the
            // JSON content type.
            JSONObject jsonObject = ObroroApi.getProfile().getProfileJSON(context);
            DataOutputStream os = new DataOutputStream(conn.getOutputStream());
            os.write(jsonObject.toString().getBytes("UTF-8"));
            os.flush();
            os.close();

            // Reading the status only after the output stream is closed means the full body has
            // been sent first.
            int responseCode = conn.getResponseCode();
            Log.d(api.logTag2, "createUserProfile " + conn.getResponseCode() + " " + conn.getResponseMessage());

            // Stays empty unless the status is 400 or higher and the error body matches one of the
            // known texts below.
            String error_message = "";
            if (conn.getResponseCode() >= 400) {
                try{
                    // getErrorStream can return null. The reader then throws, and the inner catch
                    // only logs it, leaving error_message empty.
                    BufferedReader in = new BufferedReader(new InputStreamReader(conn.getErrorStream()));
                    String inputLine;
                    StringBuffer response = new StringBuffer();

                    while ((inputLine = in.readLine()) != null) {
                        response.append(inputLine);
                    }
                    in.close();

                    String error = response.toString();
                    // Matching is by substring of the server's wording. Any other text falls
                    // through with an empty message.
                    if (error.contains("The first name may only contain letters.") ||
                            error.contains("The last name may only contain letters.")  ||
                            error.contains("The first name must be at least 2 characters.")  ||
                            error.contains("The last name must be at least 2 characters.")  ||
                            error.contains("The city format is invalid.")  ||
                            error.contains("The state format is invalid.")  ||
                            error.contains("The country may only contain letters.")  ||
                            error.contains("The country must be 2 characters.")  ||
                            error.contains("The target system selected field is required.")) {
                        // User-facing text for rejected name, address or country fields.
                        error_message = "There was a problem with the profile information you submitted. Please make sure you are using valid name and address information. Credits will not be given to users who provide false information.";
                    }else if(error.contains("There is already an account with this address. Please log in with that account.") ||
                            error.contains("email_exists") || error.contains("profile_exists")){
                        // User-facing text for an existing email or profile.
                        error_message = "Sorry but it looks like this person already has a profile. Please import your profile instead to take surveys";
                    }

                }catch (Exception ee){
                    Log.d("createUserProfile", String.valueOf(ee));
                }
            }

            final String finalErrorMessage = error_message;

            // Only 201 counts as success, so a 200 goes to the generic failure branch. The success
            // payload carries no data.
            if (conn.getResponseCode() == 201) {
                handler.post(new Runnable() {
                    public void run() {
                        Log.d(api.logTag2, "Profile successfully created");
                        callback.onSuccess(responseCode, new Object());
                    }
                });
            } else if (conn.getResponseCode() == 409) {
                // 409, 400 and all other codes pass finalErrorMessage, which may be "".
                Log.d(api.logTag2, "Profile or email already exists");

                handler.post(new Runnable() {
                    public void run() {
                        callback.onFailure(responseCode, finalErrorMessage);
                    }
                });
            }else if(conn.getResponseCode() == 400) {
                   handler.post(new Runnable() {
                    public void run() {
                        callback.onFailure(responseCode, finalErrorMessage);
                    }
                });
            } else {
                handler.post(new Runnable() {
                    public void run() {
                        Log.d(api.logTag2, "Profile creation failed");
                        callback.onFailure(responseCode, finalErrorMessage);
                    }
                });
            }
        } catch (Exception e) {
            // Exceptions, including a failure to build the profile JSON, report code 0 and an
            // empty message.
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
