/*
 * Relaunches an installed app from a started service: onStartCommand reads a delay (100 ms when
 * absent) and a package name from the intent, then posts a task on the service's Handler that
 * starts that package's launch activity and stops the service.
 */
package com.ralvarex.game;

import android.app.Service;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.IBinder;

public class RestartService extends Service {

    public static String strPackageName;

    public Handler handler = new Handler();

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent == null) { // 进程被杀后系统重启服务时没有 intent，无可重启的包
            stopSelf();
            return START_NOT_STICKY;
        }
        long delay = intent.getLongExtra("delay", 100);
        strPackageName = intent.getStringExtra("packagename");
        // The package name sits in a static field read only when the task runs, so a later start
        // before then changes which package every pending task launches.
        handler.postDelayed(new StartServiceThread(), delay);
        return super.onStartCommand(intent, flags, startId);
    }

    class StartServiceThread implements Runnable {

        @Override
        public void run() {
            PackageManager packageManager = getPackageManager();
            Intent launchIntent = packageManager.getLaunchIntentForPackage(strPackageName);
            startActivity(launchIntent);
            stopSelf();
        }

    }

}
