/*
 * Collects properties for one named analytics event and sends them. A caller gets a fresh instance
 * from create, adds properties with the chained put overloads or compose, then calls submit.
 * submit tracks the event through the analytics SDK, passes the same properties to Statistics for
 * its disk record, and logs them when the debug logger is enabled. Each put prints and swallows
 * its JSONException and still returns this, so a failed put leaves the key unset without breaking
 * the chain.
 */
package com.solbelio.dui.Statistics;

import com.sensorsdata.analytics.android.sdk.SensorsDataAPI;
import com.brabevel.karaoke.debug.log.DebugLogger;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class StatisticsSubmitter {
    private static final boolean showLog = false;

    /**
     * Set only if debug logging is on when the instance is built; while it is null, writewrite
     * does nothing.
     */
    File file = null;

    private String eventName;

    private JSONObject jsonProperties;

    /**
     * Private so that instances come only from create; each one starts with an empty property
     * object.
     */
    private StatisticsSubmitter(String eventName) {
        this.eventName = eventName;
        jsonProperties = new JSONObject();

        if (DebugLogger.getInstance().isEnabled()) {
            file = new File("/storage/emulated/0/Ralnenix/sensor.txt");
        }
    }

    public static StatisticsSubmitter create(String eventName) {
        return new StatisticsSubmitter(eventName);
    }

    /**
     * Runs the transformer at once on this instance, so a shared Transformer can add a fixed group
     * of properties in the middle of a chain.
     */
    public StatisticsSubmitter compose(Transformer transformer) {
        transformer.apply(this);
        return this;
    }

    /**
     * Lets a Transformer or caller avoid overwriting a key, since a second put with the same key
     * replaces the earlier value.
     */
    public boolean haskey(String key) {
       return jsonProperties.has(key);
    }

    /**
     * JSONObject rejects NaN and infinite doubles with JSONException; that is caught here and the
     * key is left unset.
     */
    public StatisticsSubmitter put(String key, double value) {
        try {
            jsonProperties.put(key, value);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return this;
    }

    public StatisticsSubmitter put(String key, int value) {
        try {
            jsonProperties.put(key, value);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return this;
    }

    public StatisticsSubmitter put(String key, long value) {
        try {
            jsonProperties.put(key, value);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return this;
    }

    /**
     * Stores the value Statistics maps the source type to, not the enum itself.
     */
    public StatisticsSubmitter put(String key, SourceType value) {
        try {
            Statistics instance = Statistics.instance();
            jsonProperties.put(key, instance.getSourceValue(value));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return this;
    }

    public StatisticsSubmitter put(String key, String value) {
        try {
            jsonProperties.put(key, value);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return this;
    }

    /**
     * Copies the list into a new JSONArray in order; a null list throws NullPointerException in
     * the loop, and nothing here catches it.
     */
    public StatisticsSubmitter put(String key, ArrayList<String> value) {
        JSONArray jsonArray = new JSONArray();

        for (String string : value) {
            jsonArray.put(string);
        }

        try {
            jsonProperties.put(key, jsonArray);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return this;
    }


    public StatisticsSubmitter put(String key, Date value) {
        try {
            jsonProperties.put(key, value);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return this;
    }

    public StatisticsSubmitter put(String key, boolean value) {
        try {
            jsonProperties.put(key, value);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return this;
    }

    /**
     * A call with exactly one String argument resolves to put(String, String) and stores a plain
     * string; two or more strings, or an explicit array, come here and are stored as a JSON array.
     */
    public StatisticsSubmitter put(String key, String... szArg) {

        JSONArray jsonArray = new JSONArray();

        for (String szStrings: szArg) {
            jsonArray.put(szStrings);
        }

        try {
            jsonProperties.put(key, jsonArray);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return this;
    }

    public void submit() {
        // An empty property object uses the name-only track call rather than sending an empty
        // object.
        if (jsonProperties.length() == 0) {
            SensorsDataAPI.sharedInstance().track(eventName);
        } else {
            SensorsDataAPI.sharedInstance().track(eventName, jsonProperties);
        }

        Statistics.instance().writeToDisk(eventName, jsonProperties);

        if (DebugLogger.getInstance().isEnabled()){
            DebugLogger.getInstance().log("StatisticsSubmitter", String.format("submit()-> eventName=%s jsonProperties=%s", eventName, jsonProperties));
        }

    }

    /**
     * Opens the file without append mode, so each call replaces its contents with the given text
     * plus one newline; open and write errors are printed, not thrown.
     */
    public void writewrite(String szString) {
        if (file == null) {
            return;
        }

        FileOutputStream fileOutputStream;
        try {
            fileOutputStream = new FileOutputStream(file);

            try {
                fileOutputStream.write(szString.getBytes());
                fileOutputStream.write('\n');
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                try {
                    fileOutputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }

    }

    public interface Transformer {
        void apply(StatisticsSubmitter statisticsEvent);
    }
}
