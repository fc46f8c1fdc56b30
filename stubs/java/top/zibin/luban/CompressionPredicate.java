// Stand-in for the Luban image compressor (not served by Maven Central): see Luban.java.
package top.zibin.luban;

public interface CompressionPredicate {
    /** True when the image at this path is to be compressed. */
    boolean apply(String path);
}
