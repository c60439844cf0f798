/*
 * Wraps FlutterView so that each view carries the plugin and route data it was created with, and
 * can start or join a Flutter engine itself. createFlutterView builds the view, stores the plugin
 * and route bean, and registers a first-frame listener that sets the view visible once Flutter has
 * drawn. initFlutterEngine then serializes the stored route bean to JSON, gives it to the engine's
 * navigation channel as the initial route, and attaches the view. The route bean must be assigned
 * before initFlutterEngine runs, because that call reads it.
 */
package com.pt.ptflutterbase.Views;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;

import com.pt.ptbase.Utils.PTTools;
import com.pt.ptflutterbase.Beans.PTFlutterRouteBean;
import com.pt.ptflutterbase.Plugins.PTBasePlugin;

import io.flutter.embedding.android.FlutterImageView;
import io.flutter.embedding.android.FlutterSurfaceView;
import io.flutter.embedding.android.FlutterTextureView;
import io.flutter.embedding.android.FlutterView;
import io.flutter.embedding.engine.FlutterEngine;
import io.flutter.embedding.engine.dart.DartExecutor;
import io.flutter.embedding.engine.renderer.FlutterUiDisplayListener;

public class PTBaseFlutterView extends FlutterView {
    public PTBaseFlutterView(Context context) {
        super(context);
    }
    public PTBaseFlutterView(Context context, FlutterSurfaceView flutterSurfaceView) {
        super(context, flutterSurfaceView);
    }

    public PTBaseFlutterView(Context context, FlutterTextureView flutterTextureView) {
        super(context, flutterTextureView);
    }

    public PTBaseFlutterView(Context context, FlutterImageView flutterImageView) {
        super(context, flutterImageView);
    }

    public PTBaseFlutterView(Context context, AttributeSet attrs) {
        super(context,attrs);
    }

    /**
     * 创建一个“PTBaseFlutterView”flutterView
     * @param activity  当前页面
     * @param plugin  当前flutterView需要用到的插件实例
     * @param routeBean Flutter的页面路由数据  （具体可以查看基类）
     * @return 新建的flutterView，首帧渲染后才显示
     */
    public static PTBaseFlutterView createFlutterView(Activity activity, PTBasePlugin plugin, PTFlutterRouteBean routeBean){
        final PTBaseFlutterView flutterView = new PTBaseFlutterView(activity);
        flutterView.routeBean = routeBean;
        flutterView.plugin = plugin;
        // Only the first-frame callback acts, and setting VISIBLE changes nothing unless the view
        // was made invisible beforehand; the no-longer-displayed callback is left empty.
        flutterView.addOnFirstFrameRenderedListener(new FlutterUiDisplayListener() {
            @Override
            public void onFlutterUiDisplayed() {
                flutterView.setVisibility(VISIBLE);
            }

            @Override
            public void onFlutterUiNoLongerDisplayed() { }
        });
        return flutterView;
    }

    //当前flutterView需要用到的插件
    PTBasePlugin plugin;
    //Flutter的页面路由数据
    PTFlutterRouteBean routeBean;

    /**
     * 初始化FlutterEngine
     * @param engine 当前使用的engine，为null时新建一个并执行默认入口
     */
    public void initFlutterEngine(FlutterEngine engine){
        String jsonStr;
        // A null serialization result becomes an empty route string, so setInitialRoute never
        // receives null.
        if (PTTools.toJson(routeBean) == null) {
            jsonStr = "";
        }else {
            jsonStr = PTTools.toJson(routeBean);
        }

        // With no engine passed in, a new one is built with default loader and JNI. The route is
        // set before the default Dart entrypoint executes so Dart can read it at start-up.
        if(engine == null){
            engine = new FlutterEngine(getContext(), null, null, null, true);
            engine.getNavigationChannel().setInitialRoute(jsonStr);
            engine.getDartExecutor().executeDartEntrypoint(DartExecutor.DartEntrypoint.createDefault());
        }

        // Applied to a caller-supplied engine as well; for a newly built engine this sets the same
        // value a second time.
        engine.getNavigationChannel().setInitialRoute(jsonStr);

        attachToFlutterEngine(engine);
    }
}
