/*
 * Tests CallService's SOAP calls against the test server that AppTestBase supplies as server; the
 * tests read its serviceUrl and its list of received feedback. call turns alternating name and
 * value strings into the parameter map, so its arguments must come in pairs.
 */
package com.selvibex.it.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.selvibex.it.AppTestBase;

import org.json.JSONArray;
import org.junit.Test;
import org.ksoap2.serialization.SoapObject;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayInputStream;
import java.util.HashMap;

public class CallServiceTest extends AppTestBase {

    private static Object call(String method, String... params) {
        HashMap<String, Object> map = new HashMap<String, Object>();
        // Steps by two: params[i] is a name and params[i + 1] its value; an odd count throws
        // ArrayIndexOutOfBoundsException.
        for (int i = 0; i < params.length; i += 2) {
            map.put(params[i], params[i + 1]);
        }
        return CallService.callService(method, map, RuntimeEnvironment.getApplication(), server.serviceUrl());
    }

    @Test
    public void aCallReturnsTheResultAsPropertyZeroAndEscapesItsParameters() throws Exception {
        SoapObject note = (SoapObject) call("getNoteByType", "type", "3");
        // Property 0 holds a JSON array as text: type 3 gives notes whose note_type is "3", and
        // type 9 gives "[]".
        JSONArray notes = new JSONArray(note.getProperty(0).toString());
        assertEquals("3", notes.getJSONObject(0).getString("note_type"));
        assertEquals("[]", ((SoapObject) call("getNoteByType", "type", "9")).getProperty(0));

        call("AddFanKui", "fk_name", "", "fk_content", "<b>&amp;\"好\"", "fk_flag", "0");
        // The server receives the content exactly as sent, tags, entity and quotes included, so
        // the call escapes them in the envelope.
        assertEquals("<b>&amp;\"好\"", server.feedback.get(server.feedback.size() - 1));
    }

    @Test
    public void aFaultAnEmptyReplyOrNoServerGiveNull() throws Exception {
        // An unknown method gives a fault, and nothing listens on port 9 of this host; each case
        // yields null.
        assertNull(call("noSuchMethod"));
        assertNull(CallService.callService("getFamousNote", new HashMap<String, Object>(),
                RuntimeEnvironment.getApplication(), "http://127.0.0.1:9/Service.asmx"));
        String empty = "<soap:Envelope xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\"><soap:Body>"
                + "<getFamousNoteResponse xmlns=\"http://tempuri.org/\"/></soap:Body></soap:Envelope>";
        // A response element with no result inside it also parses to null.
        assertNull(CallService.parseResponse(new ByteArrayInputStream(empty.getBytes("utf-8"))));
    }
}
