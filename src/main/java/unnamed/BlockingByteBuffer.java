/*
 * A fixed-size circular byte buffer between writer and reader threads. write blocks while the
 * buffer is full and reads block while it is empty. close lets readers get -1 once the buffer is
 * drained. All state is guarded by one private lock, and each change calls notifyAll so waiters on
 * either side check again.
 */
package unnamed;

import java.io.InterruptedIOException;

public class BlockingByteBuffer
{
	private final byte buf[];
	/**
	 * -1 means empty; otherwise readPos equal to writePos means full, and emptying resets both to
	 * the start.
	 */
	private int readPos = -1;
	private int writePos;
	private boolean closed;
	private final Object lock = new Object();
	
	public BlockingByteBuffer(int bufferSize) 
	{
		if (bufferSize <= 0) 
		{
			throw new IllegalArgumentException("bufferSize " + bufferSize);
		}   
		buf = new byte[bufferSize];
	}
	
	public void write(byte b[], int len) throws InterruptedIOException
	{
		int off = 0;
		synchronized (lock) 
		{
			while (len>0) 
			{
				// Buffer full: wake readers and wait for room
				while (readPos == writePos) 
				{                        
					try 
					{
						lock.notifyAll();
						lock.wait();
					}
					catch(InterruptedException ioe)
					{
						throw new InterruptedIOException();
					}
				}
				
				if (readPos < 0) readPos = 0;
				
				// Room is taken as one contiguous run: up to readPos when it lies ahead, else up
				// to the array end, with the rest written on the next pass. For example, with size
				// 8, empty, writing 10 bytes: 8 fill the buffer, writePos wraps to 0 and equals
				// readPos, and the writer waits for a reader.
				int sz = writePos < readPos ? readPos-writePos : buf.length-writePos;
				if (sz > len) {
					sz = len;
				}
				
				System.arraycopy(b, off, buf, writePos, sz);
				off += sz;
				len -= sz;
				writePos += sz;
				if (writePos == buf.length) writePos = 0;
			}               
			lock.notifyAll();
		}               
	}       
	
	public int read() throws InterruptedIOException
	{
		synchronized (lock) 
		{
			while (readPos < 0) 
			{
				if (closed) return -1;
				try 
				{
					lock.wait();
				}
				catch(InterruptedException ioe)
				{
					throw new InterruptedIOException();
				}                                               
			}
			int b = buf[readPos++]&0xFF;
			if (readPos == buf.length) readPos = 0;
			if (readPos == writePos) 
			{
				readPos = -1;
				writePos = 0;
			}
			lock.notifyAll();
			return b;
		}
	}
	
	public int readBytes(byte b[], int off, int len) throws InterruptedIOException
	{
		// A zero length returns at once without blocking, even when closed.
		if (len == 0) return 0;
		
		synchronized (lock) 
		{
			while (readPos < 0) 
			{
				if (closed) 
				{
					return -1;
				}
				try 
				{
					lock.wait();
				}
				catch(InterruptedException ioe) {
					throw new InterruptedIOException();
				}
			}
			
			int nr = 0;
			int sz;
			// Wrapped data is copied in two pieces. For example, with size 8, readPos 6, writePos
			// 3 and len 5: two tail bytes are copied, then three from 0, and the buffer resets to
			// empty.
			if (readPos < writePos) 
			{
				sz = writePos - readPos;
			} else 
			{
				sz = buf.length - readPos;
				if (sz < len) 
				{                                       
					System.arraycopy(buf, readPos, b, off, sz);
					nr += sz;
					off += sz;
					len -= sz;
					sz = writePos;
					readPos = 0;                                            
				}
			}
			if (sz > len){
				sz = len;
			}                               
			System.arraycopy(buf, readPos, b, off, sz);
			nr += sz;
			readPos += sz;
			if (readPos == buf.length) readPos = 0;
			if (readPos == writePos) 
			{
				readPos = -1;
				writePos = 0;
			} 
			lock.notifyAll();
			return nr;
		}
	}
	
	public void close() 
	{
		synchronized (lock) 
		{
			closed = true;
			lock.notifyAll();
		}
	}               
}
