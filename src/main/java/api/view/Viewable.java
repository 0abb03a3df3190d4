package api.view;

/**
 * {@link Viewable}<br>
 * 视图的基础预定义。<br>
 * 
 * 所有的实现该接口的类，简化了视图的设计方式，之根据该接口中预定义的字段去注入内容即可。<br>
 * 
 * 对于重新布局的视图，其内部同样可以设计多级分层方案以实现层次化设计。<br>
 * 
 */
public interface Viewable {

	/** 默认用作状态树的图标字段，用于定义组件的图标。 */
	static final String ICON = "view_icon";

	/** 默认用作状态树的提示字段，用于定义结构体的工具提示。 */
	static final String TOOL = "view_tool";

	/** 默认用作状态树的文本字段，用于定义节点的显示文本。 */
	static final String TEXT = "view_text";

	/** 默认用作状态树的描述字段，用于定义结构体的用途描述。 */
	static final String DESC = "view_desc";

	/** 默认用作指定组件用路由参数。 */
	static final String SITE = "view_site";

	/** 默认用作指定组件用构造参数。 */
	static final String TYPE = "view_type";

	/** 默认用作组件视图用源数据引用参数。 */
	static final String INST = "view_inst";

	/** 默认用作组件视图用滚动面板参数。 */
	static final String SCRL = "view_scrl";

} // Viewable
