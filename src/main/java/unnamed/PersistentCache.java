package unnamed;

import com.google.orkut.logic.ActivityItem;
import com.google.orkut.logic.AlbumMediaItem;
import com.google.orkut.logic.BirthdayNotificationList;
import com.google.orkut.logic.Contact;
import com.google.orkut.logic.FriendRequestNotificationList;
import com.google.orkut.logic.OrkutException;
import com.google.orkut.logic.OrkutProfile;
import com.google.orkut.logic.PhoneContactList;
import com.google.orkut.logic.Scrap;

import java.util.Hashtable;

/**
 * Records are kept in groups "user:mydata", "user:data", "user:photo" and "app:appcfg". After one
 * failed write the cache is suspended for the life of this object: reads return null and writes
 * and flushes do nothing.
 */
public class PersistentCache extends AbstractStorage {

  private final PressureListener memoryListener = new PressureListener() {
    public void onMemoryPressure(RecordStoreCache recordStoreCache, int level) {
      LogService.log("onLowMemory(), level=" + level);
      // Levels 1 and 2 both clear only the photo group. Level 3 clears other users' data and level
      // 4 the current user's data. Any other level does nothing.
      if (level == 1) {
        evictPhotoIfIdle(PersistentCache.this, 0);
      } else if (level == 2) {
        evictPhotoIfIdle(PersistentCache.this, 0);
      } else if (level == 3) {
        evictDataIfIdle(PersistentCache.this);
      } else if (level == 4) {
        evictMyDataIfIdle(PersistentCache.this);
      }

    }
  };

  private final RetryListener storageListener = new RetryListener() {
    public void onCommitRetry(RecordStoreCache recordStoreCache, int level) {
      LogService.log("onLowStorage(), level=" + level);
      // Same level mapping as memory pressure, but groups are removed rather than cleared.
      if (level == 1) {
        expirePhotoIfIdle(PersistentCache.this, 0);
      } else if (level == 2) {
        expirePhotoIfIdle(PersistentCache.this, 0);
      } else if (level == 3) {
        expireDataIfIdle(PersistentCache.this);
      } else if (level == 4) {
        expireMyDataIfIdle(PersistentCache.this);
      }
    }
  };

  private final RecordStoreCache store;
  private final Hashtable timestamps = new Hashtable();
  private boolean suspended;


  public PersistentCache(RecordStoreCache store) {
    this.store = store;
    store.addPressureListener(memoryListener);
    store.addRetryListener(storageListener);
    suspended = false;
  }

  public void clear() {
    // This removes the group named "user". App configuration lives under "app:appcfg".
    store.removeGroup("user");
    flush();
  }

  public void flush() {
    if (!suspended) {
      store.flush();
    }
  }

  public byte[] readBytes(ResourceKey key) {
    if(suspended) return null;
    if (key == null) return null;

    // The phone contact list is stored as numbered chunks, not as a single record.
    if (key.equals(PhoneContactList.STORAGE_KEY)) {
      return loadChunked(key);
    }

    String group = groupFor(key);

    byte[] data = store.getRecord(key.toString());
    // An empty record is treated the same as an absent one.
    if (data != null && data.length == 0) {
      data = null;
    }
    // Only a hit refreshes the group's timestamp.
    if (data != null) {
      touch(group);
    }
    return data;
  }

  public void writeBytes(ResourceKey key, byte[] data) {
    if(suspended) return;
    if (key == null) return;

    if (key.equals(PhoneContactList.STORAGE_KEY)) {
      saveChunked(key, data);
      return;
    }

    // Null or empty data deletes the record instead of storing an empty one.
    if (data == null || data.length == 0) {
      removeKey(key);
    } else {
      try {
        storeRecord(key, data);
      } catch (StoreException e) {
        LogService.logException(e);
        // Suspending first means the flush inside clear() is skipped.
        suspended = true;
        clear();
      }
    }

  }

