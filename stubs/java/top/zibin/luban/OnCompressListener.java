// Stand-in for the Luban image compressor (not served by Maven Central): see Luban.java.
package top.zibin.luban;

import java.io.File;

public interface OnCompressListener {
    void onStart();

    /** isNew is true when file is a compressed copy, false when it is the source itself. */
    void onSuccess(File file, boolean isNew);

    void onError(Throwable e);
}
