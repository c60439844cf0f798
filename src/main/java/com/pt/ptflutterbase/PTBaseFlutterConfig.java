/*
 * Stores the application context and pre-warms one Flutter engine under
 * PTFlutterBaseActivity.DefaultEnginId. openDefaultFlutterActivity then reuses that engine instead
 * of building one on first launch.
 */
package com.pt.ptflutterbase;

import android.content.Context;

import com.pt.ptflutterbase.Activitys.PTFlutterBaseActivity;

import io.flutter.embedding.engine.FlutterEngine;
import io.flutter.embedding.engine.FlutterEngineCache;
import io.flutter.embedding.engine.dart.DartExecutor;

public class PTBaseFlutterConfig {
    public static PTBaseFlutterInfo baseInfo = null;

    /**
     * Calling this again creates a new engine and puts it under the same key in place of the
     * earlier one.
     */
    public static void init(Context appContext) {
        PTBaseFlutterConfig.baseInfo = new PTBaseFlutterInfo();
        PTBaseFlutterConfig.baseInfo.appContext = appContext;

        //创建FlutterEngin
        FlutterEngine flutterEngine = new FlutterEngine(appContext, null, null, null, true);
        // The route must be set before executeDartEntrypoint so the app opens at "/".
        flutterEngine.getNavigationChannel().channel.invokeMethod("setInitialRoute", "/", null);
        //执行默认的Dart入口
        flutterEngine.getDartExecutor().executeDartEntrypoint(DartExecutor.DartEntrypoint.createDefault());
        //添加FlutterEngine的缓存
        FlutterEngineCache.getInstance().put(PTFlutterBaseActivity.DefaultEnginId, flutterEngine);
    }
}