  // Splits the data into numbered records; the first one also holds the chunk count.
  private void saveChunked(ResourceKey key, byte[] data) {
    // Old chunks are removed first, so shorter data leaves no stale trailing chunks and empty data
    // leaves nothing behind.
    deleteChunks(key);

    if (data == null || data.length == 0) {
      return;
    }



    // Space is measured with chunk 99's key, the highest index the size check allows.
    int maxSize = store.availableSpace(chunkKey(key, 99));

    // The limit is 99 chunks: chunk 1 holds maxSize-8 bytes and 98 more hold maxSize-4 each. With
    // maxSize 1000 that is 992 + 98*996 = 98600 bytes.
    if ((data.length > maxSize - 8 + 98 * (maxSize - 4))) {
      LogService.logException(new OrkutException(
              "Data too large to store in persistentstore. Key "
              + key + "size " + data.length));
      return;
    }

    // Chunk 1 layout is [index 1][total count][data]. For 2500 bytes with maxSize 1000, the chunks
    // hold 992, 996 and 512 bytes, giving a count of 3.
    int len = Math.min(data.length, maxSize - 8);
    byte[] dataBuff = new byte[8 + len];
    int dataBuffOffset = 0;
    int totalChunks = 1;
    writeInt(totalChunks, dataBuff, dataBuffOffset);
    dataBuffOffset += 4;
    // This int slot is left empty for the total count, which is filled in once every other chunk
    // is written.
    dataBuffOffset += 4;
    System.arraycopy(data, 0, dataBuff, dataBuffOffset, len);

    int offset = len;
    totalChunks++;
    byte[] buff = null;
    int nbytesToBeStored = 0;
    try {
      while (offset < data.length) {
        // Chunks 2 and up are [index][data], each carrying at most maxSize-4 bytes.
        nbytesToBeStored = Math.min(data.length - offset, maxSize - 4);

        int buffLen = 4 + nbytesToBeStored;
        // The buffer is reused while chunks keep the same size. A shorter last chunk gets its own
        // buffer.
        if (buff == null || buff.length != buffLen) {
          buff = new byte[buffLen];
        }

        dataBuffOffset = 0;
        writeInt(totalChunks, buff, dataBuffOffset);
        dataBuffOffset += 4;
        System.arraycopy(data, offset, buff, dataBuffOffset, buffLen - 4);

        offset += nbytesToBeStored;
        String chunkKey = chunkKey(key, totalChunks);
        storeAt(chunkKey, groupFor(key), buff);
        flush();
        totalChunks++;
      }

      dataBuffOffset = 4;
      // totalChunks has already moved one past the last chunk written.
      writeInt(totalChunks - 1, dataBuff, dataBuffOffset);
      String chunkKey = chunkKey(key, 1);
      storeAt(chunkKey, groupFor(key), dataBuff);
      flush();
    } catch (StoreException e) {
      LogService.logExceptionWithMessage("Exception while writing the record " + key, e);
      // chunk 1, written last, is not there to count the others
      for (int i = 2; i < totalChunks; i++) {
        removeRecord(chunkKey(key, i));
      }
    }

  }

  private void deleteChunks(ResourceKey key) {
    // The count is read from chunk 1. If chunk 1 is absent, nothing is removed.
    byte[] buff = store.getRecord(chunkKey(key, 1));
    if (buff == null || buff.length == 0) {
      return;
    }

    int dataBufOffset = 4;
    int totalChunks = readInt(buff, dataBufOffset);

    for (int i = 1; i <= totalChunks; i++) {
      String chunkKey = chunkKey(key, i);
      removeRecord(chunkKey);
    }
  }

