// Stand-in for the particle library com.plattysoft.leonids (not served by any registry here):
// a small working replacement with only the members this app calls.
package com.plattysoft.leonids;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Interpolator;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Random;

/**
 * Draws particles over the activity's decor view. Ticks every 16 ms via a main-looper Handler,
 * with time taken from SystemClock.uptimeMillis(), so Robolectric's idleFor() advances it.
 */
public class ParticleSystem {
    private static final long FRAME_MILLIS = 16;
    private static final int DEFAULT_SIZE_PX = 32;

    private final Activity activity;
    private final int maxParticles;
    private final Drawable drawable;
    private final long timeToLive;
    private final Random random = new Random();
    private final List<Particle> particles = new ArrayList<>();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable frameRunnable = this::onFrame;

    private final int[] emitterBounds = new int[4]; // left, top, width, height in decor coordinates
    private float accelerationX, accelerationY, minSpeedX, maxSpeedX, minSpeedY, maxSpeedY;
    private float minSpeed, maxSpeed, minScale = 1f, maxScale = 1f, minRotationSpeed, maxRotationSpeed;
    private boolean useSpeedRange, ticking, emitting;
    private long fadeOutMillis, lastFrameTime;
    private Interpolator fadeOutInterpolator;
    private OverlayView overlay;
    private int emitterGravity, particlesPerSecond;
    private float pendingEmission;

    public ParticleSystem(Activity activity, int maxParticles, int drawableResId, long timeToLive) {
        this.activity = activity;
        this.maxParticles = Math.max(0, maxParticles);
        this.drawable = activity.getResources().getDrawable(drawableResId, activity.getTheme()).mutate();
        this.timeToLive = Math.max(1, timeToLive);
    }

    public ParticleSystem setAcceleration(float acceleration, int angleDegrees) {
        double radians = Math.toRadians(angleDegrees);
        accelerationX = (float) (acceleration * Math.cos(radians));
        accelerationY = (float) (acceleration * Math.sin(radians));
        return this;
    }

    public ParticleSystem setSpeedByComponentsRange(float minX, float maxX, float minY, float maxY) {
        minSpeedX = minX; maxSpeedX = maxX; minSpeedY = minY; maxSpeedY = maxY;
        useSpeedRange = false;
        return this;
    }

    public ParticleSystem setFadeOut(long millis, Interpolator interpolator) {
        fadeOutMillis = Math.max(0, millis);
        fadeOutInterpolator = interpolator;
        return this;
    }

    /** Scale range. */
    public void setScaleRange(float minScale, float maxScale) { this.minScale = minScale; this.maxScale = maxScale; }
    /** Speed range (px/ms) in a random direction; replaces the component range. */
    public void setSpeedRange(float minSpeed, float maxSpeed) {
        // This setter and its two neighbours return void, while the library's setScaleRange,
        // setSpeedRange and setRotationSpeedRange return the ParticleSystem for chaining.
        this.minSpeed = minSpeed; this.maxSpeed = maxSpeed; useSpeedRange = true;
    }
    /** Rotation speed range in degrees per second. */
    public void setRotationSpeedRange(float minRotationSpeed, float maxRotationSpeed) {
        this.minRotationSpeed = minRotationSpeed; this.maxRotationSpeed = maxRotationSpeed;
    }

    /** One burst of {@code count} particles from the emitter's centre. */
    public void oneShot(View emitter, int count) {
        if (!prepare(emitter)) return;
        long now = SystemClock.uptimeMillis();
        int toAdd = Math.min(count, maxParticles - particles.size());
        for (int i = 0; i < toAdd; i++) {
            particles.add(newParticle(emitterBounds[0] + emitterBounds[2] / 2f,
                    emitterBounds[1] + emitterBounds[3] / 2f, now));
        }
        startTicking(now);
    }

    /** Continuous emission from the emitter's edge given by {@code gravity}, until {@link #stopEmitting()}. */
    public void emitWithGravity(View emitter, int gravity, int particlesPerSecond) {
        if (!prepare(emitter)) return;
        emitterGravity = gravity;
        this.particlesPerSecond = Math.max(0, particlesPerSecond);
        emitting = true;
        pendingEmission = 0f;
        startTicking(SystemClock.uptimeMillis());
    }

    /** Stops continuous emission; live particles finish, then the overlay is removed. */
    public void stopEmitting() {
        emitting = false;
        if (particles.isEmpty()) stopAndCleanUp();
    }

