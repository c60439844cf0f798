// Stand-in for the network SDK's request object (anet.channel), as RequestCallback names it.
package anet.channel.request;

public class Request2 {
}
