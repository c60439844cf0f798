// Stand-in for the Flutter Android embedding (io.flutter), not the real engine: no Dart VM runs; only the members the app calls.
package io.flutter.embedding.android;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import io.flutter.embedding.engine.FlutterEngine;
import io.flutter.embedding.engine.dart.DartExecutor;

/** A fragment that shows a new engine, started at the initial route from its arguments. */
public class FlutterFragment extends Fragment {
    static final String ARG_INITIAL_ROUTE = "initial_route";

    /** Arguments for a fragment with a new engine. */
    public static class NewEngineFragmentBuilder {
        private String initialRoute = "/";

        public NewEngineFragmentBuilder initialRoute(String initialRoute) {
            this.initialRoute = initialRoute;
            return this;
        }

        @SuppressWarnings("unchecked")
        public <T extends FlutterFragment> T build() {
            FlutterFragment f = new FlutterFragment();
            Bundle args = new Bundle();
            args.putString(ARG_INITIAL_ROUTE, initialRoute);
            f.setArguments(args);
            return (T) f;
        }
    }

    public static NewEngineFragmentBuilder withNewEngine() {
        return new NewEngineFragmentBuilder();
    }

    private FlutterEngine flutterEngine;
    private FlutterView flutterView;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (flutterEngine == null) {
            flutterEngine = new FlutterEngine(context, null, null, null, true);
            Bundle args = getArguments();
            String route = args == null ? null : args.getString(ARG_INITIAL_ROUTE);
            flutterEngine.getNavigationChannel().setInitialRoute(route == null ? "/" : route);
            // No Dart code runs in this stub's engine, so the initial route and the default entry
            // point start nothing and nothing is ever shown. In Flutter, the route would be passed
            // to the framework and the default entry point would start the app's main function.
            flutterEngine.getDartExecutor().executeDartEntrypoint(DartExecutor.DartEntrypoint.createDefault());
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        flutterView = new FlutterView(inflater.getContext());
        flutterView.attachToFlutterEngine(flutterEngine);
        return flutterView;
    }

    @Override
    public void onDestroyView() {
        if (flutterView != null) {
            flutterView.detachFromFlutterEngine();
        }
        super.onDestroyView();
    }

    @Override
    public void onDetach() {
        if (flutterEngine != null) {
            flutterEngine.destroy();
            flutterEngine = null;
        }
        super.onDetach();
    }

    public FlutterEngine getFlutterEngine() {
        return flutterEngine;
    }
}
