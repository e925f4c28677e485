/*
 * Counts steps from the step-detector sensor inside a foreground service. onCreate posts the
 * tracking notification on Android O and later and launches StepTrackingJob with a list holder.
 * onStartCommand registers this service as the sensor listener. Each sensor event bumps stepCount,
 * rewrites the notification and launches StepSaveJob with a TrackStep for the current date.
 * onDestroy unregisters the listener registered in onStartCommand.
 */
package walking.workout.weightloss.steptracker.service

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.Service
import android.content.Context
import android.content.Intent
import android.hardware.Sensor
import android.hardware.SensorEvent
import android.hardware.SensorEventListener
import android.hardware.SensorManager
import android.os.Build
import android.os.Handler
import android.os.IBinder
import android.util.Log
import android.widget.Toast

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

import kotlin.jvm.internal.Ref

import jogging.workout.weightloss.R

import track.TrackStep

import stepjobs.StepSaveJob
import stepjobs.StepTrackingJob

import walking.workout.weightloss.App

class StepCountService :Service(),SensorEventListener {

    /**
     * Shared by the initial and the updated notifications, so both post to the same channel.
     */
    val channelId = "walking_ID_APP01"

    /**
     * Assigned in onStartCommand, which therefore runs before any sensor use.
     */
    lateinit var sensorManager: SensorManager
    /**
     * Null when the device has no step detector.
     */
    var stepSensor: Sensor? = null
    /**
     * Starts at zero each time the service is created; StepTrackingJob restores today's saved
     * count.
     */
    var stepCount = 0

     var handler: Handler = Handler()



    override fun onCreate() {
        super.onCreate()
        Log.e("sljdhsld","steps ;==0}")
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {

            // The channel has to exist before a notification is built with its id on Android O and
            // later.
            val channel = NotificationChannel(channelId, "Walking App Step Tracker Service", NotificationManager.IMPORTANCE_DEFAULT)

            val nm = getSystemService(NOTIFICATION_SERVICE) as NotificationManager

            nm.createNotificationChannel(channel)

            val notification = Notification.Builder(this, channelId)
                .setOnlyAlertOnce(true)
                .setSmallIcon(R.mipmap.ic_launcher)
                .setContentTitle("Tracking Steps")
                .setContentText("0 of 4000")
                .build()


            // Id 1 is reused in updateNotification, so later calls replace this notification.
            startForeground(1, notification)
        }


        // StepTrackingJob receives a holder whose element starts as an empty list.
        val stepHolder = Ref.ObjectRef<MutableList<TrackStep>>()
        stepHolder.element = ArrayList()
        // Runs the tracking job on the main dispatcher under a new job
        CoroutineScope(Job(null) + Dispatchers.Main).launch(
            block = StepTrackingJob(this, stepHolder)
        )

    }

    override fun onBind(intent: Intent?): IBinder? {
        return null

    }

    override fun onAccuracyChanged(sensor: Sensor?, accuracy: Int) {

    }

    override fun onSensorChanged(event: SensorEvent) {

        Log.e("sljdhsld","onSensorChanged")

        val sensor = event.sensor
        val values = event.values

        var value = -1f

        if (values.size > 0) {
            value = values[0]
        }

        // Each step-detector event counts as one step. Events of any other type leave the count
        // unchanged but still refresh the notification and save.
        if (sensor.type == Sensor.TYPE_STEP_DETECTOR) {
            stepCount+=1

        }

        // Notification.Builder with a channel id needs API 26, hence the guard.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            updateNotification("${stepCount}")
        }

        // The count is stored as text with today's date, for example "3" after three step events.
        val trackStep = TrackStep(1, "${stepCount}", App.appHelper.currentDate())
        // Saves the current count on the main dispatcher under a new job
        CoroutineScope(Job(null) + Dispatchers.Main).launch(
            block = StepSaveJob(trackStep, this)
        )

        Log.e("sljdhsld","steps ;==0}")
        Log.e("sljdhsld","steps22==${stepCount}}")

    }

    override fun onDestroy() {
        super.onDestroy()
        sensorManager.unregisterListener(this)



    }

    fun updateNotification(step: String) {

        Log.e("sljdhsld","updateNotification with $step")

        // Text reads like "25 of 4000", and setOnlyAlertOnce keeps repeated updates from alerting
        // again.
        val notification = Notification.Builder(this, channelId)
            .setOnlyAlertOnce(true)
            .setSmallIcon(R.mipmap.ic_launcher)
            .setContentTitle("Tracking Steps")
            .setContentText("$step of 4000")
            .build()



        // Calling startForeground again with the same id updates the notification that is already
        // shown.
        startForeground(1, notification)
    }


    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {

        // Shown on every start command, including repeated starts of a running service.
        Toast.makeText(applicationContext,"Tracking Steps Started",Toast.LENGTH_SHORT).show()

        sensorManager = getSystemService(Context.SENSOR_SERVICE) as SensorManager
        stepSensor = sensorManager.getDefaultSensor(Sensor.TYPE_STEP_DETECTOR)
        sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER)

        // SENSOR_DELAY_UI sets the requested event rate, and events arrive in onSensorChanged.
        sensorManager.registerListener(this, stepSensor, SensorManager.SENSOR_DELAY_UI)

        // START_STICKY lets the system recreate the service after it is killed. The new instance
        // goes on from today's saved count.
        return START_STICKY

    }

}
