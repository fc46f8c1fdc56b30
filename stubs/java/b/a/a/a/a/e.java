package b.a.a.a.a;

/**
 * Stand-in for the GL filter pack's blend filter; a(mode) picks the blend mode, drawn as a
 * pass-through.
 */
public class e extends b_2 {
    protected int mode;

    public void a(int mode) {
        this.mode = mode;
    }
}
