// Stand-in for the network SDK's app key holder (anet.channel): the parts GlobalAppRuntimeInfo.setAppKey fills in.
package anet.channel.strategy.config;

public class AppKeyConfig {
    public static volatile String appKeyName;
    public static volatile String appKeySuffix;
    public static volatile String appKeyGroup;
}
