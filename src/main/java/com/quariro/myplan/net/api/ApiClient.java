/*
 * Sends the app's HTTP requests through one shared commons-httpclient client and turns each
 * response into a string. post and get build a method with device, session and signature headers
 * and execute it. They then copy the session id, key and server time from the response headers
 * into CacheStore before checking for an expired session, so a resend already carries the fresh
 * values. A response marked expired is resent on the same thread up to three more times. Otherwise
 * parseResponse reads the body, unwrapping gzip, and decrypts it with RsaCipher or Codec depending
 * on the URL and the stored key. Timeouts yield TimeoutResponse's JSON and other I/O failures an
 * empty string.
 */
package com.quariro.myplan.net.api;

import android.text.TextUtils;

import com.quariro.myplan.model.NameFile;
import com.quariro.myplan.net.callback.BaseRequestTask;
import com.quariro.myplan.task.util.CacheStore;
import com.quariro.myplan.task.util.RsaCipher;
import com.quariro.myplan.task.util.TimeoutResponse;
import com.quariro.myplan.utils.AppState;
import com.quariro.myplan.utils.Codec;
import com.quariro.myplan.utils.DeviceInfo;
import com.quariro.myplan.utils.StringUtils;

import java.io.ByteArrayOutputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.SocketTimeoutException;
import java.nio.charset.Charset;
import java.util.Calendar;
import java.util.List;
import java.util.concurrent.atomic.AtomicLong;
import java.util.zip.GZIPInputStream;

import org.apache.commons.httpclient.ConnectTimeoutException;
import org.apache.commons.httpclient.DefaultHttpMethodRetryHandler;
import org.apache.commons.httpclient.Header;
import org.apache.commons.httpclient.HttpClient;
import org.apache.commons.httpclient.HttpMethodBase;
import org.apache.commons.httpclient.MultiThreadedHttpConnectionManager;
import org.apache.commons.httpclient.cookie.CookiePolicy;
import org.apache.commons.httpclient.methods.ByteArrayRequestEntity;
import org.apache.commons.httpclient.methods.GetMethod;
import org.apache.commons.httpclient.methods.PostMethod;
import org.apache.commons.httpclient.methods.multipart.FilePart;
import org.apache.commons.httpclient.methods.multipart.MultipartRequestEntity;
import org.apache.commons.httpclient.methods.multipart.Part;
import org.apache.commons.httpclient.params.HttpMethodParams;
import org.apache.commons.httpclient.protocol.Protocol;
import org.apache.commons.httpclient.protocol.SSLProtocolSocketFactory;

public final class ApiClient {

    private static final String TAG = ApiClient.class.getSimpleName();

	/**
	 * One client for the whole class; the multi-threaded connection manager set up below lets post
	 * and get run on several threads at once against it.
	 */
	private static HttpClient client;
	/**
	 * Shared across threads; getAndIncrement hands each built method a distinct X-RequestId,
	 * starting at 0.
	 */
	private static AtomicLong requestCounter = new AtomicLong(0);
	/**
	 * Id of the last method built on the current thread, set by buildPostMethod and
	 * buildGetMethod.
	 */
	private static ThreadLocal<Long> requestIdHolder = new ThreadLocal<Long>();
    /**
     * Send time of the current thread's request; it must be set before syncTimestamp reads it,
     * since get on an unset ThreadLocal returns null.
     */
    private static ThreadLocal<Long> timestampHolder = new ThreadLocal<Long>();
	/**
	 * Both timeouts are in milliseconds: 30 * 1000 is 30 seconds for connecting and for waiting on
	 * socket reads.
	 */
	private static int CONNECT_TIMEOUT = 30 * 1000;
    private static int SO_TIMEOUT = 30 * 1000;

	static {
		// Registers https with the library's SSL socket factory on port 443; the registration
		// lives in the library's protocol registry, not in this client.
		Protocol protocol = new Protocol("https", new SSLProtocolSocketFactory(), 443);
		Protocol.registerProtocol("https", protocol);
		client = new HttpClient(new MultiThreadedHttpConnectionManager());

		// Browser-compatible cookie handling; cookies the server sets are kept in this client's
		// state across calls.
		client.getParams().setCookiePolicy(CookiePolicy.BROWSER_COMPATIBILITY);
		// The library's default retry handler may resend a method after some I/O failures, apart
		// from the expired-session resends below.
		client.getParams().setParameter(HttpMethodParams.RETRY_HANDLER,
				new DefaultHttpMethodRetryHandler());
		// Timeouts set on the connection manager apply to every pooled connection; the build
		// methods also set the read timeout on each method.
		client.getHttpConnectionManager().getParams()
				.setConnectionTimeout(CONNECT_TIMEOUT);
		client.getHttpConnectionManager().getParams().setSoTimeout(SO_TIMEOUT);
		// UTF-8 becomes the default content charset for methods run on this client.
		client.getParams().setContentCharset("UTF-8");
	}

