// Stand-in for the network SDK's environment enum (anet.channel); only what GlobalAppRuntimeInfo uses.
package anet.channel.entity;

public enum ENV {
    ONLINE
}
