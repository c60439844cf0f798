package com.zenrovel.topden;

import static org.junit.Assert.assertNotNull;

import android.view.LayoutInflater;
import android.view.View;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class ResourcesTest {
    @Test
    public void inflatesTheSplashLayoutFromTheResourceApk() {
        View v = LayoutInflater.from(RuntimeEnvironment.getApplication())
                .inflate(R.layout.activity_splash, null);
        assertNotNull(v.findViewById(R.id.skipButton));
    }
}
