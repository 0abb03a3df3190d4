package api.view;

import api.dat.def.GridData;
import api.dat.def.TextData;
import api.plot.Plotable;
import api.tree.NaviTree;
import api.utl.BMap;
import api.utl.Debug;
import api.utl.MiscUtil;

import java.awt.Component;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Map;

import javax.swing.JFrame;
import javax.swing.JScrollPane;
import javax.swing.JViewport;

/**
 * {@link ViewUtil}<br>
 * 管理数据和视图对象的映射关系。
 * 
 */
public class ViewUtil {

	/**
	 * One static map holds every data-view pair for the whole program.
	 */
	private static BMap<Object, Component> OBJECT_MAP = BMap.make((Comparator) null, (Comparator) null);

	/**
	 * 获取指定视图类别的所有数据。
	 * 
	 * @param view 指定的视图。
	 * @param type 数据内容类别。
	 * @return 所有和视图对象关联的，类别为 type 的数据。
	 */
	public <T> T[] getData(Component view, Class<T> type) {
		Object[] objs = OBJECT_MAP.getXs(view);
		return MiscUtil.typeFilte(objs, type);
	}

	/**
	 * 获取指定数据内容类别的所有视图。
	 * 
	 * @param data 指定的数据内容。
	 * @param type 视图对象内容。
	 * @return 所有和数据建立通信的，类别为 type 的视图。
	 */
	public <T extends Component> T[] getView(Object data, Class<T> type) {
		Object[] views = OBJECT_MAP.getYs(data);
		return MiscUtil.typeFilte(views, type);
	}

	private static final Map<Class<?>, Class<? extends Component>> STATIC_MAP = new HashMap<Class<?>, Class<? extends Component>>();

	static {
		// This block must stay below the STATIC_MAP declaration. Static initializers run in
		// textual order, and attach would otherwise find the map still null.
		attach(GridData.class, GridView.class);
		attach(TextData.class, TextView.class);
		attach(Plotable.class, PlotView.class);
		attach(NaviTree.class, NaviView.class);
	}

	/**
	 * 登记一种数据类别对应的默认视图类别。
	 * 
	 * @param dataType 数据类别。
	 * @param viewType 对应的默认视图类别。
	 */
	public final static <D, V extends Component> void attach(Class<D> dataType, Class<V> viewType) {
		// Registering a data type again replaces its earlier view type.
		STATIC_MAP.put(dataType, viewType);
	}

	/**
	 * 挂载一对数据与视图的对应关系。<br>
	 * 
	 * 这里会将数据和视图一并传入，以便相同数据对应不同视图。<br>
	 * 
	 * 如果视图为 null，则按数据的类别查找登记的默认视图类别并创建其实例。<br>
	 * 
	 * @param data 挂入的数据。
	 * @param view 挂出的视图。
	 */
	public final static <D, V extends Component> void attach(D data, V view) {
		if (data == null) {
			throw new NullPointerException("Cannot assign a view to a null object");
		}
		if (view == null) {
			System.out.println(String.format("Null view specified, try to find default view type for '%s'.", data));
			// The exact runtime class is looked up first, then any registered class or interface
			// the data is an instance of, such as Plotable.
			Class<?> dataType = STATIC_MAP.containsKey(data.getClass()) ? data.getClass() : null;
			for (Class<?> key : STATIC_MAP.keySet())
				if (dataType == null && key.isInstance(data)) dataType = key;
			Class<Component> type = (Class<Component>) STATIC_MAP.get(dataType);
			if (type == null) {
				throw new IllegalArgumentException(String.format("Cannot found a suitable view type for '%s'.", data));
			} else {
				try {
					// This needs a public constructor taking the registered data type, which builds
					// the view on the data. Any failure is only logged and no pair is added.
					Component auto = type.getConstructor(dataType).newInstance(data);
					OBJECT_MAP.add(data, auto);
				} catch (Exception e) {
					Debug.logExp(e, "Failed to build default view for '%s'.", data);
				}
			}
		} else {
			OBJECT_MAP.add(data, view);
		}
	}

	/**
	 * 拆除相应的数据和视图之间的对应关系。<br>
	 * 
	 * 数据或视图之一为 null 时，拆除另一方的全部对应关系。<br>
	 * 
	 * @param data 待拆除的数据。
	 * @param view 待拆除的视图。
	 */
	public final static <D, V extends Component> void detach(D data, V view) {
		if (data == null && view == null) {
			throw new NullPointerException("Cannot detach null view with null data.");
		} else if (view == null) {
			System.out.printf("Detach all views from data '%s'.\n", data);
		} else if (data == null) {
			System.out.printf("Detach all data from view '%s'.\n", view);
		} else {
			System.out.printf("Detach all view '%s' from data '%s'.\n", view, data);
		}
		OBJECT_MAP.rmv(data, view);
	}

	/**
	 * 将指定组件做最小处理后返回 {@link JScrollPane} 包裹。<br>
	 * 
	 * @param component 待处理的组件。
	 * @return 处理之后的 {@link JScrollPane} 实例对象。
	 */
	public final static JScrollPane scroll(Component component) {

		JViewport viewport = null;
		JScrollPane scroller = null;

		// An existing viewport or scroll pane is reused, so calling this twice on the same
		// component returns the same pane.
		if (component.getParent() instanceof JViewport) {
			viewport = (JViewport) component.getParent();
		} else {
			viewport = new JViewport();
			viewport.setView(component);
		}

		if (viewport.getParent() instanceof JScrollPane) {
			scroller = (JScrollPane) viewport.getParent();
		} else {
			scroller = new JScrollPane();
			scroller.setViewport(viewport);
		}

		return scroller;

	}

	/**
	 * 快速显示指定的视图。
	 * 
	 * @param component 待显示的组件。
	 */
	public final static void show(Component component) {
		// Each call opens a new frame. JFrame's default close operation hides the window rather
		// than exiting.
		JFrame frame = new JFrame();
		frame.add(component);
		frame.pack();
		frame.setVisible(true);
	}

} // ViewUtil
