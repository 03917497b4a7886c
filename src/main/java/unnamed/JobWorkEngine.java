/*
 * Job engine that feeds queued work to a JobIntentService from the running job's parameters; a
 * lock guards those parameters so that dequeueing and stopping do not race.
 */
package unnamed;

import android.app.job.JobParameters;
import android.app.job.JobServiceEngine;
import android.app.job.JobWorkItem;
import android.os.AsyncTask;

import androidx.core.app.JobIntentService;

public final class JobWorkEngine extends JobServiceEngine {

    public final Object lock = new Object();
    public final JobIntentService service;
    public JobParameters params;

    public JobWorkEngine(JobIntentService jobIntentService) {
        super(jobIntentService);
        this.service = jobIntentService;
    }

    /**
     * Returns null once the job has stopped or the queue is empty; the service's class loader is
     * set on the extras so that parcelable extras can be unmarshalled.
     */
    public final JobWork dequeueWork() {
        JobWorkItem item;
        synchronized (this.lock) {
            JobParameters jobParameters = this.params;
            if (jobParameters == null) {
                return null;
            }

            item = jobParameters.dequeueWork();
        }

        if (item != null) {
            item.getIntent().setExtrasClassLoader(this.service.getClassLoader());
            return new JobWork(this, item);
        }else {
            return null;
        }
    }

    public final boolean onStartJob(JobParameters params) {
        this.params = params;
        this.service.a(false);
        return true;
    }

    /**
     * Cancels the service's task without interrupting it and clears the parameters, so later
     * dequeueWork calls return null; returning true asks for the job to be rescheduled.
     */
    public final boolean onStopJob(JobParameters params) {
        AsyncTask task = this.service.p;
        if (task != null) {
            task.cancel(false);
        }

        synchronized (this.lock) {
            this.params = null;
        }
        return true;
    }
}
