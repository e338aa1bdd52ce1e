// Stand-in for com.android.support:preference-v7 28.0.0 (not served by the registry): only
// setDefaultValues, which reads a preferences XML resource and writes each preference's default
// into the named SharedPreferences, once unless asked to read again, never over a stored value.
package android.support.v7.preference;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.TypedArray;
import android.content.res.XmlResourceParser;
import android.util.Xml;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import java.io.IOException;

public class PreferenceManager {

    /** The file that records which SharedPreferences already got their defaults. */
    private static final String DEFAULTS_SET_FILE = "_has_set_default_values";

    /** Sorted by id, as obtainStyledAttributes needs. */
    private static final int[] KEY_AND_DEFAULT = {android.R.attr.key, android.R.attr.defaultValue};

    public static void setDefaultValues(Context context, String sharedPreferencesName,
                                        int sharedPreferencesMode, int resId, boolean readAgain) {
        SharedPreferences done = context.getSharedPreferences(DEFAULTS_SET_FILE, Context.MODE_PRIVATE);
        if (!readAgain && done.getBoolean(sharedPreferencesName, false)) {
            return;
        }
        SharedPreferences preferences = context.getSharedPreferences(sharedPreferencesName, sharedPreferencesMode);
        SharedPreferences.Editor editor = preferences.edit();
        try (XmlResourceParser parser = context.getResources().getXml(resId)) {
            for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
                if (event != XmlPullParser.START_TAG) {
                    continue;
                }
                // Ignores android:persistent; the library stores no default for non-persistent
                // preferences.
                TypedArray a = context.obtainStyledAttributes(Xml.asAttributeSet(parser), KEY_AND_DEFAULT);
                String key = a.getString(0);
                if (key != null && a.hasValue(1) && !preferences.contains(key)) {
                    putDefault(editor, parser.getName(), key, a);
                }
                a.recycle();
            }
        } catch (XmlPullParserException | IOException e) {
            throw new IllegalArgumentException("Cannot read preferences XML " + resId, e);
        }
        editor.apply();
        done.edit().putBoolean(sharedPreferencesName, true).apply();
    }

    /** The preference's class, named by its tag, tells the type of its value. */
    private static void putDefault(SharedPreferences.Editor editor, String tag, String key, TypedArray a) {
        if (tag.endsWith("CheckBoxPreference") || tag.contains("SwitchPreference")) {
            editor.putBoolean(key, a.getBoolean(1, false));
        } else if (tag.endsWith("SeekBarPreference")) {
            editor.putInt(key, a.getInt(1, 0));
        } else {
            // Other tags store a string; the library stores MultiSelectListPreference defaults as
            // a string set.
            editor.putString(key, a.getString(1));
        }
    }
}
