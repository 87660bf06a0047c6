/*
 * Uploads one file, or an in-memory byte array, with optional form fields as a multipart HTTP POST
 * over a raw socket. run holds a wake lock, calls performUpload, and reports onSuccess or onFail
 * with the elapsed whole seconds. performUpload computes Content-Length in advance, writes the
 * headers, fields and body, and then reads the status line, headers and up to 16384 body bytes,
 * which are kept as Base64 in responseBody. cancel clears active, which stops the file loop and
 * skips reading the response, so the upload is reported as failed. closeStreams releases the
 * socket and streams after every run.
 */
package com.tencent.device.qqwifi.task;

import android.content.ContentValues;
import android.os.PowerManager;
import android.util.Base64;

import com.tencent.common.app.BaseApplicationImpl;
import com.tencent.device.qqwifi.data.FormFile;
import com.tencent.device.qqwifi.task.interfaces.UploadNotify;
import com.tencent.qphone.base.util.QLog;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.MalformedURLException;
import java.net.Socket;
import java.net.URL;
import java.util.Map;
import java.util.Set;

public class UploadTask implements Runnable {
	private static final String TAG = "UploadTask";

	private OutputStream requestStream;

	private DataInputStream responseStream;

	private Socket socket;

	
	public URL url;

	private Map formParams;
	public String urlString;

	public FormFile formFile;

	/**
	 * Cleared by cancel from another thread; read between file chunks and before the response is
	 * read.
	 */
	public volatile boolean active;
	
	public UploadNotify callback;
	
	public String fileName;
	public String sessionKey;
	public String uploadPath;
	public String responseBody;
	/**
	 * Set to -1 by cancel and -3 when run catches an exception.
	 */
	public int resultCode;
	public int contentLength;
	public int retries;
	public int httpStatus;
	
	/**
	 * If the URL is malformed, url stays null and performUpload fails once it reads the host,
	 * which run reports through onFail.
	 */
	public UploadTask(String url_string, Map params, FormFile file, UploadNotify cb) {
		this.contentLength = -1;
		this.retries = -1;
		active = true;
		this.urlString = url_string;
		try {
			this.url = new URL(url_string);
		} catch (MalformedURLException e) {
			e.printStackTrace();
		}
		this.formParams = params;
		this.formFile = file;
		this.callback = cb;
	}

	public void cancel() {
		this.active = false;
		this.resultCode = -1;
	}

	public void setCallback(UploadNotify sink) {
		this.callback = sink;
	}

	public void setSessionKey(String key) {
		this.sessionKey = key;
	}

	public void setFileName(String name) {
		this.fileName = name;
	}

	public void setRetryDelay(long delay) {
		
	}

	/**
	 * Reads "session" and "path" from params, keeps the path in uploadPath, and builds the URL on
	 * TaskManager's current serverAddress. The values are inserted without URL encoding.
	 */
	public String buildUploadUrl(ContentValues params) {
		String server = TaskManager.getInstance().serverAddress;
		String session = params.getAsString("session");
		String path = params.getAsString("path");
		this.uploadPath = params.getAsString("path");
		return "http://" + server + "/qqiot?cmd=upload" + "&session=" + session + "&path=" + path;
	}

	@Override
	public void run() {
		PowerManager.WakeLock keepScreenOn = null;
		long start_tick = (long) (System.currentTimeMillis() / 1000L);
		try {
			PowerManager powermanager = (PowerManager) BaseApplicationImpl.getApplication().getSystemService("power");
			// The lock is not reference-counted, so the single release in finally frees it however
			// many times acquire ran.
			keepScreenOn = powermanager.newWakeLock(536870913, getClass().getSimpleName());

			keepScreenOn.setReferenceCounted(false);
			keepScreenOn.acquire();
			// Both the success and fail callbacks receive the elapsed time in whole seconds since
			// run began.
			if (performUpload()) {
				if (callback != null) {
					long duration = (long) (System.currentTimeMillis() / 1000L) - start_tick;
					callback.onSuccess(this, formFile.file, duration);
				}
			} else {
				if (callback != null) {
					long duration = (long) (System.currentTimeMillis() / 1000L) - start_tick;
					callback.onFail(this, formFile.file, duration);
				}
			}

		} catch (Exception e) {
			this.resultCode = -3;
			if (callback != null) {
				callback.onFail(this, formFile.file, ((long) (System.currentTimeMillis() / 1000L) - start_tick));
			}

		} finally {
			// Runs on every path, so the socket and streams are closed even after a failure or
			// cancel.
			closeStreams();
			if ((keepScreenOn != null) && (keepScreenOn.isHeld())) {
				keepScreenOn.release();

				keepScreenOn = null;
			}
		}
	}
	
