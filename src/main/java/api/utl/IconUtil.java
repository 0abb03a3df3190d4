/*
 * Loads Swing icons from an absolute file path, a path relative to a class's package, or a path
 * from the class-path root, optionally scaling them to a square size. Every `load` overload passes
 * its defaults to the three-argument `load`, which resolves the URL, reads the image and stores
 * the result in a static cache keyed by class, path and size. Failed loads are cached as null, so
 * the same request is not retried.
 */
package api.utl;

import java.awt.FlowLayout;
import java.awt.Image;
import java.awt.Toolkit;
import java.io.File;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.HashMap;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JFrame;

import sun.awt.image.URLImageSource;

public class IconUtil {
	/** 未指定路径时使用的图标文件后缀 */
	public static final String SUFFIX = "ico";
	private static final boolean DEBUG = false;

	/**
	 * Cache key: classes match by identity, routes by `equals` and sizes by value.
	 */
	private static class Profile {
		private Class<?> clazz;
		private String route;
		private int size;

		public Profile(Class<?> clazz, String route, int size) {
			this.clazz = clazz;
			this.route = route;
			this.size = size;
		}

		@Override
		public boolean equals(Object object) {
			if (object.getClass() != Profile.class)
				return false;
			Profile that = (Profile) object;
			if (this.clazz == that.clazz && this.size == that.size && this.route.equals(that.route))
				return true;
			return false;
		}

		@Override
		public int hashCode() {
			// Multiplying by `size + 1` keeps size 0 from zeroing the hash, and a null class
			// counts as 0.
			return ((clazz != null ? clazz.hashCode() : 0) + route.hashCode()) * (size + 1);
		}

		@Override
		public String toString() {
			return String.format("class=%s, route=%s, size=%d", clazz.getName(), route, size);
		}
	}

	private static final HashMap<Profile, ImageIcon> cache = new HashMap<>();

	public static void main(String[] args) {
		// -------- 显示测试图标 --
		Icon ico1 = load(FileUtil.class, "../../IconUtil.png", 24);
		Icon ico2 = load(FileUtil.class, ">IconUtil.png", 24);
		Icon ico3 = load(null,
		        "/Library/Application Support/Apple/iChat Icons/Fung Shui/Ba Gua (Feng-Shui-Mirror).gif", 24);

		JFrame frame = new JFrame();
		frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);

		JButton button1 = new JButton(ico1);
		JButton button2 = new JButton(ico2);
		JButton button3 = new JButton(ico3);

		frame.setLayout(new FlowLayout());
		frame.add(button1);
		frame.add(button2);
		frame.add(button3);
		frame.pack();

