/*
 * Adapts a MultipartRequest to AbstractTransfer by forwarding each call to it. The setters
 * configure parts, headers, URL and method, open resets the request, and the length, stream and
 * response accessors read from it.
 */
package unnamed;

import java.io.IOException;
import java.io.InputStream;

public class ConnectionWrapper extends AbstractTransfer {

	private MultipartRequest	request;



	public ConnectionWrapper(MultipartRequest request) {
		this.request = request;
	}



	/**
	 * Starts from a new multipart request aimed at the given target.
	 */
	public ConnectionWrapper(String target) {
		this(new MultipartRequest(target));
	}



	public void addPart(MessagePart part) {
		request.addPart(part);
	}



	public void setHeader(String key, String value) {
		request.setHeader(key, value);
	}



	/**
	 * The target URL is stored as the request's name.
	 */
	public void setUrl(String target) {
		request.setName(target);
	}



	public void setMethod(String method) {
		request.setMethod(method);
	}



	public void open() {
		request.reset();
	}



	/** Length of the request block of the wrapped request. */
	public int length() throws IOException {
		return request.getSize();
	}



	/** The request block of the wrapped request. */
	public InputStream openStream() throws IOException {
		return request.getStream();
	}



	public InputStream getInputStream() throws IOException {
		return request.getInputStream();
	}



	public int getResponseCode() throws IOException {
		return request.getResponseCode();
	}

}
