package com.ibpush.service;

import android.app.job.JobInfo;
import android.app.job.JobParameters;
import android.app.job.JobScheduler;
import android.app.job.JobService;
import android.content.ComponentName;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ServiceInfo;

import utils.Logger2;

/**
 * Stand-in (stubs/) for the push library's job service: a run of the job connects the handler the
 * app's subclass creates.
 */
public abstract class PushJobSchedulerService extends JobService {
    public static final int JOB_ID = 7401;

    public abstract BasePushConnectionHandler createHandler(Context context);

    @Override
    public boolean onStartJob(JobParameters params) {
        createHandler(this).connect();
        return false;
    }

    @Override
    public boolean onStopJob(JobParameters params) {
        return true;
    }

    /** Schedules the job of the app's job service (the manifest's subclass of this one). */
    public static void scheduleJob(Context context) {
        String serviceClass = null;
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_SERVICES);
            for (ServiceInfo service : info.services == null ? new ServiceInfo[0] : info.services) {
                if (PushJobSchedulerService.class.isAssignableFrom(Class.forName(service.name))) {
                    serviceClass = service.name;
                }
            }
        } catch (PackageManager.NameNotFoundException | ClassNotFoundException e) {
            logError("scheduleJob", e, "PushJobSchedulerService: ");
        }
        JobScheduler scheduler = (JobScheduler) context.getSystemService(Context.JOB_SCHEDULER_SERVICE);
        if (serviceClass == null || scheduler == null) {
            log("scheduleJob: no job service", true, "PushJobSchedulerService: ");
            return;
        }
        scheduler.schedule(new JobInfo.Builder(JOB_ID, new ComponentName(context.getPackageName(), serviceClass))
                .setRequiredNetworkType(JobInfo.NETWORK_TYPE_ANY).build());
    }

    public static void log(String message, boolean force, String prefix) {
        Logger2.log(prefix + message, force);
    }

    public static void logError(String message, Throwable error, String prefix) {
        Logger2.log(prefix + message + ": " + error, true);
    }
}
