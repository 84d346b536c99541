/*
 * Caches a key-value store on top of another Storage by packing records into fixed-size blocks.
 * Each block is saved as one entry of the backing store, and one index entry maps record keys to
 * block ids and group names to lists of block ids. Reads and writes go through findRecord and
 * putRecord, which lazily load the index and blocks and choose a block with room via findBlockFor.
 * They then call enforceSizeLimit, so pressure listeners can unload blocks when the loaded total
 * exceeds maxBytes. Changes stay in memory, marked by block dirty flags and the index dirty flag,
 * until flush, commitChanges or eviction writes them back. The data methods synchronize on the
 * instance.
 */
package unnamed;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInput;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

public class RecordStoreCache
  extends BaseCache
  implements Storage, Cache
{
  /**
   * Blocks currently loaded, keyed by block id; only these count toward totalSize.
   */
  private Hashtable blocks;
  private Hashtable groups;
  /**
   * Record key to block id. It is null until ensureIndexLoaded first runs, which is how a loaded
   * index is detected.
   */
  private Hashtable index;
  private int maxBytes;
  private int blockSize;
  /**
   * Memoized sum of the loaded blocks' usedBytes; -1 means it must be recomputed.
   */
  private int cachedSize;
  /**
   * Set when index or groups change, meaning the index entry must be rewritten.
   */
  private boolean dirty;
  /**
   * Highest block id seen in the index or allocated. allocateBlock pre-increments it, so a store
   * with no index starts at id 0.
   */
  private int lastBlockId;
  private Logger logger;
  private final Vector pressureListeners;
  private final Vector retryListeners;
  private final String name;
  private final Storage store;

  public RecordStoreCache(String name, Storage store)
  {
    // maxBytes caps the summed usedBytes of loaded blocks; blockSize caps each block, including
    // its 8-byte header.
    this.maxBytes = 512000;
    this.blockSize = 49152;
    this.blocks = new Hashtable();
    this.cachedSize = -1;
    this.dirty = false;
    this.lastBlockId = -1;
    this.pressureListeners = new Vector();
    this.retryListeners = new Vector();
    this.name = name;
    this.store = store;
    CacheRegistry.register(this);
    // Built-in listener: at the first pressure level, it unloads blocks that belong to no group.
    addPressureListener(new PressureListener()
    {
      public void onMemoryPressure(RecordStoreCache cache, int level)
      {
        if (level == 0) 
		{
		    cache.evictUnusedBlocks();
		}
      }
});
  }

  public RecordStoreCache(Storage store)
  {
    this("pps", store);

  }

  public void addPressureListener(PressureListener listener)
  {
    synchronized (this.pressureListeners)
    {
      this.pressureListeners.addElement(listener);
    }
  }

  /**
   * The copy is made under the lock, so listeners later run without holding it.
   */
  private PressureListener[] copyPressureListeners()
  {
    synchronized (this.pressureListeners)
    {
      PressureListener[] ls = new PressureListener[pressureListeners.size()];
      pressureListeners.copyInto(ls);
      return ls;
    }
  }

  public void addRetryListener(RetryListener listener)
  {
    synchronized (this.retryListeners)
    {
      this.retryListeners.addElement(listener);
    }
  }

  private RetryListener[] copyRetryListeners()
  {
    synchronized (this.retryListeners)
    {
      RetryListener[] ls = new RetryListener[retryListeners.size()];
      retryListeners.copyInto(ls);
      return ls;
    }
  }

  private String blockKey(Integer blockId)
  {
    // Block entry key is the name, ':', then the id in base 36; for name "pps" and id 40 this
    // gives "pps:14".
    return new StringBuffer().append(name).append(':').append(Integer.toString(blockId.intValue(), 36)).toString();
  }

  private String indexKey()
  {

    // Yields name + "::index". Base-36 ids never begin with ':', so this key cannot equal a block
    // key.
    return new StringBuffer().append(name).append(':').append(':').append("index").toString();
  }

  private static DataInput toDataInput(byte[] bytes)
  {
    return new DataInputStream(new ByteArrayInputStream(bytes));
  }

  /**
   * Returns false, after logging, when commitChanges throws.
   */
  public synchronized boolean flush()
  {

    try
    {
      commitChanges();
      return true;
    }
    catch (IOException ex)
    {
      logException(ex);
    }
    return false;
  }

  private synchronized void commitChanges()
    throws IOException
  {
    // Starts at -1, so the first retry reported to listeners is attempt 0.
    int retryCount = -1;

    boolean success = false;

    // A pass in which some blocks fail with code -2 but at least one is stored repeats without
    // counting a retry. Six passes that store nothing end the loop with retryCount at 5.
    while ((!success) && (retryCount <= 4))
    {
      success = true;

      boolean dataStored = false;

      Enumeration blockElements = this.blocks.elements();
      while (blockElements.hasMoreElements())
      {
		Block b = (Block)blockElements.nextElement();
        if (b.isDirty())
        {
          try
          {
            writeBlock(b.id);
            dataStored = true;
          }
          catch (StoreException ex) 
		  {
            // Code -2 is retried; any other store error aborts the commit at once.
            if (ex.getCode() == -2)
            {
               logException(ex);
               success = false;
            }
            else 
			{
                throw ex;
            }
          }
        }
      }

      // nothing could be written: let the retry listeners free space before the next attempt
      if ((!success) && (!dataStored))
      {
        retryCount++;
        if (retryCount <= 4)
        {
	          RetryListener[] listeners = copyRetryListeners();
	          for (int i = 0; i < listeners.length; i++) 
			  {
	              listeners[i].onCommitRetry(this, retryCount);
	          }
        }
      }
    }

    boolean indexWritten = false;
    // The index gets the remaining tries. After a clean first pass retryCount is -1, allowing up
    // to six attempts. If block writing used up every retry, the index is not tried and the commit
    // fails.
    while (!indexWritten && (retryCount <= 4))
    {
      try
      {
        writeIndex();
        indexWritten = true;
      }
      catch (StoreException ex)
      {
        if (ex.getCode() == -2)
        {
           logException(ex);
           retryCount++;
        } 
		else
        {
           throw ex;
        }
      }
    }

    if (!indexWritten) throw new StoreException("commit() failed.", -2);
  }

  /**
   * Returns the in-memory block, or reads and decodes it from the store. If the entry is missing
   * or cannot be decoded, removeBlock drops the id from groups and index. Callers then get null,
   * and later lookups of its keys miss.
   */
  private Block loadBlock(Integer blockId)
  {
    ensureIndexLoaded();

    Block result = (Block)this.blocks.get(blockId);
    if (result != null)
    {
      return result;
    }
    String key = blockKey(blockId);

    byte[] recordBytes = this.store.readRecord(key);
    if (recordBytes == null)
    {
      logDebug("Could not read block {0} from RMS", blockId);

      removeBlock(blockId);
      return null;
    }
    DataInput in = toDataInput(recordBytes);
    result = new Block(blockId, this.blockSize);
    try
    {
      result.deserialize(in);
    }
    catch (IOException ex)
    {
      logException(ex);

      removeBlock(blockId);
      return null;
    }

    this.blocks.put(blockId, result);
    invalidateSize();
    return result;
  }

  private void writeBlock(Integer blockId)
    throws IOException
  {
    Block b = (Block)this.blocks.get(blockId);
    if (b == null)
    {
      return;
    }
    // An empty block is erased from the store and the index instead of being written.
    if (b.isEmpty())
    {
      logInfo("Deleting empty block: {0}", blockId);

      removeBlock(blockId);
      return;
    }

    // serialize also repoints the block's records at the new buffer.
    byte[] bytes = b.serialize();
    String key = blockKey(blockId);

    this.store.addRecord(bytes, key);
    // Cleared only after addRecord returns, so a failed write leaves the block dirty for the next
    // commit.
    b.markClean();
  }

  /**
   * blockIds is used as a set, with each id mapped to itself. Each block is erased from the store
   * and from memory. groups and index are rebuilt without those ids rather than edited while being
   * enumerated, and the index is marked dirty.
   */
  private void removeBlocks(Hashtable blockIds, boolean removeEmptyGroups)
  {
    ensureIndexLoaded();
    Enumeration e;
    for (e = blockIds.elements(); e.hasMoreElements(); ) 
	{
		
	    Integer blockId = (Integer)e.nextElement();

	    String key = blockKey(blockId);
	    this.store.eraseRecord(key);

	    this.blocks.remove(blockId);
	    invalidateSize();
    }

    // removeGroups passes false because it replaces groups itself right afterwards.
    if (removeEmptyGroups)
    {
      Hashtable newGroups = new Hashtable();
      e = this.groups.keys();
      while (e.hasMoreElements())
      {
		String groupName = (String)e.nextElement();
        Vector groupBlockIds = (Vector)this.groups.get(groupName);

        Vector newGroupBlockIds = new Vector();
        Enumeration e2 = groupBlockIds.elements();
        while (e2.hasMoreElements())
        {
          Integer id = (Integer)e2.nextElement();
          if (!blockIds.containsKey(id))
          {
            newGroupBlockIds.addElement(id);
          }
        }
        // A group left with no blocks is dropped from the rebuilt table.
        if (!newGroupBlockIds.isEmpty()) newGroups.put(groupName, newGroupBlockIds);
        else
        {
          logInfo("Deleting empty group: {0}", groupName);
        }
      }

      this.groups = newGroups;
    }

    Hashtable newIndex = new Hashtable();
    Enumeration e1 = this.index.keys();
    while (e1.hasMoreElements())
    {
	    String recordKey = (String)e1.nextElement();
	    Integer blockId = (Integer)this.index.get(recordKey);
	
	    if (!blockIds.containsKey(blockId)) 
		{
	        newIndex.put(recordKey, blockId);
	    }
    }

    this.index = newIndex;
    this.dirty = true;
  }

  private void removeBlock(Integer blockId)
  {
    Hashtable blockIds = new Hashtable();
    blockIds.put(blockId, blockId);
    removeBlocks(blockIds, true);
  }

  /**
   * Lazy load: once index is non-null it is never read again.
   */
  private synchronized void ensureIndexLoaded()
  {
    if (this.index != null)
    {
      return;
    }
    try
    {
      readIndex();
    }
    catch (IOException ex)
    {
      // An unreadable index resets this cache to empty tables, erases the index entry and asks the
      // store to delete by this cache's name.
      logException(ex);
      logWarning("Error reading index; resetting store.");
      this.groups = new Hashtable();
      this.index = new Hashtable();
      this.store.eraseRecord(indexKey());
      this.store.delete(this.name);
    }
  }

  /**
   * Index layout: group count, then per group its UTF name, block count and int ids; then record
   * count, then per record its UTF key and int block id. A missing entry leaves both tables empty.
   * lastBlockId is raised to the largest id read, so newly allocated ids start above every stored
   * one.
   */
  private void readIndex()
    throws IOException
  {
    this.index = new Hashtable();
    this.groups = new Hashtable();

    byte[] indexBytes = this.store.readRecord(indexKey());
    if (indexBytes == null)
    {
      return;
    }
    DataInput in = toDataInput(indexBytes);
    Hashtable histogram = new Hashtable();

    int groupCount = in.readInt();
    for (int i = 0; i < groupCount; i++)
    {
      String groupName = in.readUTF();
      Vector blockIDs = new Vector();
      groups.put(groupName, blockIDs);
      int blockCount = in.readInt();
      for (int j = 0; j < blockCount; j++) {
	      Integer blockId = new Integer(in.readInt());
	      if (blockId.intValue() > lastBlockId) lastBlockId = blockId.intValue();
	      blockIDs.addElement(blockId);
      }
    }

    int recordCount = in.readInt();
    for (int i = 0; i < recordCount; i++)
    {
      String key = in.readUTF();
      int blockId = in.readInt();
      Integer blockIdInt = new Integer(blockId);
      histogram.put(blockIdInt, blockIdInt);

      index.put(key, blockIdInt);
      if (blockId > lastBlockId) lastBlockId = blockId;
    }
  }

  private void writeIndex()
    throws IOException
  {
    ensureIndexLoaded();
    // Skipped when nothing changed; dirty is cleared only after the store accepts the write.
    if (!this.dirty)
    {
      return;
    }
    ByteArrayOutputStream bos = new ByteArrayOutputStream();
    DataOutputStream out = new DataOutputStream(bos);

    out.writeInt(this.groups.size());
    Enumeration e = this.groups.keys();
    while (e.hasMoreElements())
    {
        String groupName = (String)e.nextElement();
        Vector blockIDs = (Vector)this.groups.get(groupName);

        out.writeUTF(groupName);
        out.writeInt(blockIDs.size());
        Enumeration blockIdEnum = blockIDs.elements();
        while (blockIdEnum.hasMoreElements())
        {
           Integer blockId = (Integer)blockIdEnum.nextElement();
           out.writeInt(blockId.intValue());
        }
    }

    out.writeInt(this.index.size());
    e = this.index.keys();
    while (e.hasMoreElements())
    {
        String key = (String)e.nextElement();
        Integer blockId = (Integer)this.index.get(key);

        out.writeUTF(key);
        out.writeInt(blockId.intValue());
    }
    byte[] indexData = bos.toByteArray();

    this.store.addRecord(indexData, indexKey());
    this.dirty = false;
  }

  /**
   * Nothing is stored if the target block cannot be loaded. The index is marked dirty only when
   * the key moves to another block. For a new key oldBlockId is -1, so the index is always marked
   * dirty.
   */
  private void storeRecord(String key, byte[] value, Integer blockID, Integer oldBlockId)
  {
    ensureIndexLoaded();

    Block result = loadBlock(blockID);
    if (result == null)
    {
      return;
    }

    this.index.put(key, blockID);
    this.dirty |= !blockID.equals(oldBlockId);
    result.putRecord(key, value);
    invalidateSize();
  }

  /**
   * putRecord passes updateIndex false because storeRecord rewrites the key's index entry right
   * after.
   */
  private void detachRecord(Record record, boolean updateIndex)
  {
    ensureIndexLoaded();

    Integer blockId = (Integer)index.get(record.key);
    if (blockId == null)
    {
      return;
    }
    if (updateIndex)
    {
        index.remove(record.key);
        dirty = true;
    }

    Block block = loadBlock(blockId);
    if (block != null) 
	{
        block.removeRecord(record);
        invalidateSize();
    }    
  }

  /**
   * Chooses where a record of size bytes goes: its current block if that still has room, else the
   * first group block with room, else a new block, which is added to the group when one is named.
   * The room test is strict: with blockSize 49152, a block using 49000 bytes cannot take a
   * 200-byte record, because 49200 is not below 49152. The current block's usage still includes
   * the old copy, since putRecord detaches it only afterwards.
   */
  private Integer findBlockFor(String groupName, Integer currentBlockId, int size)
    throws StoreException
  {
    ensureIndexLoaded();

    // The record plus the 8-byte block header must fit in an empty block; otherwise the call fails
    // with code -2.
    if (size + 8 > this.blockSize)
    {
      throw new StoreException("Data too large", -2);
    }

    if (currentBlockId.intValue() != -1)
    {
      Block oldBlock = loadBlock(currentBlockId);
      if ((oldBlock != null) && (oldBlock.usedBytes() + size < this.blockSize))
      {
        return currentBlockId;
      }
    }
    if (groupName == null)
    {
      // A new ungrouped key always gets a fresh block. Such blocks are in no group list, so
      // evictUnusedBlocks treats them as unused.
      return allocateBlock();
    }
    Vector blockVector = (Vector)this.groups.get(groupName);
    if (blockVector == null)
    {
      blockVector = new Vector();
      this.groups.put(groupName, blockVector);
      this.dirty = true;
    }
    else
    {
      // Scanning loads each group block from the store if needed, which can raise totalSize.
      Enumeration e = blockVector.elements();
      while (e.hasMoreElements())
      {
        Integer blockId = (Integer)e.nextElement();
        Block block = loadBlock(blockId);
        if ((block != null) && (block.usedBytes() + size < this.blockSize))
        {
          return blockId;
        }
      }
    }

    Integer result = allocateBlock();
    blockVector.addElement(result);
    return result;
  }

  /**
   * The new block is empty and not dirty; it reaches the store only after a record is put in it
   * and it is written back.
   */
  private Integer allocateBlock()
  {
    Integer id = new Integer(++this.lastBlockId);
    createBlock(id);
    this.dirty = true;
    return id;
  }

  private Block createBlock(Integer id)
  {
    Block result = new Block(id, this.blockSize);
    this.blocks.put(id, result);
    invalidateSize();
    return result;
  }

  private void collectGroupBlocks(String groupName, Hashtable ids)
  {
    Vector blockIDs = (Vector)this.groups.get(groupName);
    if (blockIDs == null)
    {
      return;
    }
    Enumeration e = blockIDs.elements();
    while (e.hasMoreElements())
    {
      Integer blockId = (Integer)e.nextElement();
      ids.put(blockId, blockId);
    }
  }

  /**
   * Matches by prefix, so "a" also removes groups "ab" and "a:1", along with their blocks and
   * index entries.
   */
  public synchronized void removeGroup(String groupName)
  {
    ensureIndexLoaded();
    removeGroups(keysWithPrefix(this.groups, groupName));
  }

  private synchronized void removeGroups(Hashtable groupNames)
  {
    ensureIndexLoaded();

    Hashtable newGroups = new Hashtable();
    Hashtable blockIds = new Hashtable();

    Enumeration e = this.groups.keys();
    while (e.hasMoreElements())
    {
      String groupName = (String)e.nextElement();
      if (groupNames.containsKey(groupName))
      {
         logInfo("Deleting group: {0}", groupName);

         collectGroupBlocks(groupName, blockIds);
      }
      else
      {
         newGroups.put(groupName, this.groups.get(groupName));
      }
    }
    // false is passed because the removed groups are already left out of newGroups, which replaces
    // groups next.
    removeBlocks(blockIds, false);
    this.groups = newGroups;
    this.dirty = true;
  }

  /**
   * Each match goes through deleteRecord, which also runs enforceSizeLimit.
   */
  public synchronized void removeRecordsWithPrefix(String recordKeyPrefix)
  {
    ensureIndexLoaded();
    Enumeration e = this.index.keys();
    while (e.hasMoreElements())
    {
      String key = (String)e.nextElement();
      if (key.startsWith(recordKeyPrefix))
      {
        deleteRecord(key);
      }
    }
  }

  /**
   * Unlike removeGroup, this only unloads the matching groups' blocks from memory, writing dirty
   * ones first; stored data and the index stay.
   */
  public synchronized void clearGroup(String groupName)
  {
    ensureIndexLoaded();
    clearGroups(keysWithPrefix(this.groups, groupName));
  }

  public synchronized void clearGroups(Hashtable groupNames)
  {
    ensureIndexLoaded();
    Hashtable blockIds = new Hashtable();
    Enumeration e = this.groups.keys();
    while (e.hasMoreElements())
    {
      String groupName = (String)e.nextElement();
      if (groupNames.containsKey(groupName))
      {
        Vector v = (Vector)this.groups.get(groupName);
        Enumeration e2 = v.elements();
        while (e2.hasMoreElements())
        {
          evictBlock((Integer)e2.nextElement());
        }
      }
    }
  }

  /**
   * Unloads every loaded block not listed in any group, which means the blocks holding ungrouped
   * records. It reads groups directly, so it relies on the index having been loaded earlier.
   */
  public synchronized void evictUnusedBlocks()
  {
    Hashtable blockIds = new Hashtable();
    Enumeration e = this.groups.keys();
    while (e.hasMoreElements())
    {
      String groupName = (String)e.nextElement();
      collectGroupBlocks(groupName, blockIds);
    }
    Enumeration blockIDs = this.blocks.keys();
    while (blockIDs.hasMoreElements())
    {
      Integer id = (Integer)blockIDs.nextElement();
      if (!blockIds.containsKey(id))
      {
        evictBlock(id);
      }
    }
  }

  /**
   * If writing a dirty block fails, the block stays loaded, so its changes are kept.
   */
  private void evictBlock(Integer blockId)
  {
    Block b = (Block)this.blocks.get(blockId);
    if (b == null)
    {
      return;
    }
    if (b.isDirty())
    {
      try
      {
        writeBlock(blockId);
      }
      catch (IOException ex)
      {
        logException(ex);
        return;
      }
    }
    this.blocks.remove(blockId);
    invalidateSize();
  }

  /**
   * Runs pressure levels 0 to 4, calling every listener at each level and rechecking the size
   * afterwards. For example, at 600000 bytes, if level 0 eviction brings the total to 400000,
   * later levels are skipped. Being still over after level 4 is only logged.
   */
  private void enforceSizeLimit()
  {
    int size = totalSize();
    if (size <= this.maxBytes) {
      return;
    }
    PressureListener[] listeners = copyPressureListeners();
    for (int level = 0; (size > this.maxBytes) && (level <= 4); level++)
    {
   	  for (int i = 0; i < listeners.length; i++) 
	  {
        listeners[i].onMemoryPressure(this, level);
      }
      size = totalSize();
    }
    if (size > this.maxBytes)
    {
      logDebug("Cache too large: {0} bytes. Calling handleOutOfMemory()..."
        , String.valueOf(size));
    }
  }

  /**
   * Sums usedBytes, headers included, over loaded blocks only; invalidateSize after each change
   * forces a recount.
   */
  private synchronized int totalSize()
  {
    if (this.cachedSize != -1)
    {
      return this.cachedSize;
    }
    int size = 0;
    Enumeration e = this.blocks.elements();
    while (e.hasMoreElements())
    {
      Block b = (Block)e.nextElement();
      size += b.usedBytes();
    }
    this.cachedSize = size;
    return this.cachedSize;
  }

  private synchronized void invalidateSize()
  {
    this.cachedSize = -1;
  }

  /**
   * Always returns true, whether or not the key existed.
   */
  public synchronized boolean deleteRecord(String key)
  {
    removeRecord(key);
    return true;
  }

  public synchronized void removeRecord(String key)
  {
    Record result = findRecord(key);
    if (result != null)
    {
      detachRecord(result, true);
    }
    // Runs even when the key was absent.
    enforceSizeLimit();
  }

  public synchronized byte[] getRecord(String key)
  {
    Record result = findRecord(key);
    enforceSizeLimit();

    // getData copies, so callers cannot alter the cached bytes.
    return result != null ? result.getData() : null;
  }

  private synchronized Record findRecord(String key)
  {
    ensureIndexLoaded();
    Integer blockId = (Integer)this.index.get(key);
    if (blockId == null)
    {
      return null;

    }
    Block block = loadBlock(blockId);
    if (block == null)
    {
      return null;

    }
    Record result = block.getRecord(key);
    // The index names a block that lacks the key, so the stale entry is dropped and the index
    // marked for rewrite.
    if (result == null) 
	{
	    logDebug("Record {0} present in index but missing in store", key);
	    this.index.remove(key);
	    this.dirty = true;
    }
    return result;
  }

  /**
   * Reports a store failure as its code instead of throwing; success returns the value length.
   */
  public synchronized int tryPutRecord(byte[] value, String key, String group)
  {
    try
    {
      return putRecord(value, key, group);
    }
    catch (StoreException ex)
    {
      return ex.getCode();
    }
  }

  public synchronized int putRecord(byte[] value, String key, String group) throws StoreException
  {
    ensureIndexLoaded();
    // A null value is stored as an empty value.
    if (value == null) 
	{
        value = new byte[0];
    }

    Record oldRecord = findRecord(key);
    // If the same bytes are already stored, nothing changes and no block becomes dirty.
    if ((oldRecord != null) && (oldRecord.matches(value)))
    {
      return value.length;
    }
    Integer oldBlockId = (Integer)this.index.get(key);
    if (oldBlockId == null)
    {
      oldBlockId = new Integer(-1);
    }
    // The block is chosen before the old record is detached, so a "Data too large" failure leaves
    // the old value in place.
    Integer newBlockId = findBlockFor(group, oldBlockId
      , Record.sizeFor(key, value.length));
    if (oldRecord != null) detachRecord(oldRecord, false);
    storeRecord(key, value, newBlockId, oldBlockId);
    enforceSizeLimit();

    return value.length;
  }

  /**
   * Largest value for key that fits in an empty block: for key "ab" the overhead is 4 + 4 = 8, so
   * the result is 49152 - 8 - 8 = 49136.
   */
  public int availableSpace(String key)
  {
    return this.blockSize - (8 + Record.overheadFor(key));
  }

  public synchronized void delete(String prefix)
  {
    removeRecordsWithPrefix(prefix);
    flush();
  }

  public synchronized boolean eraseRecord(String key)
  {
    // Returns flush's result, since deleteRecord always returns true.
    return deleteRecord(key) & flush();
  }

  public synchronized byte[] readRecord(String key)
  {
    return getRecord(key);
  }

  /**
   * Stores the value ungrouped. A successful put whose flush fails is reported as -1; a failed put
   * returns its store error code.
   */
  public synchronized int updateRecord(byte[] data, String key)
  {
    int result = tryPutRecord(data, key, null);
    boolean success = result >= 0;
    if ((!flush()) && (success))
    {
      result = -1;
    }
    return result;
  }

  /**
   * putRecord failures are thrown before any commit. During the commit a StoreException passes
   * through unchanged, and any other IOException becomes a StoreException with code -1.
   */
  public synchronized int addRecord(byte[] data, String key) throws StoreException
  {
    int ret = putRecord(data, key, null);

    try
    {
		commitChanges();
	    return ret;
    }
    catch (StoreException ex)
    {
		throw ex;
    }
    catch (IOException ex)
    {
      throw new StoreException(ex.getMessage(), -1);
    }
  }

  public void setLogger(Logger logger)
  {
    this.logger = logger;
  }

  /**
   * The log helpers all use tag "pps" whatever this cache's name is, and do nothing without a
   * logger.
   */
  private void logException(Exception ex)
  {
    if (this.logger != null) 
	{
        this.logger.logException(3, "pps", ex);
    }
  }

  private void logWarning(String message)
  {
    if (this.logger != null)
    {
      this.logger.logMessage(0, "pps", message);

    }
  }

  private void logInfo(String message, Object arg)
  {
    if (this.logger != null)
    {
      // InputUtil.format fills the message with the argument's string form.
      message = InputUtil.format(message, String.valueOf(arg));
      this.logger.logMessage(0, "pps", message);
    }
  }

  private void logDebug(String message, Object arg)
  {
    if (this.logger != null)
    {
      message = InputUtil.format(message, String.valueOf(arg));
      this.logger.logMessage(2, "pps", message);
    }
  }

  /**
   * Returns the matching keys as a set, each key mapped to itself.
   */
  private static Hashtable keysWithPrefix(Hashtable table, String prefix)
  {
    Hashtable result = new Hashtable();
    Enumeration e = table.keys();
    while (e.hasMoreElements()) 
	{
		String key = (String)e.nextElement();
	    if (key.startsWith(prefix)) {
	        result.put(key, key);
	    }
    }

    return result;
  }
}
