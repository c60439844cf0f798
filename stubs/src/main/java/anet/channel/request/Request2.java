// Stand-in for the network SDK's request object (anet.channel), as RequestCallback names it.
package anet.channel.request;

public class Request2 {
    private final String url;

    public Request2(String url) {
        this.url = url;
    }

    public String getUrl() {
        return url;
    }
}
