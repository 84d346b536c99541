/*
 * Builds a binary payload from device and authentication fields plus a session token, and exposes
 * its byte length and a stream over it. The constructor joins the fields into one comma-separated
 * string. getLength and openStream both go through getEncodedBytes, which encodes lazily and
 * caches the bytes once a nonzero token is seen.
 */
package unnamed;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class AuthenticatedPayload extends Cacheable {

	private String	trailer;
	private String	part;

	/**
	 * Cached encoding, read and written only under this object's lock; it stays null until an
	 * encode sees a nonzero token.
	 */
	private byte[]			data;



	public AuthenticatedPayload(		String deviceVendor,
								String deviceModel,
								String accessToken,
								String authenticationType,
								String trailer) {
		StringBuffer buffer = new StringBuffer();
		buffer.append(deviceVendor);
		buffer.append(',');
		buffer.append(deviceModel);
		buffer.append(',');
		buffer.append(accessToken);
		buffer.append(',');
		buffer.append(authenticationType);
		buffer.append(',');
		buffer.append(Encoder.encode(ServiceLocator.getDeviceInfo()));
		this.part = buffer.toString();
		this.trailer = trailer;
	}



	public long getTimestamp() {
		throw new RuntimeException();
	}



	public boolean isPresent() {
		throw new RuntimeException();
	}



	public void release() {
	}



	public int getLength() throws IOException {
		return getEncodedBytes().length;
	}



	public InputStream openStream() throws IOException {
		return new ByteArrayInputStream(getEncodedBytes());
	}



	/** Encodes the payload once; the result is kept only when a token was present */
	private byte[] getEncodedBytes() throws IOException {
		byte[] encoded = null;
		synchronized (this) {
			encoded = data;
		}

		// The encode runs outside the lock. If another thread cached bytes in the meantime, those
		// are returned instead, so all callers share one cached array. With a zero token nothing
		// is cached, and the next call encodes again with whatever token the store holds then.
		if (encoded == null) {
			long token = SessionStore.getInstance().getToken();
			encoded = encode(token);
			synchronized (this) {
				if (data == null) {
					if (token != 0) {
						data = encoded;
					}
				}
				else {
					encoded = data;
				}
			}
		}

		return encoded;
	}



	private byte[] encode(long token) throws IOException {
		ByteArrayOutputStream base = new ByteArrayOutputStream();
		DataOutputStream stream = new DataOutputStream(base);
		// Layout: short 2, byte 0, part as UTF with a 2-byte length prefix, 8-byte token, trailer
		// as UTF. writeUTF throws if either string encodes to more than 65535 bytes.
		stream.writeShort(2);
		stream.writeByte(0);
		stream.writeUTF(part);
		stream.writeLong(token);
		stream.writeUTF(trailer);
		stream.close();
		base.close();
		return (base.toByteArray());
	}


}
