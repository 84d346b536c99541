package com.google.orkut;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import org.junit.After;
import org.junit.Test;

import com.google.orkut.logic.InternalException;
import com.google.orkut.logic.Scrap;
import com.google.orkut.ui.PaginationType;
import com.google.orkut.ui.views.TosView;

import unnamed.JsonRpcResponse;
import unnamed.JsonUtil;
import unnamed.OrkutRequest;
import unnamed.PagedFetchRequest;
import unnamed.ScrapFetcher;
import unnamed.UserId;

/** Job 5, the rules the scrapbook rests on: the page requests, and the scraps and counts read from a reply. */
public class ScrapbookRulesTest {
    @After
    public void tearDown() {
        Phone.stop();
    }

    @Test
    public void pagesAreAskedByTypeAndAnchorAndCountsComeFromTheServer() throws Exception {
        Phone.start("data.json"); // the app's settings and cache, no sign-in
        Phone.waitForView(TosView.class, 20000);
        // pageType, messageId and count come from the PagedFetchRequest: NEXT, anchor s5, 10.
        OrkutRequest next = OrkutRequest.getMessages(UserId.ME, new PagedFetchRequest("s5", PaginationType.NEXT, 10));
        assertEquals("next s5 10", next.getParams().optString("pageType") + " "
                + next.getParams().optString("messageId") + " " + next.getParams().optInt("count"));
        // only next/prev keep their anchor
        assertNull(new PagedFetchRequest("s5", PaginationType.FIRST, 10).getObjectId());
        // The page type can also be given as a string.
        assertNull(new PagedFetchRequest("s5", "last", 10).getObjectId());
        assertEquals("s5", new PagedFetchRequest("s5", "prev", 10).getObjectId());
        // An unknown page type throws InternalException rather than falling back to a default.
        try {
            PaginationType.parse("up");
            fail();
        } catch (InternalException expected) {
        }

        ScrapFetcher bruno = ScrapFetcher.forSource(new UserId("1002"));
        // The reply is tied to next, whose getResponse is read below.
        new JsonRpcResponse(JsonUtil.parseObject("{\"id\":\"1\",\"data\":{\"totalResults\":31,\"list\":["
                + "{\"id\":\"s9\",\"body\":\"Tom &amp; Jerry &lt;3\",\"time\":1289000000,"
                + "\"fromUserProfile\":{\"id\":\"1003\",\"displayName\":\"Carla Dias\"}}]}}"), next);
        Scrap[] scraps = ScrapFetcher.buildScrapsOf(bruno, next.getResponse());
        assertEquals(1, scraps.length);
        // The size comes from totalResults (31), not from the one scrap in the list.
        assertEquals(31, bruno.getSize());
        assertEquals("s9", scraps[0].getTitle());
        // HTML entities in the body are decoded.
        assertEquals("Tom & Jerry <3", scraps[0].getBody());
        assertEquals("Carla Dias", scraps[0].getFromName());
        assertEquals(new UserId("1003"), scraps[0].getFromUserId());
        assertFalse(scraps[0].getWritableFlag().isSet()); // another's scrapbook: read only
        // The signed-in user's source is the shared DEFAULT instance, compared by identity.
        assertTrue(ScrapFetcher.DEFAULT == ScrapFetcher.forSource(UserId.ME));
    }
}