	private void closeStreams() {
		if (this.responseStream != null) {
			try {
				this.responseStream.close();
			} catch (IOException e1) {
				e1.printStackTrace();
			}
			this.responseStream = null;
		}
		if ((this.formFile != null) && (this.formFile.inputStream != null)) {
			try {
				this.formFile.inputStream.close();
			} catch (IOException e1) {
				e1.printStackTrace();
			}
		}
		if (requestStream != null) {
			try {
				this.requestStream.close();
			} catch (IOException e1) {
				e1.printStackTrace();
			}
			this.requestStream = null;
		}
		if (this.socket != null) {
			try {
				this.socket.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
			this.socket = null;
		}
	}

	public String getFileKey() {
		return this.formFile != null ? this.formFile.boundary : "";
	}

	public String getFileType() {
		return this.formFile != null ? this.formFile.endBoundary : "";
	}

	/**
	 * Takes the text after the first ':' and parses it. For example, "Content-Length: 42" gives
	 * 42. On a parse error the previous contentLength is returned.
	 */
	private int parseContentLength(String in) {
		if ((in != null) && (in != null)) {
			int index = in.indexOf(':');
			if ((index >= 0) && (index + 1 < in.length())) {
				String len = in.substring(index + 1);
				if (null != len) {
					len = len.trim();
					try {
						this.contentLength = Integer.parseInt(len);
					} catch (Exception e) {
						e.printStackTrace();
					}
					return this.contentLength;
				}
			}
		}
		return -1;
	}

	/**
	 * Takes the token between the first and second spaces. For example, "HTTP/1.1 200 OK" gives
	 * 200.
	 */
	private int parseStatusLine(String in) {
		if (in != null) {
			in = in.trim();
			int index = in.indexOf(' ');
			if ((index >= 0) && (index + 1 < in.length())) {
				String code = in.substring(index + 1);
				if (null != code) {
					code = code.trim();
					String res = code.substring(0, code.indexOf(' '));
					try {
						this.httpStatus = Integer.parseInt(res);
					} catch (Exception e) {
						e.printStackTrace();
					}

					return this.httpStatus;
				}
			}
		}
		return -1;
	}

	private boolean performUpload() throws IOException {
		boolean result = false;
		String boundary = getFileKey();
		String endContent = getFileType();
		StringBuilder fileHeader = new StringBuilder();

		// This header ends with an extra CRLF, so its length also covers the CRLF written after
		// the body.
		fileHeader.append("--").append(boundary).append("\r\n").append("Content-Disposition: form-data;name=\"" + this.formFile.formName + "\";filename=\"" + this.formFile.fileName + "\"\r\n").append("Content-Type: " + this.formFile.contentType + "\r\n\r\n").append("\r\n");

		byte[] fileHeaderBytes = null;
		int length = 0;
		int fileDataLength = 0;
		try {
			fileHeaderBytes = fileHeader.toString().getBytes("UTF-8");
			length = fileHeaderBytes.length;
		} catch (Exception e1) {
			e1.printStackTrace();
		}

		if (this.formFile.file != null) {
			fileDataLength += this.formFile.file.length();
		} else if (this.formFile.data != null) {
			fileDataLength += this.formFile.data.length;
		}
		StringBuilder formParameters = new StringBuilder();
		if (this.formParams != null) {
			for (Map.Entry entry : (Set<Map.Entry>) this.formParams.entrySet()) {
				formParameters.append("--");
				formParameters.append(boundary);
				formParameters.append("\r\n");
				formParameters.append("Content-Disposition: form-data; name=\"" + (String) entry.getKey() + "\"\r\n\r\n");
				formParameters.append((String) entry.getValue());
				formParameters.append("\r\n");
			}

		}

		fileDataLength += formParameters.toString().getBytes().length;
		// Content-Length = end marker + file header + body bytes + form fields. These pieces must
		// match what is written below, or the server will read the wrong amount.
		int requestLength = endContent.getBytes().length + length + fileDataLength;
		String host = this.url.getHost();
		int port = 0;
		// A URL with no explicit port uses 80.
		if (this.url.getPort() == -1) {
			port = 80;
		} else {
			port = this.url.getPort();
		}
		InetSocketAddress raddr = new InetSocketAddress(host, port);
		this.socket = new Socket();
		// Reads time out after 10 s, and connecting times out after 15 s.
		this.socket.setSoTimeout(10000);
		this.socket.connect(raddr, 15000);
		this.requestStream = this.socket.getOutputStream();
		// The request line carries the full URL string, not just its path.
		String path = "POST " + this.url.toString() + " HTTP/1.1\r\n";

		this.requestStream.write(path.getBytes());
		if (QLog.isColorLevel()) {
			QLog.d(TAG, 2, "request url  :  " + path);
		}

		String baundary = "Content-Type: multipart/form-data; boundary=" + boundary + "\r\n";
		this.requestStream.write(baundary.getBytes());
		String contentlength = "Content-Length: " + requestLength + "\r\n";
		this.requestStream.write(contentlength.toString().getBytes());
		String connection = "Connection: Keep-Alive\r\n";
		this.requestStream.write(connection.getBytes());
		String hosthead = "Host: " + this.url.getHost() + ":" + port + "\r\n";
		this.requestStream.write(hosthead.getBytes());
		this.requestStream.write("\r\n".getBytes());

		if (this.formParams != null) {
			this.requestStream.write(formParameters.toString().getBytes());
		}
		String disposition = "Content-Disposition: form-data;name=\"" + this.formFile.formName + "\";filename=\"" + this.formFile.fileName + "\"\r\n";
		String type = "Content-Type: " + this.formFile.contentType + "\r\n\r\n";
		String params = "--" + boundary + "\r\n" + disposition + type;
		this.requestStream.write(params.getBytes("UTF-8"));
		// The input stream is closed and nulled in finally, whether or not the write succeeded.
		if (this.formFile.file != null) {
			boolean written = false;
			try {
				// A file write error or an incomplete write makes the upload fail.
				written = writeFileBody(this.formFile);
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				if (this.formFile.inputStream != null) {
					try {
						this.formFile.inputStream.close();
					} catch (Exception e) {
						e.printStackTrace();
					}
					this.formFile.inputStream = null;
				}
			}
			if (!written) {
				return false;
			}
		} else if (this.formFile.data != null) {
			this.requestStream.write(this.formFile.data, 0, this.formFile.data.length);
		}
		// After a cancel, the end marker and the response are skipped and false is returned.
		if (this.active) {
			this.requestStream.write("\r\n".getBytes());
			this.requestStream.write(endContent.getBytes());
			this.requestStream.flush();

			this.responseStream = new DataInputStream(this.socket.getInputStream());

			readResponseHeaders();
			int max_return_size = 16384;
			// A missing, zero or too-large length is capped to 16384 bytes. For example, 20000
			// becomes 16384.
			if ((this.contentLength <= 0) || (this.contentLength > 16384)) {
				this.contentLength = max_return_size;
			}
			byte[] body_data = new byte[this.contentLength];
			int alreadyRead = readResponseBody(body_data, this.responseStream, this.contentLength);

			if ((body_data != null) && (alreadyRead > 0)) {
				// The body is stored as Base64 with NO_WRAP, so it contains no line breaks.
				this.responseBody = Base64.encodeToString(body_data, 0, alreadyRead, Base64.NO_WRAP);
			}

			result = true;
		}
		return result;
	}

	/**
	 * Parses the first line as the status line, then reads header lines up to the blank line,
	 * taking the value of any Content-Length line.
	 */
	private void readResponseHeaders() throws IOException {
		if (this.responseStream != null) {
			String line = this.responseStream.readLine();
			if (line != null) {
				parseStatusLine(line);
				for (; (line != null) && (!line.equals("")); line = this.responseStream.readLine()) {
					if (line.startsWith("Content-Length")) {
						parseContentLength(line);
					}
				}
			}
		}
	}

	/**
	 * Sends the file in 100 KB chunks and reports progress after each one. An interrupt throws
	 * InterruptedException.
	 */
	private boolean writeFileBody(FormFile file) throws IOException, InterruptedException {
		boolean success = false;
		if ((file != null) && (file.file != null) && (file.inputStream != null) && (this.requestStream != null)) {
			long len = file.file.length();
			long uploadSize = 0L;
			byte[] bytes = new byte[102400];
			if (QLog.isColorLevel()) {
				QLog.d(TAG, 2, "sent file len:  " + len);
			}
			int n;
			while (((n = file.inputStream.read(bytes)) != -1) && (this.active)) {
				this.requestStream.write(bytes, 0, n);
				if (Thread.interrupted()) {
					throw new InterruptedException("Thread is Interrupted");
				}
				uploadSize += n;
				if (callback != null) {
					callback.onProgress(this, file.file, len, uploadSize);
				}

			}

			// Success means the bytes sent equal the file size read at the start, so a cancel or a
			// change in file size gives false.
			success = uploadSize == len;
		}
		return success;
	}

	/**
	 * Reads at most 1024 bytes per call until length bytes arrive, end of stream is reached, or a
	 * read fails. For example, 2500 bytes take reads of 1024, 1024 and 452. Returns the number of
	 * bytes read.
	 */
	public int readResponseBody(byte[] data, InputStream reader, int length) {
		int BUFFER_SIZE = 1024;
		int current_offset = 0;
		while (current_offset < length) {
			int left = length - current_offset;
			int expectedLen = left > BUFFER_SIZE ? BUFFER_SIZE : left;
			try {
				int n = reader.read(data, current_offset, expectedLen);
				if (n != -1) {
					if (n > 0) {
						current_offset += n;
					}
					continue;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		}

		return current_offset;
	}
}
