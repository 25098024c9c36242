// Stand-in for JPush's TagAliasCallback: the result of setAliasAndTags (0 = success). Written
// from the app's calls. Not the real library.
package cn.jpush.android.api;

import java.util.Set;

public interface TagAliasCallback {
    void gotResult(int responseCode, String alias, Set<String> tags);
}
