/*
 * Static string helpers and display-label enums: blank checks, phone masking, query-string
 * building and MD5 hex digests. Each enum pairs its constants with a label, builds a static
 * label-to-constant map once when the enum loads, and resolves in both directions through that
 * map, so fromLabel and labelForName see the same pairs.
 */
package com.quariro.myplan.utils;

import android.text.TextUtils;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.Map;

public class StringUtils {

	public static boolean isBlank(final String str) {
		// trim() strips leading and trailing characters up to the space character, so null, "" and
		// "   " all count as blank.
		return str == null || str.trim().equals("");
	}
	
	public static String maskPhone(String phone) {
		String maskedPhone = phone;
		try {
			// Keeps the first three and last four digits of each eleven-digit run and hides the
			// four between, e.g. "13812345678" becomes "138****5678"; text without such a run
			// comes back unchanged, and null comes back as null because the thrown exception is
			// swallowed.
			maskedPhone = phone.replaceAll("(\\d{3})\\d{4}(\\d{4})", "$1****$2");
		} catch (Exception ex) {
		}
		return maskedPhone;
	}
	
	public static enum UserRole {
		INTERNAL_TEST, VIP, MANAGER
	};
	
	public static enum Gender {
		MALE("男"), FEMALE("女");

		private String label;
		/**
		 * Filled by the static block below, which must follow this declaration so the map exists
		 * when it runs; the enum constants are already built by then.
		 */
		private static final Map<String, Gender> byLabel = new HashMap<String, Gender>();

		static {
			for (Gender e : values()) {
				byLabel.put(e.getLabel(), e);
			}
		}

		Gender(String label) {
			this.label = label;
		}

		/**
		 * Returns null for a label that no constant carries.
		 */
		public static Gender fromLabel(String label) {
			return byLabel.get(label);
		}
		
		/**
		 * Matches name against each constant's toString(), which is its constant name here, and
		 * returns the paired label; an unknown name yields "", and a null name also yields ""
		 * because the NullPointerException is caught.
		 */
		public static String labelForName(String name) {
		  try {
		    for (Map.Entry<String, Gender> entry:byLabel.entrySet()) {
	        Gender g = entry.getValue();
	        if (name.equals(g.toString())) {
	          return entry.getKey();
	        }
	      }
		  } catch (Exception ex) {}
		  return "";
		}

		public String getLabel() {
			return label;
		}
	}

	/**
	 * Follows the same label map and lookup rules as Gender.
	 */
	public static enum RepeatMode {
		NO_REPEAT("不重复"), EVERY_DAY("每天"), EVERY_WEEK("每周"), EVERY_MONTH(
				"每月"), EVERY_YEAR("每年"), EVERY_X_DAY("自定义");

		private String label;
		private static final Map<String, RepeatMode> byLabel = new HashMap<String, RepeatMode>();

		static {
			for (RepeatMode e : values()) {
				byLabel.put(e.getLabel(), e);
			}
		}

		RepeatMode(String label) {
			this.label = label;
		}

		public static RepeatMode fromLabel(String label) {
			return byLabel.get(label);
		}
		
		public static String labelForName(String name) {
		  try {
		    for (Map.Entry<String, RepeatMode> entry:byLabel.entrySet()) {
	        RepeatMode g = entry.getValue();
	        if (name.equals(g.toString())) {
	          return entry.getKey();
	        }
	      }
		  } catch (Exception ex) {}
      return "";
    }

		public String getLabel() {
			return label;
		}
	}

	public static enum RemainingDisplayMode {
		DISPLAY_IN_DAY("显示剩余天数"), DISPLAY_IN_MONTH("显示剩余月数");

		private String label;
		private static final Map<String, RemainingDisplayMode> byLabel = new HashMap<String, RemainingDisplayMode>();

		static {
			for (RemainingDisplayMode e : values()) {
				byLabel.put(e.getLabel(), e);
			}
		}

		RemainingDisplayMode(String label) {
			this.label = label;
		}

		public static RemainingDisplayMode fromLabel(String label) {
			return byLabel.get(label);
		}
		
		public static String labelForName(String name) {
		  try {
		    for (Map.Entry<String, RemainingDisplayMode> entry:byLabel.entrySet()) {
	        RemainingDisplayMode g = entry.getValue();
	        if (name.equals(g.toString())) {
	          return entry.getKey();
	        }
	      }
		  } catch (Exception ex) {}
      return "";
    }

