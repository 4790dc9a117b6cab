/*
 * Keeps one shared set of texts, loaded from the properties file for the current device language.
 * getInstance rebuilds that set whenever it sees a different language. A lookup falls back to the
 * key, and the formatting overload passes the looked-up text to String.format.
 */
package eu.evteto.services.localization;

import java.io.IOException;
import java.io.Reader;
import java.util.Locale;
import java.util.Properties;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.files.FileHandle;

/**
 * Texts for the device language, read from data/strings_LANGUAGE.properties. A key with no text
 * there, or a language with no file, gives the key itself.
 */
public class LanguageManager {
	private static final String TAG = "LanguageManager";

	private static LanguageManager instance;

	private String language;
	private Properties strings = new Properties();

	/**
	 * The texts are read again when the device language has changed since the last call.
	 */
	public static LanguageManager getInstance() {
		String language = Locale.getDefault().getLanguage();
		// Comparing against the stored language lets a locale change take effect on the next call;
		// the old instance and its texts are dropped.
		if (instance == null || !instance.language.equals(language)) {
			instance = new LanguageManager(language);
		}
		return instance;
	}

	private LanguageManager(String language) {
		this.language = language;
		FileHandle file = Gdx.files.internal("data/strings_" + language + ".properties");
		if (file.exists()) {
			// Reading through a UTF-8 reader keeps accented texts intact, which
			// Properties.load(InputStream) would read as ISO-8859-1. A read failure is only logged
			// and leaves the texts empty, so every lookup then returns its key.
			try (Reader reader = file.reader("UTF-8")) {
				strings.load(reader);
			} catch (IOException e) {
				Gdx.app.error(TAG, "Cannot read " + file.path(), e);
			}
		}
	}

	public String getString(String key) {
		return strings.getProperty(key, key);
	}

	/**
	 * The text is a String.format pattern for the arguments.
	 */
	public String getString(String key, Object... arguments) {
		// A key with no text becomes the pattern itself, so any % sequences in the key are
		// formatted too.
		return String.format(getString(key), arguments);
	}
}
