package api.view;

import api.dat.def.TextData;

import javax.swing.JTextArea;

/**
 * {@link TextView} 通过易于理解和易于实现的方式实现了规范的文本的默认视图。<br>
 * 
 * 如果想要支持更复杂的文本视图，则最好在此类基础上进行扩展。<br>
 * 
 * 此类实现了 {@link JTextArea} 的默认视图。<br>
 * 
 */
public class TextView extends JTextArea {

	/** 版本序列号，用于平台校验。 */
	private static final long serialVersionUID = -7468377520091258322L;

	/**
	 * 构造函数。
	 * 
	 * @param data 视图的数据源。
	 */
	public TextView(TextData data) {
		this.setData(data);
	}

	public TextView() {
		this(null);
	}

	/** 数据源 */
	private TextData data;

	/**
	 * 设定视图的数据源。
	 * 
	 * @param master 被设定的数据源。
	 */
	public void setData(TextData master) {
		data = master;
		// The text is copied once when the source is set. A null source empties the area, and
		// getData then returns null.
		setText(master != null ? master.getText() : "");
	}

	/**
	 * 获取视图的数据源。
	 * 
	 * @return 视图的数据源。
	 */
	public TextData getData() {
		return data;
	}

} // TextView
