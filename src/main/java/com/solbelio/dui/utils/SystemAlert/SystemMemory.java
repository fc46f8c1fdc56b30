/*
 * Reads the current process's Java heap figures from Runtime and converts them to megabytes in a
 * Memory value. That value reports used over allocated heap as a percentage and as a
 * "usedM/totalM" string.
 */
package com.solbelio.dui.utils.SystemAlert;

import android.app.ActivityManager;
import android.content.Context;

/***
 * 获取系统内存信息
 */
public class SystemMemory {

    public static class Memory{
        float maxMemory;
        float totalMemory;
        float freeMemory;

        /**
         * Used share of the allocated heap; for example 64 total and 16 free gives 75.
         */
        public float getProgress(){
            return (totalMemory -freeMemory)*100f/totalMemory;
        }

        public String toString(){
            // Both figures are truncated, so 47.9 MB used of 64 MB shows as "47M/64M".
            return (int)(totalMemory -freeMemory) + "M" + "/" + (int)totalMemory + "M";
        }

    }


   public static Memory getMemory(Context context){
       ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
       int memory = manager.getMemoryClass();
       System.out.println("memory: " + memory);

       // Byte counts are divided by 1024 * 1024 to give megabytes.
       float maxMemory = (float) (Runtime.getRuntime().maxMemory() * 1.0 / (1024 * 1024));
       float totalMemory = (float) (Runtime.getRuntime().totalMemory() * 1.0 / (1024 * 1024));
       float freeMemory = (float) (Runtime.getRuntime().freeMemory() * 1.0 / (1024 * 1024));

       System.out.println("maxMemory: " + maxMemory);
       System.out.println("totalMemory: " + totalMemory);
       System.out.println("freeMemory: " + freeMemory);

       Memory memory1 = new Memory();
       memory1.maxMemory =maxMemory;
       memory1.totalMemory =totalMemory;
       memory1.freeMemory =freeMemory;
       return memory1;




   }




}
