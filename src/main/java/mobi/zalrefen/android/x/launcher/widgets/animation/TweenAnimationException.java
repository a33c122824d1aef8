/*
 * Reports a tween animation failure, tagging it with a fixed action string and the caller's
 * message.
 */
package mobi.zalrefen.android.x.launcher.widgets.animation;

/**
 * Exception for tween animation errors.
 */
public class TweenAnimationException extends AnimationException {

	private static final long serialVersionUID = -4285539911878544143L;

	public TweenAnimationException(String msg) {
		super("mobi.zalrefen.android.hpp.ERROR_TWEEN_ANIMATION", msg);
	}
}
