/*
 * Registers itself as the process-wide handler for uncaught exceptions. On a crash, it records the
 * app version, every Build field and the stack traces of the exception and its causes in one
 * Properties object, and writes it to a timestamped file in a crash folder on external storage. It
 * then waits two seconds and exits the app. handleException fills the Properties by calling
 * collectCrashDeviceInfo and then saveCrashInfoToFile.
 */
package com.brabevel.duibusiness.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Environment;

import com.solbelio.dui.MyApplication;

import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.io.Writer;
import java.lang.Thread.UncaughtExceptionHandler;
import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Properties;

/**
 * UncaughtException处理类,当程序发生Uncaught异常的时候,有该类来接管程序,并记录错误报告.
 */
public class CrashHandler implements UncaughtExceptionHandler {

    private static final String VERSION_NAME = "versionName";
    private static final String VERSION_CODE = "versionCode";
    private static final String STACK_TRACE = "STACK_TRACE";
    /**
     * 错误报告文件的扩展名
     */
    private static final String CRASH_REPORTER_EXTENSION = ".txt";

    /**
     * 系统默认的UncaughtException处理类
     */
    private UncaughtExceptionHandler mDefaultHandler;

    /**
     * 记录手机设备信息和错误信息
     */
    private Properties mDeviceCrashInfo = new Properties();

    private Context context;

    /**
     * Creating an instance is enough to register it. The earlier default handler is kept so that a
     * null exception can still be passed on.
     */
    public CrashHandler(Context context) {
        this.context = context;
        mDefaultHandler = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(this);
    }

    /***
     * 收集设备信息,保存错误信息<br>
     *
     * @param ex 异常
     * @return boolean
     */
    private boolean handleException(Throwable ex) {
        // Only a null exception returns false. Any other is logged and counted as handled, whether
        // or not the file write succeeds.
        if (ex == null) {
            return false;
        }
        ex.printStackTrace();
        collectCrashDeviceInfo(context);
        saveCrashInfoToFile(ex);
        return true;
    }

    /***
     * 保存错误信息到文件中<br>
     * 
     * @param ex
     * @return 返回文件名称<br>
     */
    private String saveCrashInfoToFile(Throwable ex) {

        // 获取引起当前崩溃的堆栈信息
        Writer writer = new StringWriter();
        PrintWriter printWriter = new PrintWriter(writer);
        // do while 循环 保证获取到最底层的错误信息
        do {
            // Each pass prints one throwable and then moves to its cause, stopping when getCause
            // returns null.
            ex.printStackTrace(printWriter); // 打印堆栈信息
            ex = ex.getCause(); // 循环
        } while (ex != null);

        String result = writer.toString();
        printWriter.close();
        mDeviceCrashInfo.put(STACK_TRACE, result);
        // 保存到文件
        try {
            String time = new SimpleDateFormat("yyyy-MM-dd-HH:mm:ss").format(new Date());
            String fileName = "crash-" + time + CRASH_REPORTER_EXTENSION;
            File dir = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + "01-moka" + File.separator
                    + "crash" + File.separator);

            if (!dir.exists()) {
                dir.mkdirs();
            }
            File crashFile = new File(dir, fileName);
            // Properties.store writes escaped key=value lines after a header comment. close runs
            // in finally even if store fails, and any failure here makes the method return null.
            FileOutputStream trace = new FileOutputStream(crashFile);
            try {
                mDeviceCrashInfo.store(trace, "");
                trace.flush();
            } finally {
                trace.close();
            }
            return fileName;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }

    /***
     * 收集设备信息<br>
     * function:设备信息 <br>
     *
     * @param ctx
     */
    public void collectCrashDeviceInfo(Context ctx) {
        try {
            // 获取App版本信息
            PackageManager pm = ctx.getPackageManager();
            PackageInfo pi = pm.getPackageInfo(ctx.getPackageName(), PackageManager.GET_ACTIVITIES);
            if (pi != null) {
                // versionName can be null, so "not set" is stored in its place.
                mDeviceCrashInfo.put(VERSION_NAME, pi.versionName == null ? "not set" : pi.versionName);
                mDeviceCrashInfo.put(VERSION_CODE, "" + pi.versionCode);
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        // 获取设备特有信息 如SDK版本,
        Field[] fields = Build.class.getDeclaredFields();
        // Reads each declared Build field through get(null). A field that throws is logged and
        // skipped, so the rest are still recorded.
        for (Field field : fields) {
            try {
                field.setAccessible(true);
                mDeviceCrashInfo.put("" + field.getName(), "" + field.get(null));

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /***
     * 异常失败回调
     * 
     * @param thread
     * @param ex
     */
    public void uncaughtException(Thread thread, Throwable ex) {
        // The previous default handler is used only for a null exception. Every other case,
        // including a null one with no default handler, sleeps two seconds and calls
        // exitApp(true).
        if (!handleException(ex) && mDefaultHandler != null) {
            // 如果用户没有处理则让系统默认的异常处理器来处理
            mDefaultHandler.uncaughtException(thread, ex);
        } else {
            // 如果自己处理了异常,则不会弹出错误提示框,
            try {
                Thread.sleep(2000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }

            MyApplication.instance().exitApp(true);
        }
    }

}
