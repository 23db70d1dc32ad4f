/*
 * Works through JunkScanTask: each running process becomes one checked item, which is published as
 * soon as it is built, and the whole list goes to onFinish.
 */
package common.feature.junkclean.task;

import android.app.ActivityManager;
import android.app.Application;
import android.content.pm.PackageManager;

import common.feature.junkclean.callback.ScanCallback;
import common.feature.junkclean.model.JunkItem;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists the running app processes, each as an item named by its package, with the app's label and
 * the memory the process holds (its total PSS) as size.
 */
public class ProcessScanTask extends JunkScanTask {

    public ProcessScanTask(ScanCallback callback) {
        super(callback);
    }

    @Override
    protected ArrayList<JunkItem> doInBackground(Void... voids) {
        ArrayList<JunkItem> list = new ArrayList<>();
        // The context comes from currentApplication, because the constructor takes only a
        // callback.
        Application context = currentApplication();
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Application.ACTIVITY_SERVICE);
        PackageManager packageManager = context.getPackageManager();
        List<ActivityManager.RunningAppProcessInfo> processes = activityManager.getRunningAppProcesses();
        // getRunningAppProcesses can return null, which ends the scan with an empty list.
        if (processes == null) {
            return list;
        }
        for (ActivityManager.RunningAppProcessInfo process : processes) {
            JunkItem item = new JunkItem();
            // A process may list several packages; only the first names the item, and the process
            // name is used when there is none.
            item.name = process.pkgList != null && process.pkgList.length > 0 ? process.pkgList[0] : process.processName;
            try {
                item.label = packageManager.getApplicationLabel(packageManager.getApplicationInfo(item.name, 0)).toString();
            } catch (PackageManager.NameNotFoundException e) {
                // When PackageManager does not know the package, the process name serves as the
                // label.
                item.label = process.processName;
            }
            // getTotalPss is in kilobytes, so multiplying by 1024L gives bytes in long arithmetic;
            // for example, 2048 kB becomes 2,097,152 bytes.
            item.size = activityManager.getProcessMemoryInfo(new int[]{process.pid})[0].getTotalPss() * 1024L;
            item.checked = true;
            list.add(item);
            publishProgress(item);
        }
        return list;
    }

    /**
     * The task is built without a context, so it uses the application of the running process.
     */
    private static Application currentApplication() {
        try {
            return (Application) Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null);
        } catch (Exception e) {
            // Any reflection failure is wrapped in IllegalStateException, which ends
            // doInBackground with that exception.
            throw new IllegalStateException(e);
        }
    }
}
