/*
 * Base for engine actions run as Runnables; every constructor call increments the shared static
 * instanceCount.
 */
package us.renbenix.prettifyengine.engine;

/**
 * 写engine的时候,所有对engine的操作都封装成action,传给一个线程,去直接调用engine
 * 这里做一个基类,实现所有的action都有一些共同的东西,比如actionName
 *
 */
abstract class ActionBase implements Runnable {
    protected static String actionName = "PGActionBase";
    public static int instanceCount = 0;
    public ActionBase() {
        ActionBase.instanceCount++;
    }
}
