/*
 * The library's example. It starts the stand-in API server (stubs/), creates a profile, fetches it
 * back, lists the user's surveys and completed offers, and prints what each call answered.
 * Run it with: mvn -q test -Dtest=Example
 */

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import apiserver.ApiServer;
import com.adscendmedia.sdk.rest.model.Profile;
import com.adscendmedia.sdk.rest.model.Survey;
import com.adscendmedia.sdk.rest.model.Transaction;
import com.google.gson.Gson;

import java.util.Hashtable;

import listener.ResponseListener;
import obroro.api.ObroroApi;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class Example {
    private int pending;

    @Test
    public void run() throws Exception {
        ApiServer server = new ApiServer();
        ObroroApi.apiHost = server.start();
        Survey survey = new Survey();
        survey.id = "s-1";
        survey.name = "Shopping habits";
        server.addSurvey(survey);
        survey = new Survey();
        survey.id = "s-2";
        survey.name = "Travel plans";
        server.addSurvey(survey);
        Transaction transaction = new Transaction();
        transaction.id = "t-1";
        transaction.amount = 1.5;
        server.addTransaction("user-1", transaction);

        ObroroApi.userId = "user-1";
        ObroroApi.appKey = "app-key";
        Profile profile = ObroroApi.getProfile();
        profile.first_name = "Ada";
        profile.last_name = "Lovelace";
        profile.email = "ada@example.com";
        profile.country = "GB";

        Context context = RuntimeEnvironment.getApplication();
        ObroroApi api = ObroroApi.getInstance();
        api.createUserProfile(context, "pub-1", "profile-1", print("createUserProfile"));
        waitForAnswers();
        api.requestProfile(context, "pub-1", "1", print("requestProfile"));
        api.getSurveys(context, "pub-1", "profile-1", "device-1", new Hashtable<>(), print("getSurveys"));
        api.getCompletedOffers(context, "pub-1", "profile-1", "user-1", print("getCompletedOffers"));
        waitForAnswers();
        server.stop();
    }

    private ResponseListener print(String call) {
        pending++;
        return new ResponseListener() {
            public void onSuccess(int responseCode, Object response) {
                System.out.println(call + ": " + responseCode + " " + new Gson().toJson(response));
                pending--;
            }

            public void onFailure(int responseCode, String message) {
                System.out.println(call + " failed: " + responseCode + " " + message);
                pending--;
            }
        };
    }

    /** Answers arrive on the main looper, so it runs until each call has answered. */
    private void waitForAnswers() throws InterruptedException {
        while (pending > 0) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }
}
