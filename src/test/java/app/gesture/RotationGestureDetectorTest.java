/*
 * Drives the rotation detector with synthetic one- and two-finger touch events, then checks when
 * it starts rotating, what angle it reports and which listener callbacks fire. Every event goes
 * through send, which builds the pointer positions from a distance and an angle. start puts both
 * fingers down level, so later moves turn the pair away from 0 degrees. The listener only appends
 * callback names to calls, which gives each test an ordered log of what the detector reported.
 */
package app.gesture;

import static android.view.MotionEvent.ACTION_MOVE;
import static org.junit.Assert.*;

import android.view.MotionEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class RotationGestureDetectorTest {
    /**
     * Pointer index 1 is shifted into the action's pointer-index bits, so ACTION_POINTER_DOWN |
     * SECOND and ACTION_POINTER_UP | SECOND both refer to the second finger.
     */
    static final int SECOND = 1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT;
    final List<String> calls = new ArrayList<>();
    final RotationGestureDetector detector = new RotationGestureDetector(new RotationGestureDetector.GestureListener() {
        // List.add returns true, so each callback logs its name and also returns true.
        public boolean onRotateEnd(RotationGestureDetector d) { return calls.add("end"); }
        public boolean onRotate(RotationGestureDetector d) { return calls.add("rotate"); }
    }, 900);

    // finger 0 rests at (100, 500); finger 1 is len px from it, turned by deg degrees
    void send(int action, int fingers, float len, double deg) {
        MotionEvent.PointerProperties[] props = new MotionEvent.PointerProperties[fingers];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[fingers];
        for (int i = 0; i < fingers; i++) {
            props[i] = new MotionEvent.PointerProperties();
            props[i].id = i;
            coords[i] = new MotionEvent.PointerCoords();
            // For i = 0 the offset term is zero, so finger 0 never moves. With len 400 at 0
            // degrees, finger 1 lands at (500, 500).
            coords[i].x = 100 + i * (float) (len * Math.cos(Math.toRadians(deg)));
            coords[i].y = 500 + i * (float) (len * Math.sin(Math.toRadians(deg)));
        }
        detector.onTouchEvent(MotionEvent.obtain(0, 0, action, fingers, props, coords, 0, 0, 1, 1, 0, 0, 0, 0));
    }

    void start(float len) {
        send(MotionEvent.ACTION_DOWN, 1, len, 0);
        send(MotionEvent.ACTION_POINTER_DOWN | SECOND, 2, len, 0);
    }

    @Test
    public void turnPastThresholdRotatesAndEnds() {
        start(400);
        send(ACTION_MOVE, 2, 400, 5);
        // With the fingers 400 px apart, a 5 degree turn stays below the start threshold, while 15
        // degrees crosses it.
        assertFalse(detector.isRotating());
        send(ACTION_MOVE, 2, 400, 15);
        assertTrue(detector.isRotating());
        send(ACTION_MOVE, 2, 400, 40);
        // The reported rotation counts from where rotating began, not from the fingers' first
        // angle: 40 − 15 = 25.
        assertEquals(25, detector.getRotation(), 0.01);
        send(MotionEvent.ACTION_POINTER_UP | SECOND, 2, 400, 40);
        // onRotate is logged once across the moves to 15 and 40 degrees. Lifting the second finger
        // adds onRotateEnd and clears the rotating state.
        assertEquals(List.of("rotate", "end"), calls);
        assertFalse(detector.isRotating());
    }

    @Test
    public void closeFingersNeedDoubleThreshold() {
        start(200);
        send(ACTION_MOVE, 2, 200, 15);
        // With the fingers 200 px apart, the 15 degree turn that was enough at 400 px is not,
        // while 21 degrees is.
        assertFalse(detector.isRotating());
        send(ACTION_MOVE, 2, 200, 21);
        assertTrue(detector.isRotating());
    }
}
