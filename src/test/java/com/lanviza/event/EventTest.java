/*
 * Checks that a MethodUseEvent serializes with the meta event type and its timestamp at the top
 * level, and with the method-use subtype, the method name and the argument map under data. The
 * argument map comes out as a nested JSON object, not as a string.
 */
package com.lanviza.event;

import static org.junit.Assert.assertEquals;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class EventTest {

    @Test
    public void serializesTypeTimestampAndDataWithNestedMapsAsObjects() throws Exception {
        MethodUseEvent event = new MethodUseEvent("addEvent", Collections.singletonMap("screen", "home"));
        event.setTimestamp(1.5);

        // The result is turned into a string and parsed again, so the test checks the text that
        // gets sent rather than the in-memory object.
        JSONObject json = new JSONObject(event.toJson().toString());

        assertEquals(Event.EVENT_TYPE_META, json.getInt("type"));
        assertEquals(1.5, json.getDouble("ts"), 0);
        JSONObject data = json.getJSONObject("data");
        assertEquals(Event.META_TYPE_METHOD_USE, data.getInt("type"));
        assertEquals("addEvent", data.getString("method"));
        assertEquals("home", data.getJSONObject("args").getString("screen"));
    }
}
