/*
 * Checks, through kotlinx.serialization's default Json, that the SDK's event models match a
 * hand-written wire format. It covers payout types carried as integers, quick-question and data
 * events that share nine payload keys, and an offer layout with one orientation absent. The key
 * names in these strings are the ones the models' @SerialName annotations must match. A renamed
 * key therefore fails decoding here instead of silently yielding nulls.
 */
package com.minolin.tapsdk.models;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;

import java.util.List;

import kotlinx.serialization.SerializationException;
import kotlinx.serialization.json.Json;

import org.junit.Test;

public class SerializationTest {

    /**
     * Json.Default does not ignore unknown keys, so any key in these strings that a model doesn't
     * declare makes decoding throw.
     */
    private static final Json JSON = Json.Default;

    /** The keys that both quick-question payloads share, then the given ones. */
    private static String payload(String rest) {
        // The text for seen_at ends in ", " so that rest follows directly. decodesQuickQuestion
        // relies on that exact spacing to cut the whole pair out.
        return "{\"survey_identifier\": \"s1\", \"app_name\": \"Game\", \"api_token\": \"t\","
                + " \"sdk_version\": \"1.0\", \"platform\": \"android\", \"placement_tag\": \"main\","
                + " \"user_identifier\": \"u1\", \"user_locale\": \"en_US\", \"seen_at\": \"2024-01-01\", "
                + rest + "}";
    }

    @Test
    public void payoutTypesTravelAsIntegers() {
        // Decoding "3" gives the upper-case name, and encoding accepts the lower-case name and
        // still yields "3". "2" has no mapping and throws instead of producing a value.
        assertEquals("FULL_PAYOUT", JSON.decodeFromString(PayoutEventTypeSerializer.INSTANCE, "3"));
        assertEquals("3", JSON.encodeToString(PayoutEventTypeSerializer.INSTANCE, "full_payout"));
        assertThrows(SerializationException.class,
                () -> JSON.decodeFromString(PayoutEventTypeSerializer.INSTANCE, "2"));
    }

    @Test
    public void decodesQuickQuestion() {
        String question = "{\"question_identifier\": \"q1\", \"question_text\": \"Age?\","
                + " \"question_type\": \"single\", \"user_answer\": {\"value\": \"30\", \"identifiers\": [\"a2\"]}}";
        String event = "{\"type\": \"quick_question\", \"payload\": " + payload(
                "\"complete\": {\"complete_identifier\": \"c1\", \"completed_at\": \"2024-01-02\"},"
                        + " \"questions\": [" + question + "], \"target_audience\": [{\"age\": \"30\"}]") + "}";

        // In a quick_question event the payload is QQPayload, where target_audience is an array of
        // plain string maps read with [0].get. Data events type the same key as a list of filter
        // objects.
        QuickQuestion decoded = JSON.decodeFromString(QuickQuestion.Companion.serializer(), event);
        QQPayload payload = decoded.getPayload();
        assertEquals("s1", payload.getSurveyIdentifier());
        assertEquals("c1", payload.getComplete().getCompleteIdentifier());
        assertEquals("30", payload.getTargetAudience()[0].get("age"));
        Question first = payload.getQuestions().get(0);
        assertEquals("Age?", first.getQuestionText());
        // The answer is compared by value against a freshly built QQUserAnswer holding "30" and
        // the identifier list.
        assertEquals(new QQUserAnswer("30", List.of("a2")), first.getUserAnswer());

        // Dropping seen_at must fail, which shows the field is required and has no default.
        String missingSeenAt = event.replace("\"seen_at\": \"2024-01-01\", ", "");
        assertThrows(SerializationException.class,
                () -> JSON.decodeFromString(QuickQuestion.Companion.serializer(), missingSeenAt));
    }

    @Test
    public void decodesDataReceivedEvent() {
        String question = "{\"question_identifier\": \"q1\", \"question_text\": \"Rate us\","
                + " \"question_type\": \"rating\", \"rating_scale_size\": 5, \"user_answer\": null}";
        String filter = "{\"filter_attribute_name\": \"age\", \"filter_operator\": \">=\","
                + " \"filter_value\": \"18\", \"user_value\": \"30\"}";
        String event = "{\"type\": \"data\", \"payload\": " + payload(
                "\"complete\": {\"complete_identifier\": \"c1\", \"completed_at\": \"2024-01-02\"},"
                        + " \"questions\": [" + question + "], \"target_audience\": [" + filter + "]") + "}";

        QuickQuestionsDataPayload payload =
                JSON.decodeFromString(OnMinoLinDataReceived.Companion.serializer(), event).getPayload();
        QuickQuestionsDataPayloadQuestion first = payload.getQuestions().get(0);
        assertEquals(Integer.valueOf(5), first.getRatingScaleSize());
        assertNull(first.getUserAnswer());
        // The four filter keys map onto the constructor's arguments in the order attribute,
        // operator, filter value, user value.
        assertEquals(new QuickQuestionsDataPayloadTargetFilter("age", ">=", "18", "30"),
                payload.getTargetAudience().get(0));
        assertEquals(new QQComplete("c1", "2024-01-02"), payload.getComplete());
    }

    @Test
    public void decodesOfferEventConfigurationWithOneOrientation() {
        OfferEventConfiguration configuration = JSON.decodeFromString(
                OfferEventConfiguration.Companion.serializer(), "{\"portrait\": {\"width\": 320, \"height\": 480}}");
        assertEquals(Integer.valueOf(320), configuration.getPortrait().getWidth());
        assertEquals(Integer.valueOf(480), configuration.getPortrait().getHeight());
        assertNull(configuration.getLandscape());
    }
}
