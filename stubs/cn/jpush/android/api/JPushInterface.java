// Stand-in for JPush's JPushInterface (push service, not rebuilt): a stable registration id for
// the app, alias and tags kept in memory (getAlias / getTags) and reported back as set, the
// intent action and extra names the app's receiver compares, and lifecycle no-ops. Nothing is
// pushed. Written from the app's calls. Not the real library.
package cn.jpush.android.api;

import android.content.Context;

import java.nio.charset.Charset;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.Set;
import java.util.UUID;

public class JPushInterface {
    public static final String ACTION_REGISTRATION_ID = "cn.jpush.android.intent.REGISTRATION";
    public static final String ACTION_UNREGISTER = "cn.jpush.android.intent.UNREGISTRATION";
    public static final String ACTION_MESSAGE_RECEIVED = "cn.jpush.android.intent.MESSAGE_RECEIVED";
    public static final String ACTION_NOTIFICATION_RECEIVED = "cn.jpush.android.intent.NOTIFICATION_RECEIVED";
    public static final String ACTION_NOTIFICATION_OPENED = "cn.jpush.android.intent.NOTIFICATION_OPENED";
    public static final String EXTRA_REGISTRATION_ID = "cn.jpush.android.REGISTRATION_ID";
    public static final String EXTRA_NOTIFICATION_ID = "cn.jpush.android.NOTIFICATION_ID";
    public static final String EXTRA_EXTRA = "cn.jpush.android.EXTRA";

    private static String alias;
    private static Set<String> tags = Collections.emptySet();

    public static void onResume(Context context) {
    }

    public static void onPause(Context context) {
    }

    /** The same id on every call for the same app package. */
    public static String getRegistrationID(Context context) {
        String seed = "jpush:" + context.getPackageName();
        return UUID.nameUUIDFromBytes(seed.getBytes(Charset.forName("UTF-8"))).toString().replace("-", "");
    }

    public static void setAliasAndTags(Context context, String alias, Set<String> tags, TagAliasCallback callback) {
        Set<String> copy = tags == null ? Collections.<String>emptySet()
                : Collections.unmodifiableSet(new LinkedHashSet<String>(tags));
        synchronized (JPushInterface.class) {
            JPushInterface.alias = alias;
            JPushInterface.tags = copy;
        }
        if (callback != null) {
            callback.gotResult(0, alias, copy);
        }
    }

    /** The alias last set with setAliasAndTags, or null. */
    public static synchronized String getAlias() {
        return alias;
    }

    /** The tags last set with setAliasAndTags (a copy taken then). */
    public static synchronized Set<String> getTags() {
        return tags;
    }
}
