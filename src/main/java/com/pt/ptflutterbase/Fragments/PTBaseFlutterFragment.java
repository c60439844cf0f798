/*
 * Embeds Flutter as a fragment that registers its own native bridge plugin and the generated
 * plugins once it is attached.
 */
package com.pt.ptflutterbase.Fragments;

import android.content.Context;

import com.pt.ptflutterbase.Plugins.PTBasePlugin;

import io.flutter.embedding.android.FlutterFragment;
import io.flutter.plugins.GeneratedPluginRegistrant;

public class PTBaseFlutterFragment extends FlutterFragment {
    public PTBasePlugin plugin = new PTBasePlugin();


    /**
     * Builds a plain FlutterFragment, not this subclass, so the registration in onAttach does not
     * run for fragments made here.
     */
    public static FlutterFragment getFlutterFragment(String route) {
        FlutterFragment.NewEngineFragmentBuilder builder = FlutterFragment.withNewEngine();

        // 传递路由数据
        builder.initialRoute(route);

        // 创建 FlutterFragment
        return builder.build();
    }

    @Override
    public void onAttach(Context context) {
        // The fragment's engine becomes available from super.onAttach, so registration has to come
        // after it.
        super.onAttach(context);
        plugin.registerWith(getFlutterEngine(), getActivity());
        GeneratedPluginRegistrant.registerWith(getFlutterEngine());
    }
}
