/*
 * Stand-in for the JPush SDK's result of an alias operation: carries the alias.
 */
package cn.jpush.android.api;

public class JPushMessage {

    private String alias;

    public JPushMessage(String alias) {
        this.alias = alias;
    }

    public String getAlias() {
        return alias;
    }
}
