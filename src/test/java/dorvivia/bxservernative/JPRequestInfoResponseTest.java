/*
 * Tests how JPRequestInfoResponse parses '#'-separated records, whose counts give how many values
 * follow, and how it stores them.
 */
package dorvivia.bxservernative;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import java.util.HashSet;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class JPRequestInfoResponseTest {

    @Test
    public void parseReadsStringListsAndCrossPromotionPairsAndStopsAtACountThatOverruns() {
        JPRequestInfoResponse r = new JPRequestInfoResponse(RuntimeEnvironment.getApplication());
        // names reads a and b; crosspromotion's count of 2 reads four values, two pairs;
        // setprop#after#1 sets 1; the final setprop#k has no value, so k stays unset and gets -1.
        r.parse("strlistprop#names#2#a#b#crosspromotion#2#x#7#y#9#setprop#after#1#setprop#k");
        assertEquals("a#b#", r.getString("names", ""));
        assertEquals(new HashSet<>(Arrays.asList("a", "b")), new HashSet<>(Arrays.asList(r.getStringSet("names", null))));
        assertEquals("2#x#7#y#9#", r.getString("crosspromotion", ""));
        assertEquals(new HashSet<>(Arrays.asList("x", "7", "y", "9")), new HashSet<>(Arrays.asList(r.getCrossPromotion())));
        assertEquals(1, r.getInteger("after", 0));
        assertEquals(-1, r.getInteger("k", -1));

        // dip asks for 3 values but only 2 remain, so the record is dropped and the priority is
        // empty.
        r.parse("setprop#lives#3#dip#3#admob#vungle");
        assertEquals(3, r.getInteger("lives", 0));
        assertArrayEquals(new String[0], r.getDisplayInterstitialPriority());

        // crosspromotion asks for 2 pairs but only 3 values follow, so the value stored by the
        // first parse is kept.
        r.parse("drp#1#admob#crosspromotion#2#x#7#y");
        assertEquals("admob#", r.getString("drp", ""));
        assertEquals("2#x#7#y#9#", r.getString("crosspromotion", ""));
        assertTrue(r.isResponseInCache());

        // Priority order and repeated values survive the stored sets.
        r.parse("dip#3#vungle#admob#applovin#crosspromotion#2#x#7#y#7");
        assertArrayEquals(new String[] {"vungle", "admob", "applovin"}, r.getDisplayInterstitialPriority());
        assertArrayEquals(new String[] {"x", "7", "y", "7"}, r.getCrossPromotion());
        // Duplicates in a set written directly also survive, in order.
        r.set("lanes", new String[] {"b", "a", "b"});
        assertArrayEquals(new String[] {"b", "a", "b"}, r.getStringSet("lanes", null));
    }
}
