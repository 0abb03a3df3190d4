/*
 * Resolves a path string to a URL by trying the file system first, then a directory named after a
 * class's package, then the location of that package's resources; getStream then opens the URL.
 */
package api.utl;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.nio.file.Paths;

public class RsrcUtil {
	public static void main(String[] args) {
	}

	static public URL getURL (String path) {
		return getURL (null, path);
	}

	/**
	 * With a null type or an absolute path, only the plain file-system check runs, and the result
	 * is null if no file exists there.
	 */
	static public URL getURL (Class<?> type, String path) {
		URL url = null;
		File file = null;

		file = Paths.get (path).toFile ();
		if (file.exists ()) {
			try {
				url = file.toURI ().toURL ();
			} catch (MalformedURLException e) {
				Debug.logExp (e);
			}
		}

		if (url == null && type != null && ! Paths.get (path).isAbsolute ()) {
			// For type a.b.C and path "x.txt" this checks "a/b/x.txt" relative to the working
			// directory.
			file = Paths.get ((type.getPackage ()).getName ().replace (".", "/"), path).toFile (); 
			if (file.exists ()) {
				try {
					url = file.toURI ().toURL ();
				} catch (MalformedURLException e) {
					Debug.logExp (e);
				}
			}

			if (url != null)
				return url;

			// getResource("") yields the package directory's URL, ending in '/'.
			url = type.getResource ("");
			if (url != null) {
				String urlString = url.toString ();
				if (path.startsWith (">")) {
					// ">" resolves the path against the class path root
					urlString = urlString.substring (0, urlString.length () - type.getPackage ().getName ().length () - 1) +
							path.substring(1, path.length ());
				} else {
					// each leading "../" strips one segment off the package URL
					int i = 0, 	j = path.length (),
						routeStart = 0, urlEnd = urlString.length () - 1;
					
					while ((i = path.indexOf("../", routeStart)) > -1 && (j = urlString.lastIndexOf ('/', urlEnd - 1)) > -1) {
						routeStart = i + 3;
						urlEnd     = j;
					}

					urlString = urlString.substring (0, urlEnd - 0 + 1) + path.substring (routeStart);
				}

				try {
					url = new URL (urlString);
					// Opening the stream tests that the target exists; if it does not, null is
					// returned.
					url.openStream ();

				} catch (MalformedURLException e) {
					 Debug.logExp (e);

				} catch (IOException e) {
					url = null;
				}
			}

			return url;
		}

		return url;
	}

	/**
	 * Returns null if the connection cannot be opened.
	 */
	static public InputStream getStream (URL url) {
		InputStream stream = null;

		try {
			URLConnection conn = url.openConnection ();
			stream = conn.getInputStream ();
		} catch (IOException e) {
			Debug.logExp (e);
		}

		return stream;
	}
}
