/*
 * Pins down PlacementCustomParameters' rules through its public API. Added parameters become a
 * flat JSON object of strings, and an empty value is kept. An empty key or a value over 256
 * characters is refused while the parameter is built. The number of additions is capped at
 * MAX_PASS_VALUES.
 */
package com.minolin.tapsdk.models;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import com.minolin.tapsdk.models.PlacementCustomParameters.PlacementCustomParametersException;
import com.minolin.tapsdk.models.PlacementCustomParameters.PlacementParameter;

import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONObject;
import org.junit.Test;

public class PlacementCustomParametersTest {

    /**
     * Validation happens here while building, so a bad key or value throws before addParameter is
     * ever reached.
     */
    private static PlacementParameter parameter(String key, String value) throws Exception {
        return new PlacementParameter.Builder().key(key).value(value).build();
    }

    @Test
    public void addedParametersBecomeJson() throws Exception {
        PlacementCustomParameters parameters = new PlacementCustomParameters();
        parameters.addParameter(parameter("level", "7"));
        // An empty value is accepted and written out as "".
        parameters.addParameter(parameter("mode", ""));

        JSONObject json = parameters.toJson();
        assertEquals(2, json.length());
        assertEquals("7", json.getString("level"));
        assertEquals("", json.getString("mode"));
    }

    @Test
    public void limitsAreEnforced() throws Exception {
        PlacementCustomParameters parameters = new PlacementCustomParameters();
        // The key repeats each time, so the cap counts additions, not distinct keys. The final
        // "v4" shows that a later value replaces an earlier one and that the refused sixth leaves
        // the JSON untouched; that value only fits if the loop ran five times.
        for (int i = 0; i < PlacementCustomParameters.MAX_PASS_VALUES; i++) {
            parameters.addParameter(parameter("k", "v" + i));
        }
        PlacementParameter sixth = parameter("k", "v5");
        assertThrows(PlacementCustomParametersException.class, () -> parameters.addParameter(sixth));
        assertEquals("v4", parameters.toJson().getString("k"));

        assertThrows(PlacementCustomParametersException.class, () -> parameter("", "v"));
        // Exactly 256 characters passes and 257 fails, so the length bound is inclusive.
        parameter("k", "x".repeat(256));
        assertThrows(PlacementCustomParametersException.class, () -> parameter("k", "x".repeat(257)));
    }

    @Test
    public void fromMapBuildsParametersAndChecksThem() throws Exception {
        Map<String, String> map = new LinkedHashMap<>();
        map.put("a", "1");
        map.put("b", "2");
        // fromMap returns the object itself, so toJson chains straight onto it.
        JSONObject json = new PlacementCustomParameters().fromMap(map).toJson();
        assertEquals("1", json.getString("a"));
        assertEquals("2", json.getString("b"));

        map.put("", "3");
        assertThrows(PlacementCustomParametersException.class, () -> new PlacementCustomParameters().fromMap(map));
        // The map now holds seven entries, the empty key among them, and building from it must
        // still throw.
        for (int i = 0; i < 4; i++) {
            map.put("key" + i, "v");
        }
        assertThrows(PlacementCustomParametersException.class, () -> new PlacementCustomParameters().fromMap(map));
    }
}
