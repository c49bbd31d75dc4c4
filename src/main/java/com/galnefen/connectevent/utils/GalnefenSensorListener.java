/*
 * Turns accelerometer readings into a device rotation of 0, 90, 180 or 270 degrees and applies it
 * to the call in progress. Each accelerometer event picks the dominant axis and its sign. Every
 * third event publishes the current degree as a string through PropertyChangeSupport. The internal
 * listener parses it back and, only when the connection status is 4, hands it to the adapter and
 * CallingData. addGalnefenSensorListener registers the change listener, obtains the sensor manager
 * and accelerometer and registers for events, and removeGalnefenSensorListener undoes both
 * registrations.
 */
package com.galnefen.connectevent.utils;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

import com.galnefen.connectevent.base.GalnefenConnStatus;
import com.galnefen.connectevent.base.CallingData;
import com.galnefen.connectevent.base.ManageLog;
import com.galnefen.connectevent.sdk.GalnefenConnEvtAdapter;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;

public class GalnefenSensorListener {

    private SensorManager sensorManager;
    /**
     * Last degree chosen; events where z dominates leave it unchanged, so they republish the
     * previous degree.
     */
    private  int rorate_degree = 0;
    private SensorEventListener proxiListener;
    /**
     * Counts accelerometer events so that only every third one publishes a degree.
     */
    int count = 0;
    private Sensor sensorAcceleromete = null;

    //注册监听对象
    private PropertyChangeSupport lChangeSupport = new PropertyChangeSupport(this);

    public void addListner(final PropertyChangeListener l) {
        lChangeSupport.addPropertyChangeListener(l);
    }

    public void removeListener(final PropertyChangeListener l) {
        lChangeSupport.removePropertyChangeListener(l);
    }

    //属性值 设置值
    private String myDegree = "0";

    /**
     * firePropertyChange does nothing when the old and new values are equal and non-null, so
     * listeners run only when the degree actually changes, not on every third event.
     */
    public void setSensorDegree(final String myDegree) {
        final String oldDegree = this.myDegree;
        this.myDegree = myDegree;
        lChangeSupport.firePropertyChange("myDegree", oldDegree, myDegree);
    }

    //PropertyChangeListener 监听
    PropertyChangeListener propertyChangeListener = new PropertyChangeListener() {
        @Override
        public void propertyChange(PropertyChangeEvent evt) {
            LogUtil.d("oldDegree=" + evt.getOldValue());
            LogUtil.d("newDegree=" + evt.getNewValue());
            // Degrees published by onSensorChanged come from an int, so they parse back cleanly; a
            // non-numeric string passed to setSensorDegree by another caller would throw
            // NumberFormatException here.
            int newDegree = Integer.parseInt((String) evt.getNewValue());

            onPropertyChanged(newDegree);
        }
    };

    public void addChangeListen() {
        addListner(propertyChangeListener);
    }

    public void removeChangeListen() {
        removeListener(propertyChangeListener);
    }

    /**
     * 处理角度变化
     *
     * @param degree 角度
     */
    private void onPropertyChanged(int degree) {
        GalnefenConnEvtAdapter.getStatus();
        // 4: 通话中
        if (GalnefenConnStatus.getCurConnStatus() != 4) {
            ManageLog.D("GalnefenConnEvtAdapter","并非通话中getCurConnStatus!=4");
            return;
        }
        // The local rotation is stored on both the adapter and CallingData, and the remote preview
        // UI is rotated only when CallingData's remote rotation is zero or more.
        GalnefenConnEvtAdapter.getInstance().setLocalRotate(degree);
        CallingData.setLocalrotate(degree);
        int remoterotate = CallingData.getRemoterotate();
        if (remoterotate>=0) {
            ManageLog.D("slk", "54=set_local_UI_rotate=rorate_degree=" + degree);
            GalnefenConnEvtAdapter.getInstance().setRemotePreviewUIRotate(degree);
        }

    }

    /**
     * Returns 0, 1 or 2 for whichever axis has the strictly largest magnitude, and ties for
     * largest fall through to 2. Example: (9.8, 0.3, 1.0) gives 0, while (5, -5, 0) gives 2
     * because neither x nor y beats the other.
     */
    public static int getMaxDimenFactor(float x, float y, float z) {
        int factor = 2;

        if (Math.abs(x) > Math.abs(y) && Math.abs(x) > Math.abs(z)) {
            factor = 0;
        } else if (Math.abs(y) > Math.abs(x) && Math.abs(y) > Math.abs(z)) {
            factor = 1;
        } else if (Math.abs(z) > Math.abs(y) && Math.abs(z) > Math.abs(x)) {
            factor = 2;
        }

        return factor;

    }

    private void sensorService(Context context) {

        // Runs on every add, so the manager and accelerometer are fetched again after
        // unregisterSernsor clears them; on a device without an accelerometer the sensor is null,
        // and registerSernsor checks for that.
        sensorManager = (SensorManager) context
                .getSystemService(Context.SENSOR_SERVICE);
        sensorAcceleromete = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        proxiListener = new SensorEventListener() {

            public void onSensorChanged(SensorEvent event) {
                if (event.sensor.getType() == Sensor.TYPE_ACCELEROMETER) {
                    float x = event.values[0];
                    float y = event.values[1];
                    float z = event.values[2];

                    int maxfactor = getMaxDimenFactor(x, y, z);

                    // A positive x maps to 0 and a negative x to 180, while a positive y maps to
                    // 90 and a negative y to 270; the dominant value can never be zero, since its
                    // magnitude is strictly larger than the others.
                    switch (maxfactor) {
				/*x*/
                        case 0:
                            if (x > 0) {
                                rorate_degree = 0;
                            }
                            if (x < 0) {
                                rorate_degree = 180;
                            }
                            break;
				/*y*/
                        case 1:
                            if (y > 0) {
                                rorate_degree = 90;
                            }
                            if (y < 0) {
                                rorate_degree = 270;
                            }
                            break;
                        // Gravity is mostly along z, so the previous degree is kept.
                        case 2:
                            break;
                    }

                    count++;
                    // Publishes on the third, sixth, ninth event and so on, thinning the stream
                    // the listener sees.
                    if ((count % 3) == 0) {
                        String rotate = (rorate_degree + "");
                        setSensorDegree(rotate);
                    }

                }else if(event.sensor.getType() == Sensor.TYPE_PROXIMITY){

                }

            }

            public void onAccuracyChanged(Sensor sensor, int accuracy) {}

        };

    }

    private void registerSernsor() {
        // Does nothing when the manager has been cleared or no accelerometer exists.
        if (sensorManager != null && sensorAcceleromete != null) {
            sensorManager.registerListener(proxiListener, sensorAcceleromete,
                    SensorManager.SENSOR_DELAY_NORMAL);
        }
    }

    private void unregisterSernsor() {
        if (sensorManager != null) {
            sensorManager.unregisterListener(proxiListener, sensorAcceleromete);
            // Once this is cleared, registerSernsor does nothing until sensorService runs again;
            // addGalnefenSensorListener does both.
            sensorManager = null;
        }
    }

    public void addGalnefenSensorListener(Context context) {
        addChangeListen();
        sensorService(context);
        registerSernsor();
    }

    /**
     * Reverses addGalnefenSensorListener; because a later add calls sensorService again, the
     * listener can be added again after removal.
     */
    public void removeGalnefenSensorListener() {
        unregisterSernsor();
        removeChangeListen();
    }
}
