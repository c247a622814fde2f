/*
 * Checks that JsonArray, built from a JsonTokener over a string, yields typed elements, reports
 * holes, nulls and out-of-range indexes by throwing JsonException, and rejects malformed text with
 * a positioned message.
 */
package unnamed;

import static org.junit.Assert.*;

import org.junit.Test;

public class JsonArrayTest {

    static JsonArray parse(String text) throws JsonException {
        return new JsonArray(new JsonTokener(text));
    }

    @Test
    public void parsesStringsNumbersBooleansNestedArraysAndHoles() throws JsonException {
        // The double comma leaves a hole at index 8 and null fills index 9, so the array has ten
        // slots.
        JsonArray array = parse(" [\"plain\", \"say \\\"hi\\\", then go\", 12, 3000000000, -1.5, true, false, [\"x\", 2],, null]");
        assertEquals(10, array.length());
        assertEquals("plain", array.get(0));
        assertEquals("say \"hi\", then go", array.get(1));
        assertEquals(12, array.get(2));
        // 3000000000 exceeds the int range, so it comes back as a Long while 12 stays an Integer.
        assertEquals(3000000000L, array.get(3));
        assertEquals(-1.5, array.get(4));
        assertEquals(Boolean.TRUE, array.get(5));
        assertEquals(Boolean.FALSE, array.get(6));
        JsonArray nested = (JsonArray) array.get(7);
        assertEquals(2, nested.length());
        assertEquals("x", nested.get(0));
        // 8 is the hole, 9 the null, and 10 and -1 lie outside the array; get must throw for each.
        for (int missing : new int[] {8, 9, 10, -1}) {
            try {
                array.get(missing);
                fail("no value at " + missing);
            } catch (JsonException expected) {
            }
        }
    }

    @Test
    public void malformedTextsThrowJsonException() {
        // "1" is not an array, "[1 2]" lacks a comma, and the last string never closes.
        for (String text : new String[] {"1", "[1 2]", "[\"open"}) {
            try {
                parse(text);
                fail(text);
            } catch (JsonException expected) {
                assertTrue(expected.getMessage(), expected.getMessage().contains("at character"));
            }
        }
    }
}
