/*
 * Checks the equality rules of CacheKey and CandidateList. Keys compare on their first and second
 * routes and their options, and any of these may be null. Candidate lists compare on their items
 * and on their final boolean.
 */
package app.cache.key;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import java.util.Arrays;
import java.util.Collections;

import route.Route;
import route.RouteOptions;

public class CacheKeyTest {

    @Test
    public void keysMatchOnRoutesAndOptionsWithNullsAllowed() {
        CacheKey key = new CacheKey(new Route("a.example", 443), null, null, true);
        // Differs only in the last flag yet is equal with the same hash, so that flag is outside
        // equals and hashCode.
        CacheKey same = new CacheKey(new Route("a.example", 443), null, null, false);
        assertEquals(key, same);
        assertEquals(key.hashCode(), same.hashCode());
        assertTrue(key.isSecondNull());
        // Shows the format: the first route, then the second route, then the options' priority,
        // with null printed for each missing part.
        assertEquals("[ a.example:443 , null : null ]", key.toString());

        CacheKey withOptions = new CacheKey(new Route("a.example", 443), new Route("b.example", 80), new RouteOptions(2), true);
        assertNotEquals(key, withOptions);
        assertEquals("[ a.example:443 , b.example:80 : 2 ]", withOptions.toString());
        // Options count in equality through their priority alone, so 2 and 3 make the keys differ.
        assertNotEquals(withOptions, new CacheKey(new Route("a.example", 443), new Route("b.example", 80), new RouteOptions(3), true));
    }

    @Test
    public void candidateListsMatchOnItemsAndOrderFlag() {
        CacheKey key = new CacheKey(new Route("a.example", 443), null, null, true);
        CandidateList sorted = new CandidateList(Collections.singletonList(key), 1, true);
        // The middle number differs yet the lists are equal, while the next line shows the final
        // boolean does count.
        assertEquals(sorted, new CandidateList(Collections.singletonList(key), 9, true));
        assertFalse(sorted.equals(new CandidateList(Collections.singletonList(key), 1, false)));
        // sameItems accepts any list holding the same keys, here a plain Arrays.asList.
        assertTrue(sorted.sameItems(Arrays.asList(key)));
    }
}