  private byte[] loadChunked(ResourceKey key) {
    byte[] dataBuff = store.getRecord(chunkKey(key, 1));

    if (dataBuff == null || dataBuff.length == 0) {
      LogService.log(
        "PersistentStore.getPhoneContacts returned null or empty for " + key);
      return null;
    }

    // Middle chunks are assumed to be full, so this must match the availableSpace value used when
    // saving.
    int maxUsableSize = store.availableSpace(chunkKey(key, 99));

    LogService.log(
      "PersistentStore.getPhoneContacts for " + key + ", maxusablesize = "
      + maxUsableSize);

    int dataBufOffset = 4;
    int totalChunks = readInt(dataBuff, dataBufOffset);

    LogService.log("PersistentStore.getPhoneContactList totalChunks "
            + totalChunks);

    // A count of zero or less means a corrupt header, so the data is treated as absent.
    if (totalChunks <= 0) {
      LogService.log("PersistentStore.getPhoneContactList invalid value for totalChunks " + totalChunks);
      return null;
    }

    dataBufOffset = 0;
    byte[] buffer = null;

    if (totalChunks == 1) {
      buffer = new byte[dataBuff.length - 8];
    } else {
      byte[] lastChunk = readChunk(key, totalChunks);
      // A missing chunk makes readChunk delete the whole set, so partial data is never returned.
      if (lastChunk == null) {
        return null;
      }
      // Total size is chunk 1's data, plus the last chunk's data, plus the full middle chunks.
      // Example: 992 + 512 + 1*996 = 2500.
      dataBufOffset = dataBuff.length - 8 + lastChunk.length
                           - 4 + (totalChunks - 2) * (maxUsableSize - 4);
      buffer = new byte[dataBufOffset];
      dataBufOffset = buffer.length - (lastChunk.length - 4);
      System.arraycopy(lastChunk, 4, buffer, dataBufOffset, lastChunk.length
          - 4);
    }
    dataBufOffset = 0;
    System.arraycopy(dataBuff, 8, buffer, dataBufOffset, dataBuff.length - 8);
    dataBufOffset += (dataBuff.length - 8);

    for (int i = 2; i < totalChunks; i++) {
      byte[] buff = readChunk(key, i);
      if (buff == null) {
        return null;
      }
      System.arraycopy(buff, 4, buffer, dataBufOffset, buff.length - 4);
      dataBufOffset += (buff.length - 4);
    }

    String group = groupFor(key);
    touch(group);

    LogService.log("PersistentStore.getPhoneContactList returned buffer of size " + buffer.length + " for key " + key);

    return buffer;
  }

  private String chunkKey(ResourceKey key, int chunkIndex) {
    // Indexes below 10 are zero-padded, giving "#01" through "#99".
    if(chunkIndex < 10){
      return key.toString() + "#" + "0" + Integer.toString(chunkIndex);
    }
    return key.toString() + "#" + Integer.toString(chunkIndex);
  }

  public static void writeInt(int i, byte[] b, int offset) {
    // Writes the int big-endian, high byte first.
    b[offset++] = (byte)(i >> 24);
    b[offset++] = (byte)(i >> 16);
    b[offset++] = (byte)(i >> 8);
    b[offset++] = (byte)i;
  }

  public static int readInt(byte[] b, int offset) {
    // The first byte needs no mask, because shifting by 24 discards its sign-extended bits.
    int i = b[offset++] << 24
        | (b[offset++] & 0xFF) << 16
        | (b[offset++] & 0xFF) << 8
        | b[offset] & 0xFF;
    return i;
  }


  private byte[] readChunk(ResourceKey storageKey, int chunkIndex) {
    String chunkKey = chunkKey(storageKey, chunkIndex);
    byte[] dataBuff = store.getRecord(chunkKey);

    if (dataBuff == null || dataBuff.length == 0) {
      LogService.log("PersistentStore.readChunk did not find block " + chunkKey);
      deleteChunks(storageKey);
      return null;
    }

    return dataBuff;
  }

  private String groupFor(ResourceKey key) {

    CollectionType keyType = key.getScope();

    String subgroup;

    // Non-config keys are cast to ScopedKey. Non-displayable scopes go to photo, and displayable
    // ones split by whether the owner is the current user.
    if (keyType.isNotConfig()) {
      ScopedKey scoped = (ScopedKey) key;
      if (keyType.isDisplayable()) {
        if (scoped.getOwner().isMe()) {
          subgroup = "mydata";
        } else {
          subgroup = "data";
        }
      } else {
        subgroup = "photo";
      }
    } else {
      subgroup = "appcfg";
    }

    return groupName(subgroup);

  }

