package com.google.orkut;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.util.Hashtable;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import com.google.orkut.ui.views.TosView;

import unnamed.DelimitedInputStream;
import unnamed.EncodedStreamReader;
import unnamed.RecordStoreCache;
import unnamed.ScheduledTask;
import unnamed.Storage;
import unnamed.StoreException;
import unnamed.SyncReader;
import unnamed.TaskQueue;

/** Job 14, the rules the background rests on: the record store cache, the streams, the readers and the tasks. */
public class BackgroundRulesTest {
    @BeforeClass
    public static void start() throws Exception {
        Phone.start("data.json"); // the app's clock and the phone's connections, no sign-in
        Phone.waitForView(TosView.class, 20000);
    }

    @AfterClass
    public static void stop() {
        Phone.stop();
    }

    @Test
    public void aTooLargeValueKeepsTheOldRecordAndAFreshCacheClearsItsGroups() throws Exception {
        // The record store is kept in memory, keyed by record name. delete(prefix) removes every
        // name that starts with the prefix.
        final Hashtable<String, byte[]> rms = new Hashtable<>(); // the phone's record store
        Storage store = new Storage() {
            public byte[] readRecord(String name) {
                return rms.get(name);
            }

            public int addRecord(byte[] data, String name) {
                rms.put(name, data);
                return data.length;
            }

            public int updateRecord(byte[] data, String name) {
                return addRecord(data, name);
            }

            public boolean eraseRecord(String name) {
                return rms.remove(name) != null;
            }

            public void delete(String prefix) {
                rms.keySet().removeIf(name -> name.startsWith(prefix));
            }
        };
        Hashtable<String, String> groups = new Hashtable<>();
        groups.put("scraps", "scraps");
        // Only checks that clearGroups on a cache that has read nothing does not throw.
        new RecordStoreCache(store).clearGroups(groups); // nothing read before

        RecordStoreCache cache = new RecordStoreCache(store);
        cache.putRecord("old".getBytes(), "photo", null);
        try {
            // putRecord must throw StoreException with code -2 and leave the earlier value in
            // place.
            cache.putRecord(new byte[60000], "photo", null); // more than a block holds
            fail();
        } catch (StoreException e) {
            assertEquals(-2, e.getCode());
        }
        // The failed write must neither replace nor erase the stored record.
        assertArrayEquals("old".getBytes(), cache.getRecord("photo"));
    }

    @Test
    public void streamsReadTheirInputAndTellItsEarlyEnd() throws Exception {
        EncodedStreamReader plain = new EncodedStreamReader(null, 0,
                new DelimitedInputStream(new ByteArrayInputStream("ok".getBytes()), 2)); // no encodings named
        assertEquals('o', plain.openStream().read());

        DelimitedInputStream cut = new DelimitedInputStream(new ByteArrayInputStream("abc".getBytes()), 5);
        cut.fillBuffer(); // 5 bytes announced, 3 come
        // The three bytes that did arrive are returned.
        assertEquals(3, cut.read(new byte[5], 0, 5));
        try {
            // Past the delivered bytes but short of the announced length, read must throw rather
            // than return -1.
            cut.read();
            fail("the cut record ended as if whole");
        } catch (IOException expected) {
        }
    }

    @Test(timeout = 30000)
    public void readersEndWhenStartedBeforeOrFailingAndTasksRepeat() throws Exception {
        SyncReader image = new SyncReader("http://127.0.0.1:" + Phone.port + "/img/person/1002.png", false);
        image.start(); // a read while it is under way
        assertTrue(image.openDataInput().read() >= 0);
        try {
            // A URL that is not HTTP must fail with IOException; the test timeout bounds any hang.
            new SyncReader("file:///photos/", false).readInt(); // not an HTTP URL
            fail();
        } catch (IOException expected) {
        }

        AtomicInteger runs = new AtomicInteger();
        ScheduledTask task = new ScheduledTask(new TaskQueue("test"), runs::incrementAndGet);
        // The assertions below expect exactly three runs with these settings.
        task.setInterval(20, 3, false);
        task.scheduleAfterDelay();
        // Waits up to 5 s (100 x 50 ms) for the third run.
        for (int i = 0; i < 100 && runs.get() < 3; i++) {
            Thread.sleep(50);
        }
        Thread.sleep(300); // and no fourth run
        assertEquals(3, runs.get());
    }
}
