/*
 * Receives download completion with its URL and file, progress as bytes done against total, and
 * failures.
 */
package com.zenrovel.topden.utils.download;

import java.io.File;
import java.net.URL;

public interface OnDownLoadListener {
    void complete(URL complete, File file);
    void process(int process, int allSize);
    void error(Throwable err);
}