    // Sends the request as a POST and returns the decoded response body
    public static String post(final RequestData request) {
        // Building draws a new request id and timestamp, so each resend below gets its own headers
        // and signature.
        PostMethod method = buildPostMethod(request);
        String res = "";
        try {
            long startTime = Calendar.getInstance().getTimeInMillis();
            // Stored per thread so syncTimestamp can measure how long the round trip took.
            timestampHolder.set(startTime);
            client.executeMethod(method);
            // Session id, key and server time are stored before the expiry check, so a resend
            // built from CacheStore already uses the new X-MP-Sid and key.
            syncSessionId(method);
            syncKey(method);
            syncTimestamp(method);

            if (isExpired(method)) {
                // session expired: retry up to MAX_RETRY times
                if (retryCount.get() < MAX_RETRY) {
                    // consume the body before retrying
                    method.getResponseBodyAsString();
                    // Per-thread count: calls at 0, 1 and 2 each resend and raise it; at 3 the
                    // check fails, so one call sends the request at most four times.
                    retryCount.set(retryCount.get() + 1);
                    // The nested call releases its own method in its finally; this method is
                    // released by the finally below once the return runs.
                    return post(request);
                }
            }
            // Reset after any response that is kept, including a fourth expired one, so the next
            // call on this thread starts with its full retries.
            retryCount.set(0);

            res = parseResponse(request, method);
        } catch (ConnectTimeoutException | SocketTimeoutException e) {
            // Connect and read timeouts become TimeoutResponse's JSON rather than an empty string.
            res = TimeoutResponse.timeoutJson();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();

        } catch (IOException e) {
            // Any other I/O failure leaves res as the empty string set above.
            e.printStackTrace();

        } finally {
            // Returns the connection to the pool whether the call succeeded, timed out or failed.
            releaseConnection(method);
        }
        return res;
    }