		frame.setVisible(true);
	}

	/** 加载图标, 已加载过的从缓存中获取 */
	public static ImageIcon load() {
		return load(null, null, 0);
	}

	/** 加载图标, 已加载过的从缓存中获取 */
	public static ImageIcon load(int size) {
		return load(null, null, size);
	}

	/** 加载图标, 已加载过的从缓存中获取 */
	public static ImageIcon load(String path) {
		return load(null, path, 0);
	}

	/** 加载图标, 已加载过的从缓存中获取 */
	public static ImageIcon load(String path, int size) {
		return load(null, path, size);
	}

	/** 加载图标, 已加载过的从缓存中获取 */
	public static ImageIcon load(Class<?> clazz, int size) {
		return load(clazz, null, size);
	}

	/** 加载图标, 已加载过的从缓存中获取 */
	public static ImageIcon load(Class<?> clazz) {
		return load(clazz, null, 0);
	}

	/**
	 * @param clazz
	 *            (Class) 相对路径所基于的类, 为 null 时取调用者的类
	 * @param path
	 *            (String) 图标的系统绝对路径, 以 "/" 为起始标志; 否则为相对于 clazz 所在包的路径,
	 *            有以下三种情况: 1. 普通路径, 这样path就是包下面的图标路径.<br>
	 *            2. >开头, 这样表示path是相对于类路径的根, 接着后面的字符就是图标路径. <br>
	 *            3. ../开头,这样表示path是退出包所指定路径的图标.如../../icon.gif表示从包路径向上2级.
	 *            <br>
	 *            为 null 时使用类的简单名加 SUFFIX 后缀.
	 * @param size
	 *            (int) 图标大小, 0 表示不缩放
	 */
	public static ImageIcon load(Class<?> clazz, String path, int size) {
		if (clazz == null) {
			// Walks the call stack and takes the first frame whose declaring class is not
			// `IconUtil`, which is the external caller.
			clazz = StackWalker.getInstance(StackWalker.Option.RETAIN_CLASS_REFERENCE).walk(frames -> frames
					.map(StackWalker.StackFrame::getDeclaringClass).filter(c -> c != IconUtil.class).findFirst().get());
		}
		if (path == null)
			path = new StringBuilder(clazz.getSimpleName()).append(".").append(SUFFIX).toString();
		if (size < 0) // 负数按0 处理
			size = 0;
		Profile profile = new Profile(clazz, path, size);
		// A cached null is returned as well, so a missing icon stays missing.
		if (cache.containsKey(profile)) { // 图标不重载
			return cache.get(profile);
		}
		/* 重新加载图标的过程 */
		URL url = null;
		if (path.startsWith("/")) { // 绝对路径访问
			try {
				url = new File(path).toURI().toURL();
			} catch (MalformedURLException e) {
				Debug.logExp(e);
			}
		} else { // 相对路径访问
			URL pkgURL = clazz.getResource(""); // 包所在的位置
			if (pkgURL != null) {
				String urlString = pkgURL.toString();
				if (path.startsWith(">")) { // ">"
					// Cuts the package directories off the package URL. For
					// "file:/x/classes/api/utl/" and package "api.utl" (7 characters), it removes
					// 8 characters, leaving "file:/x/classes/". ">IconUtil.png" then resolves to
					// "file:/x/classes/IconUtil.png".
					urlString = urlString.substring(0, urlString.length() - clazz.getPackage().getName().length() - 1)
					        + path.substring(1, path.length());
				} else { // "../../"
					int i = 0, j = path.length(), depth1 = 0, depth2 = urlString.length() - 1;
					String next = path;
					// Each "../" found moves `depth2` back to the previous '/'. Searching from
					// `depth2 - 1` skips the trailing slash. With "file:/x/classes/api/utl/" and
					// "../../a.png", two steps land on the slash after "classes", `depth1` ends at
					// 6, and the result is "file:/x/classes/a.png".
					do { // 忽略最后一个"/"
						if ((i = next.indexOf("../", depth1)) == -1 || (j = urlString.lastIndexOf('/', depth2 - 1)) == -1)
							break;
						depth1 = i + "../".length(); // 后移3个字符
						depth2 = j;
					} while (true);
					urlString = urlString.substring(0, depth2 + 1) + path.substring(depth1);
				}
				try {
					url = new URL(urlString);
				} catch (MalformedURLException e) {
					Debug.logExp(e);
				}
			}
		}
		ImageIcon icon = null;
		if (url != null) {
			try {
				Object obj = url.openConnection().getContent();
				// Only content the toolkit reports as an image source becomes an icon. Anything
				// else leaves `icon` null.
				if (obj instanceof URLImageSource) {
					Image image = Toolkit.getDefaultToolkit().getImage(url);
					if (size > 0) {
						// Scales to `size` by `size`, so the aspect ratio is not kept.
						image = image.getScaledInstance(size, size, Image.SCALE_SMOOTH);
					}
					icon = new ImageIcon(image);
				}
			} catch (MalformedURLException e) {
				Debug.logExp(e);
			} catch (IOException warn) { // 图标访问失败是允许的
			}
		}
		cache.put(profile, icon);
		return icon;
	}
}
