/*
 * Persists session values as files in the app's private storage behind static synchronized
 * accessors. Strings go through saveString and loadString as raw text, and other values through
 * saveObject and loadObject using Java serialization. The sid, auth login and encryption key are
 * also cached in static fields, which the getters return before touching disk. setContext must be
 * called before any save or load, because every file operation goes through the stored context.
 */
package com.quariro.myplan.task.util;

import android.content.Context;
import android.text.TextUtils;
import android.util.Base64;

import com.quariro.myplan.net.api.ServerEnvironment;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.InvalidClassException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.io.PrintStream;
import java.io.Serializable;

public class CacheStore {

	/**
	 * While this is null, fileExists reports false and the writes fail inside their try blocks, so
	 * loads return null and saves return false.
	 */
	private static Context context;

	/**
	 * Holds the RSA-decrypted key bytes, not the Base64 string that the encrypt_key file keeps.
	 */
	private static byte[] encryptKey;

	private static String authLogin;

	private static String sid;

	public static void setContext(Context context) {

		CacheStore.context = context;
	}

	/**
	 * The field is set before the write, so this process sees the new sid even if saving fails.
	 */
	public synchronized static boolean saveSid(String sid) {

		CacheStore.sid = sid;

		return saveString("sid", sid);
	}

	/**
	 * A value read from the file is not copied into the field, so while the field is null each
	 * call reads the file again.
	 */
	public synchronized static String getSid() {

		if (CacheStore.sid != null) {

			return CacheStore.sid;
		}

		return loadString("sid");
	}

	/**
	 * Replaces the whole content of the private file named key and returns false on any exception.
	 */
	private static boolean saveString(String key, String data) {

		boolean result = false;
		PrintStream ps = null;

		FileOutputStream fos = null;
		OutputStream os = null;

		try {

			os = fos = context.openFileOutput(key, Context.MODE_PRIVATE);
			ps = new PrintStream(fos);
			ps.print(data);

			result = true;
		} catch (Exception e) {

			e.printStackTrace();
		} finally {

			try {

				os.close();
				ps.close();
			} catch (Exception e) {

			}
		}

		return result;
	}

	/**
	 * Returns null when the file is missing or reading fails; otherwise it joins 1024-byte chunks,
	 * each decoded with the default charset.
	 */
	private static String loadString(String key) {

		String result = null;

		if (CacheStore.fileExists(key)) {

			FileInputStream fis = null;

			try {

				fis = new FileInputStream(context.getFilesDir().getPath()
						+ "/" + key);

				byte[] buffer = new byte[1024];

				StringBuilder sb = new StringBuilder("");

				int count = -1;

				while ((count = fis.read(buffer)) > 0) {

					sb.append(new String(buffer, 0, count));
				}

				fis.close();

				result = sb.toString();
			} catch (Exception e) {

				e.printStackTrace();
			} finally {

				try {

					fis.close();
				} catch (Exception e) {

				}
			}
		}

		return result;
	}

	public synchronized static boolean saveAuthLogin(String authLogin) {

		CacheStore.authLogin = authLogin;

		return saveString("authLogin", CacheStore.authLogin);
	}

	public synchronized static String getAuthLogin() {

		if (CacheStore.authLogin != null) {

			return CacheStore.authLogin;
		}

		return loadString("authLogin");

	}

	public static String getProduceId() {
		return ServerEnvironment.Produce.id;
	}

	/**
	 * A null or empty cached key triggers a reload; if the file is missing or decryption fails,
	 * the result is null and the next call tries again.
	 */
	public synchronized static byte[] getEncryptKey() {

		byte[] result;

		if (encryptKey == null || encryptKey.length <= 0) {

			encryptKey = decodeKey(loadString("encrypt_key"));

			result = encryptKey;
		} else {

			result = encryptKey;
		}

		return result;
	}

	/**
	 * Bytes stay in memory, but the encoded string is written to disk so getEncryptKey can rebuild
	 * the same bytes after a restart.
	 */
	public synchronized static boolean saveEncryptKey(String key) {

		encryptKey = decodeKey(key);

		return saveString("encrypt_key", key);
	}

	/**
	 * Base64-decodes, then RSA-decrypts; null or empty input, or any failure, gives null.
	 */
	private static byte[] decodeKey(String key) {

		byte[] result = null;

		if (!TextUtils.isEmpty(key)) {

			try {

				byte[] bkey = RsaCipher.decrypt(Base64.decode(key,
						Base64.DEFAULT));

				result = bkey;

			} catch (Exception e) {

				e.printStackTrace();
			}

		}

		return result;
	}

	public synchronized static boolean saveLatestServerTime(Long timestamp) {

		return saveObject("latest_server_time", timestamp);
	}

	public synchronized static Long getLatestServerTime() {

		Long result = null;

		result = (Long) loadObject("latest_server_time");

		// Defaults to 0 when nothing was saved or the file could not be read.
		result = result == null ? Long.parseLong("0") : result;

		return result;
	}

	public synchronized static boolean saveServerTimeDelta(Long delta) {

		return saveObject("server_time_delta", delta);
	}

	private static boolean saveObject(String key, Serializable obj) {

		// The old file is removed first, so if the write then fails, later loads return null.
		if (fileExists(key)) {

			context.deleteFile(key);
		}

		boolean result = false;

		FileOutputStream fos = null;
		ObjectOutputStream oos = null;

		try {

			fos = context.openFileOutput(key, Context.MODE_PRIVATE);
			oos = new ObjectOutputStream(fos);
			oos.writeObject(obj);
			oos.flush();
			result = true;
		} catch (Exception ex) {

			ex.printStackTrace();
		} finally {

			try {

				oos.close();
			} catch (Exception e) {
			}

			try {

				fos.close();
			} catch (Exception e) {
			}
		}

		return result;
	}

	private static Serializable loadObject(String key) {

		Serializable pageResullt = null;

		if (fileExists(key)) {

			FileInputStream fis = null;
			ObjectInputStream ois = null;

			try {

				fis = context.openFileInput(key);
				ois = new ObjectInputStream(fis);

				pageResullt = (Serializable) ois.readObject();
			} catch (FileNotFoundException ex) {

				// file vanished after the existence check: treat as no data
			} catch (Exception ex) {

				ex.printStackTrace();

				// A file whose stored class no longer matches is deleted, so later loads return
				// null instead of failing again.
				if (ex instanceof InvalidClassException) {
					context.getFileStreamPath(key).delete();
				}
			} finally {

				try {

					ois.close();
				} catch (Exception e) {

				}

				try {

					fis.close();
				} catch (Exception e) {

				}
			}

		}

		return pageResullt;
	}

	private static boolean fileExists(String key) {

		boolean result = false;

		try {

			File file = context.getFileStreamPath(key);

			result = file.exists();
		} catch (Exception e) {

			e.printStackTrace();
		}

		return result;
	}

	public synchronized static Boolean getEncryptionFlag() {
		
		Boolean result = (Boolean)loadObject("encryption");
		
		// Encryption stays on unless a stored Boolean says otherwise.
		result = result == null ? true : result;
		
		return result;
		
	}

}