  /**
   * Returns null when nothing is cached. An unhandled scope throws OrkutException.
   */
  public RecordWrapper getModelObject(ScopedKey key) throws OrkutException {
    RecordWrapper rec = null;
    byte[] result = readBytes(key);
    if (result == null) {
      return null;
    }

    CollectionType keyType = key.getScope();

    if (keyType.equals(CollectionType.CONTACTS)) {
      // Decoded with the platform default charset.
      String data = new String(result);
      JsonObject obj = JsonUtil.parseObject(data);
      rec = Contact.fromModelData(obj);
    } else if (keyType.equals(CollectionType.SCRAPS)) {
      rec = new Scrap(result, key);
    } else if (keyType.equals(CollectionType.ACTIVITY_ITEMS)) {
      rec = new ActivityItem(result, key);
    } else if (keyType.equals(CollectionType.ALBUM_MEDIA_ITEMS)) {
      rec = new AlbumMediaItem(result, key);
    } else if (keyType.equals(CollectionType.OPTIONS)) {
      rec = OrkutProfile.fromBytes(result, key);
    } else if (keyType.equals(CollectionType.BULLETINS)) {
      rec = new BirthdayNotificationList(result, key);
    } else if (keyType.equals(CollectionType.FRIENDS)) {
      rec = new FriendRequestNotificationList(result, key);
    } else if(keyType.equals(CollectionType.CONTACT_LIST)) {
      // These scopes ignore the cached bytes and rebuild the model from the key name alone, though
      // the bytes must still exist.
      rec = ContactList.forUser(new UserId(key.getName()));
    } else if(keyType.equals(CollectionType.SCRAP_BOARD)) {
      rec = ScrapFetcher.forSource(new UserId(key.getName()));
    } else if (keyType.equals(CollectionType.ALBUMS)) {
      rec = Album.obtain(key, result);
    } else if (keyType.equals(CollectionType.ACTIVITY_STREAM)) {
      rec = ActivityListModel.forType("@self");
    } else if (keyType.equals(CollectionType.ACTIVITY_FEED)) {
      rec = ActivityListModel.forType("@friends");
    }  else if (keyType.equals(CollectionType.ALBUM_STREAM)) {
      rec = AlbumLoader.forSource(new UserId(key.getName()));
    }else {
      throw new OrkutException("getModelObjectFromCache: FAILED");
    }
    return rec;
  }


  private String groupName(String subgroup) {
    StringBuffer key = new StringBuffer();
    if (subgroup.equals("appcfg")) {

      key.append("app").append(':').append(subgroup);
    } else {
      key.append("user").append(':').append(subgroup);
    }
    return key.toString();
  }

  private void removeKey(ResourceKey key) {
    removeRecord(key.toString());
  }

  private void removeRecord(String recordName) {
    store.deleteRecord(recordName);
  }

  private void storeRecord(ResourceKey key, byte[] data) throws StoreException {
    String group = groupFor(key);
    store.putRecord(data, key.toString(), group);
    touch(group);
  }

  private void storeAt(String key, String group, byte[] data) throws StoreException {
    store.putRecord(data, key, group);  
    touch(group);
  }

  private void touch(String group) {
    timestamps.put(group, new Long(TimeSync.getSyncedTime()));
  }

  private void evictPhoto(long maxAge) {
    // Only maxAge 0 has any effect. Any other value leaves the group untouched.
    if (maxAge == 0) {
      String key = groupName("photo");
      store.clearGroup(key);
    }
  }

  private void evictData() {
    String key = groupName("data");
    store.clearGroup(key);
  }

  private void evictMyData() {
    String key = groupName("mydata");
    store.clearGroup(key);
  }

  private void expirePhoto(long maxAge) {
    if (maxAge == 0) {
      String key = groupName("photo");
      store.removeGroup(key);
    }
  }

  private void expireData() {
    String key = groupName("data");
    store.removeGroup(key);
  }

  private void expireMyData() {
    String key = groupName("mydata");
    store.removeGroup(key);
  }

  static public void evictPhotoIfIdle(PersistentCache ps, long maxAge) {
    ps.evictPhoto(maxAge);
  }

  static public void evictDataIfIdle(PersistentCache ps) {
    ps.evictData();
  }

  static public void evictMyDataIfIdle(PersistentCache ps) {
    ps.evictMyData();
  }

  static public void expirePhotoIfIdle(PersistentCache ps, long maxAge) {
    ps.expirePhoto(maxAge);
  }

  static public void expireDataIfIdle(PersistentCache ps) {
    ps.expireData();
  }

  static public void expireMyDataIfIdle(PersistentCache ps) {
    ps.expireMyData();
  }
}
