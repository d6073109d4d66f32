/*
 * Stand-in for the R class an Android build generates for the support-v4 library. Such a build
 * merges the library's resources with the app's, so the library's ids are the app's ids; this
 * build's aapt makes R for the app's packages only. Only the ids the engine looks up.
 */
package android.support.v4;

public final class R {
    public static final class id {
        public static final int title = com.bralador.pqandroid.R.id.title;
    }
}
