// Stand-in for the network SDK's exception statistic (anet.channel); a plain record of one error.
package anet.channel.statist;

public class ExceptionStatistic {
    public final int code;
    public final String msg;
    public final String module;

    public ExceptionStatistic(int code, String msg, String module) {
        this.code = code;
        this.msg = msg;
        this.module = module;
    }

    @Override
    public String toString() {
        return "ExceptionStatistic{" + module + ", " + code + ", " + msg + "}";
    }
}
