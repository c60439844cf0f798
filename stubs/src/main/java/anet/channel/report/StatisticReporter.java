// Stand-in for the network SDK's statistic reporter (anet.channel): commits go to the log.
package anet.channel.report;

import android.util.Log;

import anet.channel.statist.ExceptionStatistic;

public class StatisticReporter {
    private static final StatisticReporter instance = new StatisticReporter();

    public static StatisticReporter getInstance() {
        return instance;
    }

    public void commit(ExceptionStatistic statistic) {
        Log.w("awcn.Statistic", String.valueOf(statistic));
    }
}
