/*
 * Sends string lookups to a public static, replaceable ILocalization. The built-in one returns the
 * key itself, runs it through String.format when arguments are given, and reports "en" as the
 * locale.
 */
package eu.evteto.services.localization;

public class Localization {
	public interface ILocalization {
		public String string(String key);
		public String string(String key, Object... arg);
		public String getLocale();
	}
	
	public static ILocalization callback = new ILocalization() {

		@Override
		public String string(String key, Object... arg) {
			// The key serves as the format string, so "%d pts" with 5 gives "5 pts".
			return String.format(key,arg);
		}

		@Override
		public String string(String key) {
			return key;
		}

		@Override
		public String getLocale() {
			return "en";
		}
		
	};
	
	public static String string(String key) {
		return callback.string(key);
	}
	
	public static String string(String key, Object... arg) {
		return callback.string(key, arg);
	}
}