    /**
     * Reads the whole body and then picks a decoding: multipart responses stay undecoded; URLs
     * containing the login, phone registration or third-party login paths, and any URL while no
     * key is stored, go through RsaCipher; otherwise Codec decodes with the stored key when the
     * encryption flag is true and X-Code is not 403. Returns an empty string when the body cannot
     * be obtained or read.
     */
    public static String parseResponse(RequestData request, HttpMethodBase method) {

        // handle X-AppUpdate
        handleAppUpdate(request, method);


        // X-Code is read only to exempt 403 responses from Codec decoding below.
        Header xCode = method.getResponseHeader("X-Code");
        String code = null;
        if (xCode != null && xCode.getValue() != null) {
            code = xCode.getValue();
        }

        // Null when the body stream could not be obtained, which yields an empty string.
        InputStream responseStream = ApiClient.readBody(method);
        if (responseStream == null) {
            return "";
        }

        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        int bytesRead = 0;
        byte byteBuffer[] = new byte[8 * 1024]; // 8 KB buffer
        try {
            // Copies the stream in chunks until read returns -1; a failure midway drops what was
            // read and returns an empty string.
            while ((bytesRead = responseStream.read(byteBuffer)) != -1) {
                baos.write(byteBuffer, 0, bytesRead);
            }
        } catch (IOException e) {
            e.printStackTrace();
            return "";
        }

        byte[] bytes = baos.toByteArray();

        // decrypt the body when needed
        boolean isRASDecrypt = false;
        if (!request.multipart) {

            // Login and registration responses, and responses received before a key is known, go through RsaCipher
            if (request.url.contains("/third/auth/login")
                    || request.url.contains("/user/registerByPhone")
                    || request.url.contains("/user/login")) {
                isRASDecrypt = true;
            } else {
                // A key counts as present only when CacheStore returns a non-empty array; until an
                // X-key header has been stored, every non-multipart response is RSA-decrypted.
                Boolean isGettedPublicKey = (CacheStore.getEncryptKey() != null && CacheStore.getEncryptKey().length != 0);
                if (!isGettedPublicKey) {
                    isRASDecrypt = true;
                }
            }

            if (isRASDecrypt) {
                try {
                    // If decryption throws, the received bytes are kept and returned as text.
                    bytes = RsaCipher.decrypt(bytes);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                // A body whose X-Code is 403 is returned without Codec decoding even when
                // encryption is on.
                boolean is403 = "403".equals(code);
                if (!is403) {
                    Boolean encryptionFlag = CacheStore.getEncryptionFlag();
                    // A null flag, like false, leaves the bytes as received.
                    if (encryptionFlag != null) {
                        // Decrypt data
                        if (encryptionFlag) {
                            byte[] publicKey = CacheStore.getEncryptKey();
                            if (publicKey != null && publicKey.length > 0) {
                                // set_key is called before each decode so Codec works with the key
                                // currently in CacheStore.
                                Codec.set_key(publicKey);
                                bytes = Codec.decode(bytes);
                            }
                        }

                    }
                }
            }
        }

        // Converts with the platform's default charset.
        String res = new String(bytes);
        return res;

    }

    /**
     * Builds one FilePart per NameFile, with key as the form field name; a file that cannot be
     * opened is reported and skipped, and a null list gives an empty array.
     */
    private static Part[] buildFileParts(List<NameFile> files) {

        Part[] parts = new Part[files == null ? 0 : files.size()];
        int i = 0;
        if (files != null) {
            for (NameFile nf : files) {
                try {
                    FilePart part = new FilePart(nf.key, nf.file);
                    // Null charset drops the charset parameter from the part's headers.
                    part.setCharSet(null);
                    String contentType = nf.contentType;
                    if (!StringUtils.isBlank(nf.meta)) {
                        // A non-blank meta is joined after a bar: content type image/png with meta
                        // abc becomes image/png|abc.
                        contentType = contentType + "|" + nf.meta;
                    }
                    part.setContentType(contentType);
                    parts[i++] = part;
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                }
            }
        }
        return parts;
    }

    // Sends the request as a GET and returns the decoded response body
    public static String get(final RequestData request) {
        // The GET is built like the POST but with no body, so its signature covers an empty byte
        // array.
        GetMethod method = buildGetMethod(request);
        String res = "";
        try {
            long startTime = Calendar.getInstance().getTimeInMillis();
            timestampHolder.set(startTime);
            client.executeMethod(method);
            syncSessionId(method);
            syncKey(method);
            syncTimestamp(method);
            // As in post, session, key and server time were stored first, so the resent GET
            // carries the new values.
            if (isExpired(method)) {
                // session expired: retry up to MAX_RETRY times
                if (retryCount.get() < MAX_RETRY) {
                    // consume the body before retrying
                    method.getResponseBodyAsString();
                    // Same thread-local counter as post; since every kept response resets it, each
                    // call on a thread gets up to three resends.
                    retryCount.set(retryCount.get() + 1);
                    return get(request);
                }
            }
            // Cleared once a response is kept, whether or not it was marked expired.
            retryCount.set(0);

            res = parseResponse(request, method);
        } catch (ConnectTimeoutException | SocketTimeoutException e) {
            // Timeouts give TimeoutResponse's JSON; other I/O failures below return the empty
            // string.
            res = TimeoutResponse.timeoutJson();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();

        } catch (IOException e) {
            e.printStackTrace();

        } finally {
            // Release happens for every outcome, including the timeout branch.
            releaseConnection(method);
        }
        return res;
    }

    /**
     * Copies any X-AppUpdate value into BaseRequestTask's static APP_UPDATE_MODE, where it stays
     * until a later response sends another.
     */
    private static void handleAppUpdate(RequestData request, HttpMethodBase httpMethodBase) {
        Header updateHeader = httpMethodBase.getResponseHeader("X-AppUpdate");
        if (updateHeader != null) {
            String value = updateHeader.getValue();
            if (value != null) {
                BaseRequestTask.APP_UPDATE_MODE = value;
            }
        }
    }

    /**
     * True only when the header is exactly 1; a missing or empty header, or any other value such
     * as 0 or true, counts as a live session.
     */
    private static boolean isExpired(HttpMethodBase m) {
        // x-expired=1 Session Invalid
        Header expired = m.getResponseHeader("X-Expired");
        if (expired != null) {
            String value = expired.getValue();
            if (!TextUtils.isEmpty(value)) {
                if ("1".equals(value)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Package-private; GetApiClient.post builds its POSTs here too. Adds device and session
     * headers, then for JSON requests encrypts and signs the body: login-type URLs use RsaCipher,
     * others use Codec only when the flag is true and a key is stored. Multipart requests carry
     * file parts and get no X-Sign.
     */
    static PostMethod buildPostMethod(RequestData request) {
        PostMethod method = new PostMethod(request.url);

        method.getParams().setSoTimeout(SO_TIMEOUT);
        // Ids come from this class's counter, so POSTs built for GetApiClient share ApiClient's
        // sequence.
        long requestId = requestCounter.getAndIncrement();
        requestIdHolder.set(requestId);
        // This one value feeds both X-Timestamp and the signature, so the two match.
        Long timestamp = currentTime();
        String appVersion = DeviceInfo.getAppVersion(request.context);
        String udid = DeviceInfo.getUdid(request.context);
        String imsi = DeviceInfo.getImsi(request.context);
        String sid = null;
        // Model, OS version and app token joined by semicolons, e.g. modelA;13;tok.
        String mode = DeviceInfo.getDeviceModel()
                + ";" + DeviceInfo.getOsVersion() + ";" + AppState.token;

        method.setRequestHeader("X-Client-Version", appVersion);
        method.setRequestHeader("X-Platform", "android");
        method.setRequestHeader("X-Imsi", imsi);
        method.setRequestHeader("X-Udid", udid);
        method.setRequestHeader("X-Timestamp", String.valueOf(timestamp));
        method.setRequestHeader("X-RequestId", "" + requestId);
        method.setRequestHeader("X-DeviceType", mode);
        method.setRequestHeader("X-Image-Process", "image/resize,w_300");

        // Sid is kept in a local so the same value, possibly null, goes into the signature; the
        // header is left out when no session id is stored.
        if ((sid = CacheStore.getSid()) != null) {
            method.setRequestHeader("X-MP-Sid", sid);
        }

        if (!request.multipart) {
            // JSON body
            method.setRequestHeader("Content-Type", "application/json;charset=utf-8");
            if (TextUtils.isEmpty(request.body)) {
                // Replaced on the request object itself, so a resend and the caller see {} too.
                request.body = "{}";
            }
            // UTF-8 bytes, matching the charset named in Content-Type, are what gets encrypted and
            // signed.
            byte[] body = request.body.getBytes(Charset.forName("UTF-8"));

            if (!request.url.contains("/third/auth/login")
                    && !request.url.contains("/user/registerByPhone")
                    && !request.url.contains("/user/login")) {
                Boolean encryptionFlag = CacheStore.getEncryptionFlag();
                if (encryptionFlag != null && encryptionFlag) {
                    byte[] publicKey = CacheStore.getEncryptKey();
                    if (publicKey != null && publicKey.length > 0) {
                        Codec.set_key(publicKey);
                        body = Codec.encode(body);
                        // e: 1 is sent only when Codec actually encoded the body; with no flag or
                        // no key the JSON goes out unencrypted and unmarked.
                        method.setRequestHeader("e", "1");
                    }
                }
            } else {
                // login and registration requests go through RsaCipher
                try {
                    // If RSA encryption throws, the unencrypted UTF-8 body is signed and sent
                    // instead.
                    body = RsaCipher.encrypt(body);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            // Signature
            String signature = Codec.signToString(appVersion, "android",
                    imsi, sid, udid, body, timestamp);
            // The signature is taken over the final body bytes, so encryption has to happen first;
            // android is passed here as in X-Platform.
            method.setRequestHeader("X-Sign", signature);
            method.setRequestEntity(new ByteArrayRequestEntity(body));
        } else {
            // multipart file upload
            method.setRequestEntity(new MultipartRequestEntity(buildFileParts(request.files), method.getParams()));
        }

        return method;
    }

    /**
     * Builds a GET on request.url with the same identifying headers as buildPostMethod plus
     * Content-Length 0. No body is sent, so the signature covers an empty array and header e only
     * marks that a flag and key are stored.
     */
    private static GetMethod buildGetMethod(RequestData request) {
        GetMethod method = new GetMethod(request.url);

        method.getParams().setSoTimeout(SO_TIMEOUT);
        long requestId = requestCounter.getAndIncrement();
        requestIdHolder.set(requestId);
        Long timestamp = currentTime();
        String appVersion = DeviceInfo.getAppVersion(request.context);
        String udid = DeviceInfo.getUdid(request.context);
        String imsi = DeviceInfo.getImsi(request.context);
        String sid = null;
        String mode = DeviceInfo.getDeviceModel()
                + ";" + DeviceInfo.getOsVersion() + ";" + AppState.token;

        method.setRequestHeader("X-Client-Version", appVersion);
        method.setRequestHeader("X-Platform", "android");
        method.setRequestHeader("X-Imsi", imsi);
        method.setRequestHeader("X-Udid", udid);
        method.setRequestHeader("X-Timestamp", String.valueOf(timestamp));
        method.setRequestHeader("X-RequestId", "" + requestId);
        // Explicit zero length, as this GET carries no entity.
        method.setRequestHeader("Content-Length", "0");
        method.setRequestHeader("X-DeviceType", mode);
        method.setRequestHeader("X-Image-Process", "image/resize,w_300");

        if ((sid = CacheStore.getSid()) != null) {
            method.setRequestHeader("X-MP-Sid", sid);
        }

        if (!request.multipart) {
            if (TextUtils.isEmpty(request.body)) {
                request.body = "{}";
            }
            // Encrypted requests are marked with the "e" header
            boolean encoderFlag = false;

            Boolean encryptionFlag = CacheStore.getEncryptionFlag();
            if (encryptionFlag != null) {
                // Use the stored key
                if (encryptionFlag) {
                    byte[] publicKey = CacheStore.getEncryptKey();
                    if (publicKey != null && publicKey.length > 0) {
                        encoderFlag = true;
                        Codec.set_key(publicKey);
                    }
                }
            }

            if (encoderFlag) {
                method.setRequestHeader("e", "1");
            }

            // Signature
            String signature = Codec.signToString(appVersion, "android",
                    imsi, sid, udid, new byte[0], timestamp);
            // Signed with the same sid and timestamp as the headers and an empty byte array for
            // the body.
            method.setRequestHeader("X-Sign", signature);
        }

        return method;
    }

    /**
     * Records the server clock and its offset from the device clock. Example: sent at 10,000 ms
     * and answered at 10,600, so 600 ≤ 1000 and the header is used; with header 20,000 and a
     * stored latest time of 19,000, latest becomes 20,000 and the delta 20,000 − 10,600 = 9,400. A
     * value not above the stored latest is ignored, so the stored time never moves back.
     */
    private static void syncTimestamp(HttpMethodBase method) {

        Header timestampHeader = method.getResponseHeader("timestamp");
        if (timestampHeader == null) {
            return;
        }
        long nowTimestamp = System.currentTimeMillis();

        long startTime = timestampHolder.get();
        // Only trust the server time when the request took at most one second
        long timeTaken = nowTimestamp - startTime;
        if (timeTaken <= 1000) {
            String headerValue = timestampHeader.getValue();
            if (!TextUtils.isEmpty(headerValue)) {
                Long serverTime = Long.parseLong(headerValue);
                Long lastestServerTime = CacheStore.getLatestServerTime();
                if (serverTime > lastestServerTime) {
                    CacheStore.saveLatestServerTime(serverTime);
                    CacheStore.saveServerTimeDelta(serverTime - nowTimestamp);

                }
            }
        }
    }

    /**
     * Saves the X-key value for the key checks in parseResponse and the build methods; without the
     * header the stored key stays as it was.
     */
    private static void syncKey(HttpMethodBase m) {
        Header sk = m.getResponseHeader("X-key");
        if (sk != null) {
            String value = sk.getValue();
            if (value != null) {
                CacheStore.saveEncryptKey(value);
            }
        }
    }

    /**
     * The stored id is sent as X-MP-Sid on the next built request; a missing header keeps the old
     * one.
     */
    private static void syncSessionId(HttpMethodBase m) {
        Header sk = m.getResponseHeader("X-MP-Sid");
        if (sk != null && sk.getValue() != null) {
            CacheStore.saveSid(sk.getValue());
        }
    }

    /**
     * Skips null and otherwise hands the connection back to the manager's pool.
     */
    private static void releaseConnection(HttpMethodBase m) {
        if (m != null) {
            m.releaseConnection();
        }
    }

    /**
     * Returns the response body stream, unwrapping it when the server sent gzip.
     */
    private static InputStream readBody(HttpMethodBase method) {
        // Content-Encoding is tested by substring, so a value such as x-gzip also triggers
        // unwrapping.
        Header encoding = method.getResponseHeader("Content-Encoding");
        InputStream s = null;
        try {
            // Null when the stream cannot be opened.
            s = method.getResponseBodyAsStream();
        } catch (IOException e) {
            e.printStackTrace();
        }

        if (s != null && (encoding != null && encoding.getValue().contains("gzip"))) {
            try {
                // If the gzip header cannot be read, s stays the raw stream and is returned as is.
                s = new GZIPInputStream(s);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        return s;
    }

    /**
     * Three resends after the first send, so one call sends at most four times.
     */
    private static final int MAX_RETRY = 3;
    // per thread, so requests on other threads neither use up nor reset this request's retries
    private static ThreadLocal<Integer> retryCount = new ThreadLocal<Integer>() {
        @Override
        protected Integer initialValue() {
            return 0;
        }
    };
    private static Object lock = new Object();

    /**
     * Device clock in milliseconds, the same clock syncTimestamp subtracts from the server time.
     */
    private static Long currentTime() {
        return System.currentTimeMillis();
    }

}
