package app.gesture;

import android.view.MotionEvent;

/**
 * @property int   pointerId1; // Pointer 1 ID
 * @property int   pointerId2; // Pointer 2 ID
 * @property float rotation;      // The accumulated rotation angle
 * @property float previousRotation;          // Rotation before the last move event
 * @property float mx;              // Rotation center x
 * @property float my;              // Rotation center y
 * @property boolean isRotating;        // The rotation is in progress
 * @property int    pointerCount;
 * @property int    mViewSize;
 */
public class RotationGestureDetector {
	
	public float rotation, previousRotation, mx, my;
	public boolean isRotating;
	
	public interface GestureListener {
		boolean onRotateEnd(RotationGestureDetector detector);
		
		// Callback when the motion is detected
		boolean onRotate(RotationGestureDetector detector);
	}
	
	//******************************* Fields **************************************
	
	private static final int INVALID_POINTER_ID = -1;
	public float startX1;
	public float startY1;
	public float startX2;
	public float startY2;
	public float currentX1;
	public float currentY1;
	public float currentX2;
	public float currentY2;
	public int   pointerIndex1;
	public int   pointerIndex2;
	public float angle;
	public float rotationThreshold;
	public float baseRotationThreshold;
	public int mViewSize;
	
	//******************************* Fields **************************************
	public GestureListener mListener;
	public int   pointerCount, pointerId1, pointerId2;
	public int changedPointerIndex;
	// The angle at the previous move event
	public float previousAngle;
	
	/**
	 * @param listener The motion listener
	 * @param viewSize Size of the attached view
	 */
	public RotationGestureDetector(GestureListener listener, int viewSize) {
		this.mViewSize = viewSize;
		this.mListener = listener;
		pointerId1 = INVALID_POINTER_ID;
		pointerId2 = INVALID_POINTER_ID;
		pointerIndex1 = INVALID_POINTER_ID;
		pointerIndex2 = INVALID_POINTER_ID;
		changedPointerIndex = INVALID_POINTER_ID;
		rotation = 0;
		previousRotation = 0;
		mx = 0;
		my = 0;
		isRotating = false;
		pointerCount = 0;
		// Thresholds are in degrees, the same units computeAngle returns.
		baseRotationThreshold = 10;
		rotationThreshold = 10;
	}
	
	/**
	 * The accumulated rotation angle in degrees
	 *
	 * @return The current rotation angle
	 */
	public float getRotation() {
		return rotation;
	}
	
	public float getMidX() {
		return mx;
	}
	
	public float getMidY() {
		return my;
	}
	
	public float getPreviousRotation() {
		return previousRotation;
	}
	
	public void setRotation(float rotation) {
		this.rotation = rotation;
	}
	
	public void setPreviousRotation(float previousRotation) {
		this.previousRotation = previousRotation;
	}
	
	public boolean isRotating() {
		return isRotating;
	}
	
	
	/**
	 * @return true if both pointer IDs are set
	 */

	public final boolean hasTwoPointers() {
		return pointerId1 != INVALID_POINTER_ID && pointerId2 != INVALID_POINTER_ID;
	}
	
