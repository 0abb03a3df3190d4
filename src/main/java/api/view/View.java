package api.view;

/**
 * {@link View} 视图的基础接口。
 * 
 */

public interface View {

	// 视图显示位。
	public static interface Site {
		/**
		 * Interface fields are implicitly public static final. The three values must stay
		 * distinct.
		 */
		int EDIT = 0;
		int INFO = 1;
		int PROP = 2;
	}

} // View
