package api.utl;

import java.io.IOException;
import java.io.InputStream;
import java.util.Enumeration;
import java.util.LinkedList;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;

import javax.swing.ImageIcon;

public class JZipUtil {
	/**
	 * Return the contents of an entry as a byte array.
	 * 
	 * @param jarName
	 *            The path to the jar file.
	 * @param entryName
	 *            The entry name in the jar.
	 * @return The entry's contents as a byte[], or null if either the entry was
	 *         not found or an I/O error occurred.
	 */
	public static byte[] getEntry(String jarName, String entryName) {
		byte[] result = null;
		InputStream is = null;
		JarFile jarFile = null;
		try {
			jarFile = new JarFile(jarName);
			JarEntry entry = (JarEntry) jarFile.getEntry(entryName);
			if (entry == null) {
				// Thrown so a missing entry takes the same path as I/O errors: logged, and null
				// returned.
				throw new IOException("Can't find entry " + entryName + " in " + jarFile.getName());
			}

			is = jarFile.getInputStream(entry);
			// Sized from the entry's recorded uncompressed size.
			result = new byte[(int) entry.getSize()];
			// a single read may return fewer bytes than requested
			int offset = 0;
			int count;
			// Stops when the buffer is full or read reports end of stream.
			while (offset < result.length && (count = is.read(result, offset, result.length - offset)) > 0)
				offset += count;
		} catch (IOException ioe) {
			// Errors are printed, not rethrown; callers only see null.
			System.err.println(ioe.getMessage());
			ioe.printStackTrace();
		} finally {
			// The entry stream is closed before the jar that owns it; close failures are ignored.
			try {
				if (is != null)
					is.close();
				if (jarFile != null)
					jarFile.close();
			} catch (IOException ioe2) {
				// Do nothing - we are in the finally block.
			}
		}
		return result;
	}

	public static final JarEntry[] getEntries(String jarName) {
		JarFile jarFile = null;
		try {
			LinkedList<JarEntry> entries = new LinkedList<JarEntry>();
			jarFile = new JarFile(jarName);
			for (Enumeration<JarEntry> i = jarFile.entries(); i.hasMoreElements();) {
				JarEntry entry = i.nextElement();
				entries.add(entry);
			}
			// A jar with no entries gives an empty array; only a failure returns null.
			return entries.toArray(new JarEntry[0]);
		} catch (IOException ioe) {
			System.err.println(ioe.getMessage());
			ioe.printStackTrace();
		} finally {
			try {
				if (jarFile != null)
					jarFile.close();
			} catch (IOException ioe2) {
				// Do nothing - we are in the finally block.
			}
		}
		return null;
	}

	/**
	 * Return a ImageIcon from a jar.
	 * 
	 * @param jarName
	 *            The path to the jar file.
	 * @param imgName
	 *            The image name in the jar.
	 * @return The entry's contents as a ImageIcon, or null if either the entry
	 *         was not found or an I/O error occurred.
	 */
	public static ImageIcon loadIcon(String jarName, String imgName) {
		byte[] bytes = getEntry(jarName, imgName);
		return bytes != null ? new ImageIcon(bytes) : null;
	}
}
