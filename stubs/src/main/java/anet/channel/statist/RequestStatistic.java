// Stand-in for the network SDK's per-request statistic (anet.channel), as RequestCallback names it.
package anet.channel.statist;

public class RequestStatistic {
}
