package mobi.zalrefen.android.x.launcher.widgets.animation;

/**
 * Base class for animation exceptions, carrying the action that identifies the error.
 */
class AnimationException extends Exception {

	private static final long serialVersionUID = -9211382236264594911L;
	/**
	 * Action string naming the kind of error; each subclass passes a fixed value.
	 */
	public String mAction;

	AnimationException(String action, String msg) {
		super(msg);
		this.mAction = action;
	}
}
