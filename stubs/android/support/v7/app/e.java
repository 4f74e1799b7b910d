package android.support.v7.app;

import android.app.Activity;

/**
 * Stand-in for the support library's activity base class, kept under its obfuscated name; Maven
 * Central serves no support library. A plain Activity.
 */
public class e extends Activity {
}
