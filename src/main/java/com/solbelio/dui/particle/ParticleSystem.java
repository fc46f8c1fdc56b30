/*
 * Set the ranges with setSpeedModuleAndAngleRange and setRotationSpeed, then call shot for each
 * burst. Each shot makes a batch of particles, adds it to a shared full-size Layer view, attaching
 * that view to the parent when needed, and starts one linear ValueAnimator for the batch. On every
 * frame the animator sets the batch's elapsed time and alpha, and the layer redraws. When the
 * animator ends, the batch is removed and an empty layer is detached. release cancels every
 * running animator and removes the layer.
 */
package com.solbelio.dui.particle;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * Shoots copies of the given drawables (picked at random) from a point: each flies straight at a random speed (px/ms) and
 * angle (degrees, 0 = right, 90 = down) from the set ranges, spins at the rotation speed
 * (degrees/s) and fades out over its time to live. Drawn on a layer over the parent.
 */
public class ParticleSystem {

    private final ViewGroup parent;
    private final Drawable[] drawables;
    /**
     * Running animators are kept here so that release can cancel them.
     */
    private final List<ValueAnimator> running = new ArrayList<>();
    private final Random random = new Random();
    /**
     * These stay 0 until the setters are called, so an unconfigured system shoots particles that
     * never move.
     */
    private float minSpeed, maxSpeed;
    private int minAngle, maxAngle;
    private float rotationSpeed;
    private Layer layer;

    public ParticleSystem(ViewGroup parent, Drawable[] drawables) {
        this.parent = parent;
        this.drawables = drawables;
    }

    public ParticleSystem(Activity activity, Drawable[] drawables) {
        this((ViewGroup) activity.getWindow().getDecorView(), drawables);
    }

    public ParticleSystem setSpeedModuleAndAngleRange(float minSpeed, float maxSpeed, int minAngle, int maxAngle) {
        this.minSpeed = minSpeed;
        this.maxSpeed = maxSpeed;
        this.minAngle = minAngle;
        this.maxAngle = maxAngle;
        return this;
    }

    public ParticleSystem setRotationSpeed(float rotationSpeed) {
        this.rotationSpeed = rotationSpeed;
        return this;
    }

    /**
     * x and y are in the parent's coordinates (for an Activity, those of its window).
     */
    public void shot(int x, int y, int number, int timeToLive) {
        if (parent == null || drawables == null || drawables.length == 0 || number <= 0) {
            return;
        }
        // A layer detached after its last batch ended is replaced by a new one.
        if (layer == null || layer.getParent() == null) {
            layer = new Layer(parent.getContext());
            parent.addView(layer, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
        final List<Particle> shot = new ArrayList<>();
        for (int i = 0; i < number; i++) {
            Particle p = new Particle();
            p.x = x;
            p.y = y;
            p.drawable = drawables[random.nextInt(drawables.length)];
            // Uniform between the bounds; e.g. min 0.1, max 0.5 and nextFloat 0.5 give 0.3 px/ms.
            float speed = minSpeed + random.nextFloat() * (maxSpeed - minSpeed);
            // Both ends are included: min 0 and max 90 call nextInt(91). If max is below min,
            // nextInt(1) is used and every particle flies at minAngle.
            double angle = Math.toRadians(minAngle + random.nextInt(Math.max(1, maxAngle - minAngle + 1)));
            // E.g. 0.3 px/ms at 90° gives vx ≈ 0 and vy 0.3, which is straight down.
            p.vx = (float) (speed * Math.cos(angle));
            p.vy = (float) (speed * Math.sin(angle));
            shot.add(p);
        }
        // The batch is captured with the layer it was added to, so its removal still hits that
        // layer if the field is replaced later.
        final Layer target = layer;
        target.particles.addAll(shot);
        // The range and the duration are both timeToLive and the interpolator is linear, so the
        // animated value is the elapsed time in milliseconds.
        final ValueAnimator animator = ValueAnimator.ofInt(0, timeToLive);
        animator.setDuration(timeToLive);
        animator.setInterpolator(new LinearInterpolator());
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float fraction = animation.getAnimatedFraction();
                int ms = (int) animation.getAnimatedValue();
                for (Particle p : shot) {
                    p.time = ms;
                    // Alpha falls linearly; e.g. at fraction 0.25 it is (int) 191.25 = 191.
                    p.alpha = (int) (255 * (1 - fraction));
                }
                target.invalidate();
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                running.remove(animator);
                // Only this batch is removed; batches from other shots on the same layer keep
                // drawing.
                target.particles.removeAll(shot);
                if (target.particles.isEmpty() && target.getParent() != null) {
                    ((ViewGroup) target.getParent()).removeView(target);
                }
            }
        });
        running.add(animator);
        animator.start();
    }

    public void release() {
        // The loop runs over a copy because cancelling ends each animator, and its end listener
        // removes it from running.
        for (ValueAnimator animator : new ArrayList<>(running)) {
            animator.cancel();
        }
        running.clear();
        if (layer != null && layer.getParent() != null) {
            ((ViewGroup) layer.getParent()).removeView(layer);
        }
        layer = null;
    }

    private static class Particle {
        float x, y, vx, vy;
        int time;
        int alpha = 255;
        Drawable drawable;
    }

    private class Layer extends View {
        final List<Particle> particles = new ArrayList<>();

        Layer(Context context) {
            super(context);
        }

        @Override
        protected void onDraw(Canvas canvas) {
            for (Particle p : particles) {
                Drawable drawable = p.drawable;
                // Drawables without an intrinsic size are drawn at 20×20 px.
                int w = drawable.getIntrinsicWidth() > 0 ? drawable.getIntrinsicWidth() : 20;
                int h = drawable.getIntrinsicHeight() > 0 ? drawable.getIntrinsicHeight() : 20;
                // Straight-line motion from the origin: vy 0.3 after 1000 ms puts the particle 300
                // px below y.
                float px = p.x + p.vx * p.time;
                float py = p.y + p.vy * p.time;
                canvas.save();
                // Degrees turned equal degrees per second × ms / 1000, around the particle's
                // centre; e.g. 180 °/s at 500 ms gives 90°.
                canvas.rotate(rotationSpeed * p.time / 1000f, px, py);
                drawable.setBounds((int) px - w / 2, (int) py - h / 2, (int) px + w / 2, (int) py + h / 2);
                // One drawable can be shared by many particles, so bounds and alpha are set just
                // before each draw.
                drawable.setAlpha(p.alpha);
                drawable.draw(canvas);
                canvas.restore();
            }
        }
    }
}
