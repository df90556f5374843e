/* Stand-in for the JPush SDK (cn.jpush.android.api), whose old API is not served by Maven Central. */
package cn.jpush.android.api;

import java.util.Set;

/** Result of setting the alias: code 0 is success. */
public interface TagAliasCallback {
    void gotResult(int responseCode, String alias, Set<String> tags);
}
