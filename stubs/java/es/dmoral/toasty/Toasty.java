/*
 * Stand-in for the Toasty library (es.dmoral.toasty), which no registry here serves: only the
 * members this app calls. The toasts are plain android.widget.Toast messages (no icon or tint).
 */
package es.dmoral.toasty;

import android.content.Context;
import android.widget.Toast;

public class Toasty {

    private Toasty() {
    }

    /**
     * A toast for a successful action. withIcon is accepted for the library's signature; this
     * stand-in shows text only.
     */
    public static Toast success(Context context, CharSequence message, int duration, boolean withIcon) {
        return Toast.makeText(context, message, duration);
    }

    /**
     * A toast for an error. withIcon is accepted for the library's signature; this stand-in shows
     * text only.
     */
    public static Toast error(Context context, CharSequence message, int duration, boolean withIcon) {
        return Toast.makeText(context, message, duration);
    }

    /**
     * Global look settings. This stand-in has no settings, so applying the defaults changes
     * nothing.
     */
    public static class Config {

        private Config() {
        }

        public static Config getInstance() {
            return new Config();
        }

        public void apply() {
            // The plain toasts above have no configurable look.
        }
    }
}