    private boolean activityGone() {
        return activity.isFinishing() || activity.isDestroyed() || activity.getWindow() == null;
    }
    /** Records emitter bounds in decor coordinates and attaches the overlay; false if unusable. */
    private boolean prepare(View emitter) {
        if (emitter == null || activityGone()) return false;
        // The overlay is added to the decor view; the library by default draws into the activity's
        // android.R.id.content view.
        ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        int[] emitterLocation = new int[2];
        int[] decorLocation = new int[2];
        emitter.getLocationInWindow(emitterLocation);
        decor.getLocationInWindow(decorLocation);
        emitterBounds[0] = emitterLocation[0] - decorLocation[0];
        emitterBounds[1] = emitterLocation[1] - decorLocation[1];
        emitterBounds[2] = Math.max(0, emitter.getWidth());
        emitterBounds[3] = Math.max(0, emitter.getHeight());
        if (overlay == null) {
            overlay = new OverlayView(activity, this);
            decor.addView(overlay, new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
        return true;
    }

    private float randomIn(float min, float max) { return min + random.nextFloat() * (max - min); }
    private Particle newParticle(float x, float y, long now) {
        Particle particle = new Particle();
        particle.startX = x; particle.startY = y; particle.x = x; particle.y = y;
        if (useSpeedRange) {
            float speed = randomIn(minSpeed, maxSpeed);
            double direction = Math.toRadians(random.nextFloat() * 360f);
            particle.velocityX = (float) (speed * Math.cos(direction));
            particle.velocityY = (float) (speed * Math.sin(direction));
        } else {
            particle.velocityX = randomIn(minSpeedX, maxSpeedX);
            particle.velocityY = randomIn(minSpeedY, maxSpeedY);
        }
        particle.scale = randomIn(minScale, maxScale);
        // Each particle starts at a random angle here, while the library starts particles at
        // rotation 0 unless an initial rotation is set.
        particle.startAngle = particle.angle = random.nextFloat() * 360f;
        particle.rotationSpeed = randomIn(minRotationSpeed, maxRotationSpeed);
        particle.birthTime = now;
        return particle;
    }

    private void emitContinuous(long now) {
        float left = emitterBounds[0], top = emitterBounds[1];
        float width = emitterBounds[2], height = emitterBounds[3];
        float x, y;
        switch (emitterGravity & Gravity.VERTICAL_GRAVITY_MASK) {
            case Gravity.TOP: x = left + random.nextFloat() * width; y = top; break;
            case Gravity.BOTTOM: x = left + random.nextFloat() * width; y = top + height; break;
            default:
                switch (emitterGravity & Gravity.HORIZONTAL_GRAVITY_MASK) {
                    case Gravity.LEFT: x = left; y = top + random.nextFloat() * height; break;
                    case Gravity.RIGHT: x = left + width; y = top + random.nextFloat() * height; break;
                    default: x = left + width / 2f; y = top + height / 2f;
                }
        }
        particles.add(newParticle(x, y, now));
    }

    private void startTicking(long now) {
        if (ticking) return;
        ticking = true;
        lastFrameTime = now;
        onFrame();
    }

    private void onFrame() {
        if (!ticking) return;
        if (activityGone()) { stopAndCleanUp(); return; }
        long now = SystemClock.uptimeMillis();
        if (emitting) {
            pendingEmission += (now - lastFrameTime) * particlesPerSecond / 1000f;
            while (pendingEmission >= 1f && particles.size() < maxParticles) {
                emitContinuous(now);
                pendingEmission -= 1f;
            }
            pendingEmission = Math.min(pendingEmission, 1f);
        }
        lastFrameTime = now;
        for (Iterator<Particle> it = particles.iterator(); it.hasNext(); ) {
            Particle particle = it.next();
            long age = now - particle.birthTime;
            if (age >= timeToLive) { it.remove(); continue; }
            particle.x = particle.startX + particle.velocityX * age + 0.5f * accelerationX * age * age;
            particle.y = particle.startY + particle.velocityY * age + 0.5f * accelerationY * age * age;
            particle.angle = particle.startAngle + particle.rotationSpeed * age / 1000f;
            long fadeStart = timeToLive - fadeOutMillis;
            particle.alpha = 255;
            if (fadeOutMillis > 0 && age > fadeStart) {
                float fraction = Math.min(1f, (age - fadeStart) / (float) fadeOutMillis);
                if (fadeOutInterpolator != null) fraction = fadeOutInterpolator.getInterpolation(fraction);
                particle.alpha = Math.max(0, Math.min(255, Math.round(255 * (1f - fraction))));
            }
        }
        if (particles.isEmpty() && !emitting) { stopAndCleanUp(); return; }
        if (overlay != null) overlay.invalidate();
        handler.postDelayed(frameRunnable, FRAME_MILLIS);
    }

    private void stopAndCleanUp() {
        ticking = false;
        emitting = false;
        handler.removeCallbacks(frameRunnable);
        particles.clear();
        if (overlay != null) {
            if (overlay.getParent() instanceof ViewGroup) ((ViewGroup) overlay.getParent()).removeView(overlay);
            overlay = null;
        }
    }

    private void drawParticles(Canvas canvas) {
        int width = drawable.getIntrinsicWidth() > 0 ? drawable.getIntrinsicWidth() : DEFAULT_SIZE_PX;
        int height = drawable.getIntrinsicHeight() > 0 ? drawable.getIntrinsicHeight() : DEFAULT_SIZE_PX;
        for (Particle particle : particles) {
            float halfWidth = width * particle.scale / 2f, halfHeight = height * particle.scale / 2f;
            drawable.setBounds(Math.round(particle.x - halfWidth), Math.round(particle.y - halfHeight),
                    Math.round(particle.x + halfWidth), Math.round(particle.y + halfHeight));
            drawable.setAlpha(particle.alpha);
            canvas.save();
            canvas.rotate(particle.angle, particle.x, particle.y);
            drawable.draw(canvas);
            canvas.restore();
        }
    }

    private static final class Particle {
        float startX, startY, velocityX, velocityY, scale, startAngle, rotationSpeed, x, y, angle;
        int alpha = 255;
        long birthTime;
    }

    /** Full-size, non-interactive overlay that draws the live particles. */
    private static final class OverlayView extends View {
        private final ParticleSystem system;

        OverlayView(Context context, ParticleSystem system) {
            super(context);
            this.system = system;
            setWillNotDraw(false);
        }

        @Override
        protected void onDraw(Canvas canvas) { system.drawParticles(canvas); }
    }
}
