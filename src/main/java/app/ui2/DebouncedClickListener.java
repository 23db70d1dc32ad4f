/*
 * Lets one click through, then ignores clicks on every instance, since the flag is static, until
 * the view's message queue runs the posted reset.
 */
package app.ui2;

import android.view.View;

public abstract class DebouncedClickListener implements View.OnClickListener {
	
	public static boolean enabled = true;
	
	@Override
	public final void onClick(View v) {
		if (enabled) {
			enabled = false;
			v.post(resetRunnable);
			onDebouncedClick(v);
		}
	}
	
	public static final Runnable resetRunnable = () -> enabled = true;
	
	abstract public void onDebouncedClick(View v);
	
}
