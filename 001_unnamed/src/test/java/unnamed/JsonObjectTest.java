/*
 * Checks the JSON parser, one test per direction: a nested document with escapes, an empty array
 * slot, null and an out-of-int-range uid must parse, while truncated or malformed text must throw.
 */
package unnamed;

import static org.junit.Assert.*;

import org.junit.Test;

public class JsonObjectTest {
    @Test
    public void parsesNestedObjectsAndArrays() throws Exception {
        JsonObject json = new JsonObject("{\"error_code\":0, \"data\":{\"uid\":1234567,\"name\":\"A \\\"b\\\" \\u0111\","
                + "\"list\":[{\"ok\":true},[2, 3],\"x\",,-1.5], \"none\":null}}");
        assertEquals(0, json.getInt("error_code"));
        JsonObject data = json.getObject("data");
        assertEquals(1234567L, data.getLong("uid"));
        assertEquals("A \"b\" \u0111", data.getString("name"));
        JsonArray list = data.getArray("list");
        // The empty slot between the two commas still counts, so "x",,-1.5 gives five elements.
        assertEquals(5, list.length());
        assertTrue(list.getObject(0).getBoolean("ok"));
        // A nested array read as a string comes back as its source text.
        assertEquals("[2, 3]", list.getString(1));
        assertEquals("x", list.getString(2));
        assertNull(list.getObject(3));
        assertEquals("-1.5", list.getString(4));
        assertTrue(data.has("none"));
        assertFalse(data.has("missing"));
        // A missing key reads as 0 through getInt, whereas getString on a missing key throws.
        assertEquals(0, data.getInt("missing"));
        // a friend whose id passes the int range keeps it (FriendListResponse)
        FriendListResponse friends = new FriendListResponse(1);
        friends.parseBody(new JsonObject("{\"data\":[{\"uid\":3000000001,\"dpn\":\"Lan\"}]}"));
        // 3000000001 exceeds the int maximum 2147483647, so the uid must survive as a long.
        assertEquals(3000000001L, ((Record2) friends.getFriends().elementAt(0)).getId());
    }

    @Test
    public void rejectsBrokenText() {
        String[] broken = {"{\"a\":1,", "{\"a\" 1}", "{\"a\":\"open}", "[1,2", "{\"a\":[1,}"};
        for (int i = 0; i < broken.length; i++) {
            try {
                // The first character picks the constructor, since an array text has no enclosing
                // object.
                if (broken[i].charAt(0) == '[') {
                    new JsonArray(broken[i]);
                } else {
                    new JsonObject(broken[i]);
                }
                fail(broken[i]);
            } catch (AppException expected) {
            } catch (IllegalArgumentException nested) {
                // an error inside an array element comes through JsonTokener.nextValue
            }
        }
        try {
            new JsonObject("{\"a\":1}").getString("b");
            fail();
        } catch (AppException expected) {
        }
    }
}