	/**
	 * The motion listener
	 *
	 * @param event The motion event
	 * @return always true
	 */
	public boolean onTouchEvent(MotionEvent event) {

		// Masking strips the pointer index bits, so multi-touch actions match their base
		// constants.
		switch (event.getAction() & MotionEvent.ACTION_MASK) {
			case MotionEvent.ACTION_DOWN:
				//First touch
				pointerId1 = event.getPointerId(event.getActionIndex());//the same like event.getPointerId(0)
				break;
			
			case MotionEvent.ACTION_POINTER_DOWN://multi-touch
				pointerCount = event.getPointerCount();
				// The count includes the pointer going down, so only the second finger is tracked
				// and any later fingers are ignored.
				if (pointerCount == 2) {
					//Second touch: pick up the new pointer id as pointerId2
					pointerId2 = event.getPointerId(event.getActionIndex());
					//find their indexes
					pointerIndex1 = event.findPointerIndex(pointerId1);
					pointerIndex2 = event.findPointerIndex(pointerId2);
					// findPointerIndex gives -1 for an unknown id, and getX then throws, so the
					// event is skipped and the start points are left unchanged.
					try {
						//Keep track of the start X and Y locations of each pointer
						startX1 = event.getX(pointerIndex1);
						startY1 = event.getY(pointerIndex1);
						startX2 = event.getX(pointerIndex2);
						startY2 = event.getY(pointerIndex2);
						updateRotationThreshold();
					} catch (Exception e) {
						return true;//
					}
				}
				break;
			
			case MotionEvent.ACTION_POINTER_UP: {
				// Lifting an untracked finger leaves the current gesture running.
				changedPointerIndex = event.getActionIndex();
				if ((pointerId1 == event.getPointerId(changedPointerIndex)) ||
					(pointerId2 == event.getPointerId(changedPointerIndex))) {
					resetPointers();
					if ((mListener != null) && isRotating) {
						// The listener runs before isRotating is cleared, so it still sees
						// isRotating as true.
						mListener.onRotateEnd(this);//rotate ended
						isRotating = false;
					}
				}
				break;
			}
			
			case MotionEvent.ACTION_MOVE: {
				if (hasTwoPointers()) {
					pointerIndex1 = event.findPointerIndex(pointerId1);
					pointerIndex2 = event.findPointerIndex(pointerId2);
					try {
						currentX1 = event.getX(pointerIndex1);
						currentY1 = event.getY(pointerIndex1);
						currentX2 = event.getX(pointerIndex2);
						currentY2 = event.getY(pointerIndex2);
					} catch (Exception e) {
						return true;//just ignore this event
					}
					// Get a mid position of the 2 pointers
					mx = (currentX1 + currentX2) / 2.0f;
					my = (currentY1 + currentY2) / 2.0f;
					// Signed angle between the start line and the current line of the two pointers
					angle = computeAngle(startX2, startY2, startX1, startY1, currentX2, currentY2, currentX1, currentY1);
					// With no listener, rotation never starts and rotation never changes.
					if (mListener != null) {
						if (isRotating) {
							// Saved before the update, so a listener can take rotation -
							// previousRotation as this event's step.
							previousRotation = rotation;
							rotation += (angle - previousAngle);//accumulate the delta angle
							previousAngle = angle;
							mListener.onRotate(this);
						} else {
							//start rotating once the angle reaches the threshold
							if (Math.abs(angle) >= rotationThreshold) {
								//restart from the current positions with a zero previous angle,
								//from here on we accumulate delta angle
								startX1 = currentX1;
								startY1 = currentY1;
								startX2 = currentX2;
								startY2 = currentY2;
								previousAngle = 0;
								isRotating = true;
							}
						}
					}
				}
				break;
			}
			case MotionEvent.ACTION_UP:// for single touch
				resetPointers();
				break;
			
			case MotionEvent.ACTION_CANCEL: {
				resetPointers();
				break;
			}
		}
		
		return true;
	}
	
	// Reset pointer IDs
	public final void resetPointers() {
		pointerId1 = INVALID_POINTER_ID;
		pointerId2 = INVALID_POINTER_ID;
	}
	
	public final float computeAngle( final float px1, final float py1, final float qx1, final float qy1, final float px2, final float py2, final float qx2, final float qy2) {
		//two pointers first,second
		final float angle = (float) Math.atan2((py1 - qy1), (px1 - qx1));
		// Example: start vector (1,0) is at 0°, current vector (0,1) is at 90°, so the result is
		// 90. The folds keep the result within [-180, 180].
		float delta = (float) Math.toDegrees((float) Math.atan2((py2 - qy2), (px2 - qx2)) - angle) % 360.0f;
		if (delta < -180.f) delta += 360.0f;
		if (delta > 180.f) delta -= 360.0f;
		return delta;
	}
	
	public final double distance(float px1, float py1, float px2, float py2) {
		float deltaX = px1 - px2;
		float deltaY = py1 - py2;
		return Math.sqrt((deltaX * deltaX) + (deltaY * deltaY));
	}
	
	public final void updateRotationThreshold() {
		// Use a doubled threshold when the two touches are within a third of the view size
		double distanceBetweenTouches = distance(startX2, startY2, startX1, startY1);
		// mViewSize / 3 is integer division. Example: with viewSize 900, touches 250 px apart get
		// a 20° threshold, and touches 400 px apart get 10°.
		rotationThreshold = (distanceBetweenTouches <= (mViewSize / 3)) ? baseRotationThreshold * 2 : baseRotationThreshold;
	}
}
