/*
 * A WorkManager job, enqueued for data messages by MyFirebaseMessagingService.scheduleJob, that
 * only writes a log line and reports success, so WorkManager marks it finished and does not retry
 * it.
 */
package selrivan.familymeviewer;

import android.content.Context;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

/**
 * Handle scheduled long running tasks using WorkManager.
 */

public class MyWorker extends Worker {

    private static final String TAG = "MyWorker";

    public MyWorker(@NonNull Context context, @NonNull WorkerParameters workerParams) {
        super(context, workerParams);
    }

    @NonNull
    @Override
    public Result doWork() {
        Log.d(TAG, "Performing long running task in scheduled job");

        return Result.success();
    }
}
