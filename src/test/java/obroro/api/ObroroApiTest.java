package obroro.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import apiserver.ApiServer;
import com.adscendmedia.sdk.rest.model.Profile;
import com.adscendmedia.sdk.rest.model.Survey;
import com.adscendmedia.sdk.rest.model.Transaction;

import java.net.URL;
import java.util.Hashtable;
import java.util.List;
import java.util.function.Consumer;

import javax.net.ssl.HttpsURLConnection;

import listener.ResponseListener;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBuild;

@RunWith(RobolectricTestRunner.class)
public class ObroroApiTest {
    private final ApiServer server = new ApiServer();
    private final ObroroApi api = new ObroroApi();
    private final Context context = RuntimeEnvironment.getApplication();

    /** What a call answered: a response on success, a message on failure. */
    private static final class Answer implements ResponseListener {
        Integer code;
        Object response;
        String message;

        public void onSuccess(int responseCode, Object response) {
            this.code = responseCode;
            this.response = response;
        }

        public void onFailure(int responseCode, String message) {
            this.code = responseCode;
            this.message = message;
        }
    }

    private static Answer call(Consumer<ResponseListener> request) throws InterruptedException {
        Answer answer = new Answer();
        request.accept(answer);
        for (int i = 0; i < 1000 && answer.code == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        return answer;
    }

    @Before
    public void setUp() throws Exception {
        ObroroApi.apiHost = server.start();
        ObroroApi.userId = "user-1";
        ObroroApi.appKey = "app-key";
        ObroroApi.profile = null;
        Profile profile = ObroroApi.getProfile();
        profile.first_name = "Ada";
        profile.last_name = "Lovelace";
        profile.email = "ada@example.com";
        profile.country = "GB";
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private Answer createProfile() throws InterruptedException {
        return call(listener -> api.createUserProfile(context, "pub-1", "profile-1", listener));
    }

    @Test
    public void createUserProfile() throws Exception {
        assertEquals(Integer.valueOf(201), createProfile().code);
    }

    @Test
    public void createUserProfileReportsRejections() throws Exception {
        ObroroApi.getProfile().first_name = "Ada2";
        Answer invalid = createProfile();
        assertEquals(Integer.valueOf(400), invalid.code);
        assertTrue(invalid.message.startsWith("There was a problem with the profile information"));

        ObroroApi.getProfile().first_name = "Ada";
        createProfile();
        ObroroApi.userId = "user-2";
        Answer taken = createProfile();
        assertEquals(Integer.valueOf(409), taken.code);
        assertTrue(taken.message.contains("already has a profile"));
    }

    @Test
    public void requestProfile() throws Exception {
        createProfile();
        ObroroApi.profile = null;
        Answer answer = call(listener -> api.requestProfile(context, "pub-1", "1", listener));
        assertEquals(Integer.valueOf(200), answer.code);
        Profile profile = (Profile) answer.response;
        assertSame(profile, ObroroApi.profile);
        assertEquals("Ada", profile.first_name);
        assertEquals("Lovelace", profile.last_name);
        assertEquals("ada@example.com", profile.email);
        assertEquals("GB", profile.country);

        ObroroApi.userId = "user-2";
        Answer unknown = call(listener -> api.requestProfile(context, "pub-1", "1", listener));
        assertEquals(Integer.valueOf(404), unknown.code);
        assertEquals("Failure in Connecting to Server", unknown.message);
    }

    @Test
    public void getSurveys() throws Exception {
        Survey survey = new Survey();
        survey.id = "s-1";
        survey.name = "Shopping habits";
        server.addSurvey(survey);
        Answer withoutProfile = call(listener ->
                api.getSurveys(context, "pub-1", "profile-1", "device-1", new Hashtable<>(), listener));
        assertEquals(List.of(), withoutProfile.response);

        createProfile();
        Answer answer = call(listener ->
                api.getSurveys(context, "pub-1", "profile-1", "device-1", new Hashtable<>(), listener));
        assertEquals(Integer.valueOf(200), answer.code);
        List<?> surveys = (List<?>) answer.response;
        assertEquals(1, surveys.size());
        assertEquals("Shopping habits", ((Survey) surveys.get(0)).name);
    }

    @Test
    public void getCompletedOffers() throws Exception {
        Transaction transaction = new Transaction();
        transaction.id = "t-1";
        transaction.amount = 1.5;
        server.addTransaction("user-1", transaction);
        Answer answer = call(listener -> api.getCompletedOffers(context, "pub-1", "profile-1", "user-1", listener));
        List<?> transactions = (List<?>) answer.response;
        assertEquals(1, transactions.size());
        assertEquals("t-1", ((Transaction) transactions.get(0)).id);
        assertEquals(1.5, ((Transaction) transactions.get(0)).amount, 0);

        Answer none = call(listener -> api.getCompletedOffers(context, "pub-1", "profile-1", "user-2", listener));
        assertEquals(Integer.valueOf(204), none.code);
        assertEquals(List.of(), none.response);
    }

    @Test
    public void userAgentNamesAppAndDevice() throws Exception {
        ShadowBuild.setManufacturer("lg electronics");
        ShadowBuild.setModel("K10");
        HttpsURLConnection conn = (HttpsURLConnection) new URL("https://" + ObroroApi.apiHost).openConnection();
        String app = context.getPackageManager().getApplicationLabel(context.getApplicationInfo()).toString();
        api.setUserAgent(context, conn);
        assertEquals(app + " Obroro-SDK (Android/Lg Electronics K10)", conn.getRequestProperty("User-Agent"));

        ObroroApi.unityMode = true;
        try {
            ShadowBuild.setModel("lg electronics 4g phone");
            api.setUserAgent(context, conn);
            assertEquals(app + " Obroro-SDK (Android-UNITY/Lg Electronics 4G Phone)",
                    conn.getRequestProperty("User-Agent"));
        } finally {
            ObroroApi.unityMode = false;
        }
    }
}
