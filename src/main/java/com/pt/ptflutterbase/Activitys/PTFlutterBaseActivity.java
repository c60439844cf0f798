/*
 * Launches Flutter screens from native activities and hosts them. Each open method builds an
 * intent for this activity, or a subclass, and encodes the optional route bean as JSON. The first
 * two give each screen a new engine. openDefaultFlutterActivity instead reuses one engine kept in
 * FlutterEngineCache under DefaultEnginId, the same key PTBaseFlutterConfig.init fills. Whichever
 * engine the activity runs on is wired to its own PTBasePlugin in configureFlutterEngine. Activity
 * results are fanned out to the listeners in PTBaseConfig and then to PTPermissionUtils.
 */
package com.pt.ptflutterbase.Activitys;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;

import androidx.annotation.NonNull;

import com.pt.ptbase.PTBaseConfig;
import com.pt.ptbase.PTBaseInfo;
import com.pt.ptbase.Utils.PTPermissionUtils;
import com.pt.ptbase.Utils.PTTools;
import com.pt.ptflutterbase.Beans.PTFlutterRouteBean;
import com.pt.ptflutterbase.Plugins.PTBasePlugin;

import java.util.List;

import io.flutter.embedding.android.FlutterActivity;
import io.flutter.embedding.engine.FlutterEngine;
import io.flutter.embedding.engine.FlutterEngineCache;
import io.flutter.embedding.engine.dart.DartExecutor;

public class PTFlutterBaseActivity extends FlutterActivity {


    /**
     * Cache key shared with PTBaseFlutterConfig.init; both must use this value to find the same
     * engine.
     */
    public static String DefaultEnginId = "default_engine";
    protected Handler handler = new Handler();
    public final PTBasePlugin plugin = new PTBasePlugin();

    /**
     * With a null bean the screen starts at "/". Otherwise the whole bean serialized to JSON
     * becomes the initial route string, and the Dart side has to decode it.
     */
    public static void openFlutterActivity(Activity activity, PTFlutterRouteBean routeBean) {
        String route = "/";
        if (routeBean != null) {
            route = PTTools.toJson(routeBean);
        }
        FlutterActivity.NewEngineIntentBuilder builder = new FlutterActivity.NewEngineIntentBuilder(PTFlutterBaseActivity.class);
        builder.initialRoute(route);
        Intent intent = builder.build(activity);
        activity.startActivity(intent);
    }

    public static void openFlutterActivity(Activity activity, Class<? extends FlutterActivity> flutterActivity, PTFlutterRouteBean routeBean) {
        String route = "/";
        if (routeBean != null) {
            route = PTTools.toJson(routeBean);
        }
        // A null class falls back to this activity, so the call still opens a page.
        if (flutterActivity == null) {
            flutterActivity = PTFlutterBaseActivity.class;
        }
        FlutterActivity.NewEngineIntentBuilder builder = new FlutterActivity.NewEngineIntentBuilder(flutterActivity);
        builder.initialRoute(route);
        Intent intent = builder.build(activity);
        activity.startActivity(intent);
    }

    /**
     * 打开默认的Flutter页面
     */
    public static void openDefaultFlutterActivity(Activity activity, PTFlutterRouteBean routeBean) {
        // A cached engine is already running Dart, so an initial route can no longer be applied to
        // it.
        FlutterEngine fe = FlutterEngineCache.getInstance().get(DefaultEnginId);

        if (fe == null) {
            //创建FlutterEngin
            FlutterEngine flutterEngine = new FlutterEngine(activity.getApplicationContext(), null, null, null, true);
            // The route is sent before the Dart entrypoint runs, so the engine starts on "/".
            flutterEngine.getNavigationChannel().channel.invokeMethod("setInitialRoute", "/", null);
            //执行默认的Dart入口
            flutterEngine.getDartExecutor().executeDartEntrypoint(DartExecutor.DartEntrypoint.createDefault());
            //添加FlutterEngine的缓存
            FlutterEngineCache.getInstance().put(DefaultEnginId, flutterEngine);
        }

        FlutterActivity.CachedEngineIntentBuilder builder = new FlutterActivity.CachedEngineIntentBuilder(PTFlutterBaseActivity.class, DefaultEnginId);
        Intent intent = builder.build(activity);
        // Because the cached engine ignores initial routes, the bean travels as the "jsonParams"
        // extra instead.
        if (routeBean != null) {
            intent.putExtra("jsonParams", PTTools.toJson(routeBean));
        }
        activity.startActivity(intent);
    }

    @Override
    public void configureFlutterEngine(@NonNull FlutterEngine flutterEngine) {
        super.configureFlutterEngine(flutterEngine);
        // Runs for both new and cached engines. It binds the method channel to this activity so
        // native actions can use it as their context.
        plugin.registerWith(flutterEngine, this);
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        List<PTBaseInfo.ActivityRecycleInterface> list = PTBaseConfig.baseInfo.activityRecycleList;
        for (PTBaseInfo.ActivityRecycleInterface activityRecycleInterface : list) {
            activityRecycleInterface.onActivityResult(this, requestCode, resultCode, data);
        }

        // Called after the shared listeners, so those listeners see the result first.
        PTPermissionUtils.onActivityResult(this, requestCode, resultCode, data);
    }
}
