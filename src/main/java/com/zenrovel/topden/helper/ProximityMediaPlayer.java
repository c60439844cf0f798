/*
 * A MediaPlayer that picks its audio route from the proximity sensor while it is prepared. A
 * reading at the sensor's maximum range plays through the speaker in normal mode, and any nearer
 * reading plays through the earpiece in in-call mode. prepare registers the player as its own
 * sensor listener and stop unregisters it, so the two calls must be paired.
 */
package com.zenrovel.topden.helper;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.media.AudioManager;
import android.media.MediaPlayer;

import java.io.IOException;

public class ProximityMediaPlayer extends MediaPlayer implements SensorEventListener {

    private final AudioManager audioManager;
    private final Sensor proximitySensor;
    private SensorManager sensorManager;

    public ProximityMediaPlayer(Context context) {
        super();
        audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        proximitySensor = sensorManager.getDefaultSensor(Sensor.TYPE_PROXIMITY);
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        float distance = event.values[0];
        try {
            // The comparison is exact: with a maximum range of 5.0, only a reading of 5.0 selects
            // the speaker, while 0.0 or 3.0 selects the earpiece.
            if (distance == proximitySensor.getMaximumRange()) {
                audioManager.setSpeakerphoneOn(true);
                audioManager.setMode(AudioManager.MODE_NORMAL);
            } else {
                audioManager.setSpeakerphoneOn(false);
                audioManager.setMode(AudioManager.MODE_IN_CALL);
            }
        } catch (SecurityException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void prepare() throws IOException, IllegalStateException {
        // The listener is registered only after super.prepare succeeds, so a failing prepare
        // leaves no sensor callback behind.
        super.prepare();
        sensorManager.registerListener(this, proximitySensor, SensorManager.SENSOR_DELAY_NORMAL);
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int acc) {
    }

    @Override
    public void stop() throws IllegalStateException {
        super.stop();
        sensorManager.unregisterListener(this);
    }
}
