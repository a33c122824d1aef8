/*
 * Reports a frame animation failure, tagging it with a fixed action string and the caller's
 * message.
 */
package mobi.zalrefen.android.x.launcher.widgets.animation;

/**
 * Exception for frame animation errors.
 */
public class FrameAnimationException extends AnimationException {
	
	private static final long serialVersionUID = -4285539911878544143L;

	public FrameAnimationException(String msg) {
		super("mobi.zalrefen.android.hpp.ERROR_FRAME_ANIMATION", msg);
	}
}
