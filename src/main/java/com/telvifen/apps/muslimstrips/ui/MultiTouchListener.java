/*
 * Turns touch events into translation, scale and rotation on the view it is attached to. A
 * single-finger move shifts the translation by the change in screen position since the last event.
 * When a second finger lands, it records the distance and angle between the fingers and the view's
 * current scale and rotation; later moves apply changes relative to that record. It consumes every
 * event.
 */
package com.telvifen.apps.muslimstrips.ui;

import android.view.MotionEvent;
import android.view.View;

/**
 * Moves the view it is set on: one finger drags it, two fingers pinch-scale it and, when
 * rotation is enabled, turn it.
 */
public class MultiTouchListener implements View.OnTouchListener {

    private final boolean isRotateEnabled;
    /**
     * Screen position of the previous single-finger event; each move adds the change since then.
     */
    private float lastX, lastY;
    private boolean isDragging;
    /**
     * Recorded when a second finger lands; pinching and turning are measured against these values.
     */
    private float startSpan, startAngle, startScale, startRotation;

    public MultiTouchListener(boolean isRotateEnabled) {
        this.isRotateEnabled = isRotateEnabled;
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Raw screen coordinates, so the change isn't distorted by the view moving under
                // the finger.
                lastX = event.getRawX();
                lastY = event.getRawY();
                isDragging = true;
                break;

            case MotionEvent.ACTION_POINTER_DOWN:
                isDragging = false;
                startSpan = span(event);
                startAngle = angle(event);
                startScale = view.getScaleX();
                startRotation = view.getRotation();
                break;

            case MotionEvent.ACTION_POINTER_UP:
                // The finger that stays starts a new drag at its next move.
                isDragging = false;
                break;

            case MotionEvent.ACTION_MOVE:
                if (event.getPointerCount() > 1) {
                    // A starting distance of zero, with both fingers on one point, would divide by
                    // zero, so scaling is skipped.
                    if (startSpan > 0) {
                        // Example: startScale 1 with the fingers 100 px apart at the start and now
                        // 150 px apart gives a scale of 1.5 on both axes.
                        float scale = startScale * span(event) / startSpan;
                        view.setScaleX(scale);
                        view.setScaleY(scale);
                    }
                    if (isRotateEnabled) {
                        view.setRotation(startRotation + angle(event) - startAngle);
                    }
                } else {
                    if (isDragging) {
                        view.setTranslationX(view.getTranslationX() + event.getRawX() - lastX);
                        view.setTranslationY(view.getTranslationY() + event.getRawY() - lastY);
                    }
                    lastX = event.getRawX();
                    lastY = event.getRawY();
                    // After a finger lifts, the first single-finger move only records a position,
                    // so the view doesn't jump by the distance between the fingers.
                    isDragging = true;
                }
                break;
        }
        return true;
    }

    /**
     * Uses pointers 0 and 1 only; a third finger is ignored.
     */
    private static float span(MotionEvent event) {
        return (float) Math.hypot(event.getX(1) - event.getX(0), event.getY(1) - event.getY(0));
    }

    private static float angle(MotionEvent event) {
        return (float) Math.toDegrees(Math.atan2(event.getY(1) - event.getY(0), event.getX(1) - event.getX(0)));
    }
}
