package cn.smssdk;

/**
 * Stand-in for SMSSDK's event handler (the SDK is not served; the code names it by its obfuscated
 * name): a(event, result, data) after an event, a(event, data) before it, a() on register,
 * b() on unregister.
 */
public abstract class a_2 {
    public void a(int event, int result, Object data) {
    }

    public void a(int event, Object data) {
    }

    public void a() {
    }

    public void b() {
    }
}