		public String getLabel() {
			return label;
		}
	}

	public static enum CountdownFormat {
		IN_SECONDS("只显示秒倒计时"), IN_MINUTES("只显示分倒计时"), IN_HOURS("只显示时倒计时"), ALL("全部显示");

		private String label;
		private static final Map<String, CountdownFormat> byLabel = new HashMap<String, CountdownFormat>();

		static {
			for (CountdownFormat e : values()) {
				byLabel.put(e.getLabel(), e);
			}
		}

		CountdownFormat(String label) {
			this.label = label;
		}

		public static CountdownFormat fromLabel(String label) {
			return byLabel.get(label);
		}
		
		public static String labelForName(String name) {
		  try {
		    for (Map.Entry<String, CountdownFormat> entry:byLabel.entrySet()) {
	        CountdownFormat g = entry.getValue();
	        if (name.equals(g.toString())) {
	          return entry.getKey();
	        }
	      }
		  } catch (Exception ex) {}
      return "";
    }

		public String getLabel() {
			return label;
		}
	}

	public static enum TaskPriority {
		IMPORTANT_URGENT("重要紧急"), 
		IMPORTANT_N_URGENT("重要不紧急"), 
		N_IMPORTANT_BUT_URGENT("不重要紧急"),
		N_IMPORTANT_N_URGENT("不重要不紧急");

		private String label;
		private static final Map<String, TaskPriority> byLabel = new HashMap<String, TaskPriority>();

		static {
			for (TaskPriority e : values()) {
				byLabel.put(e.getLabel(), e);
			}
		}

		TaskPriority(String label) {
			this.label = label;
		}

		public static TaskPriority fromLabel(String label) {
			return byLabel.get(label);
		}
		
		public static String labelForName(String name) {
		  try {
		    for (Map.Entry<String, TaskPriority> entry:byLabel.entrySet()) {
	        TaskPriority g = entry.getValue();
	        if (name.equals(g.toString())) {
	          return entry.getKey();
	        }
	      }
		  } catch (Exception ex) {}
      return "";
    }

		public String getLabel() {
			return label;
		}
	}

	/**
	 * Same label map as Gender, but lookup is only from label to constant.
	 */
	public static enum TaskStatus {
		FINISH("已完成"), UNFINISH("未完成");

		private String label;
		private static final Map<String, TaskStatus> byLabel = new HashMap<String, TaskStatus>();

		static {
			for (TaskStatus e : values()) {
				byLabel.put(e.getLabel(), e);
			}
		}

		TaskStatus(String label) {
			this.label = label;
		}

		public static TaskStatus fromLabel(String label) {
			return byLabel.get(label);
		}

		public String getLabel() {
			return label;
		}
	}

	/**
	 * Each entry becomes "&key=value", so the result starts with "&": {a=1, b=2} gives "&a=1&b=2",
	 * in the map's key iteration order; a null or empty map gives "", keys and values are appended
	 * as is without URL encoding, and a null value prints as "null".
	 */
	public static String toQueryString(Map<String, String> params) {
		StringBuffer sb = new StringBuffer();
		if (params != null) {
			for (String key : params.keySet()) {
				String value = params.get(key);
				sb.append("&");
				sb.append(key);
				sb.append("=");
				sb.append(value);
			}
		}
		return sb.toString();
	}
	
	public static String md5(String str) {
		String md5str = "";
		// Null or empty input returns "" without hashing.
		if (TextUtils.isEmpty(str)) {
			return md5str;
		}
		try {
			MessageDigest md = MessageDigest.getInstance("MD5");
			// getBytes() uses the platform default charset, so the digest of non-ASCII text
			// depends on it.
			byte[] digests = md.digest(str.getBytes());
			for (byte digest : digests) {
				// 经过MD5加密之后，字节数不一定全是两位数，也就是说并不是所有字节都经过了第一次转换字符串长度都是相同的.0xff必不可少
				String text = Integer.toHexString(0xff & digest);
				if (text.length() == 1) {
					text = "0" + text;
				}
				md5str = md5str + text;
			}
		} catch (NoSuchAlgorithmException e) {
			 e.printStackTrace();
		}
		return md5str;
	}
}
