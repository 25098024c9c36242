/*
 * Callback the frame animation loop invokes when it ends.
 */
package com.ci123.babycoming.widget.anim;

public interface OnAnimationStoppedListener {
	public void AnimationStopped();
}
