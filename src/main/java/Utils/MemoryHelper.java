/*
 * Writes a memory snapshot to the Android log at info level under the tag AppMemory. It records
 * the app's normal and large memory class from ActivityManager, the runtime's max, free and total
 * heap bytes, and the system's available and total memory with its low-memory flag.
 */
package Utils;

import android.app.ActivityManager;
import android.content.Context;
import android.util.Log;

public class MemoryHelper
{
    public static void printMemory(Context context){
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        Runtime rt = Runtime.getRuntime();
        ActivityManager.MemoryInfo mem = new ActivityManager.MemoryInfo();
        // Fills mem in place; without this call its fields would keep their defaults.
        am.getMemoryInfo(mem);
        Log.i("AppMemory","am.getMemoryClass:" + Integer.toString(am.getMemoryClass()));
        Log.i("AppMemory","am.getLargeMemoryClass:" + Integer.toString(am.getLargeMemoryClass()));
        Log.i("AppMemory","rt.maxMemory:" + Long.toString(rt.maxMemory()));
        Log.i("AppMemory","rt.freeMemory: " + Long.toString(rt.freeMemory()));
        Log.i("AppMemory","rt.totalMemory: " + Long.toString(rt.totalMemory()));
        Log.i("AppMemory","mem.availMem: " + Long.toString(mem.availMem));
        Log.i("AppMemory","mem.totalMem: " + Long.toString(mem.totalMem));
        Log.i("AppMemory","mem.lowMemory: " + Boolean.toString(mem.lowMemory));
    }
}
