package api.utl;

import com.csvreader.CsvReader;
import com.csvreader.CsvWriter;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileFilter;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.PrintStream;
import java.net.URI;
import java.net.URISyntaxException;
import java.nio.charset.Charset;
import java.nio.file.Files;
import java.nio.file.NoSuchFileException;
import java.nio.file.Paths;
import java.util.LinkedList;
import java.util.Stack;
import java.util.TreeMap;
import java.util.TreeSet;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.AbstractAction;
import javax.swing.JFileChooser;
import javax.swing.filechooser.FileNameExtensionFilter;

public class FileUtil {

	/* The home directory of the current user,
	 * and the current working directory. */
	public static String usr = System.getProperty("user.home");
	public static String pwd = System.getProperty("user.dir");
	
	private static final TreeMap<String, Browse> BROWSE_TABLE;
	private static final LinkedList<String> BROWSE_QUEUE;
	static {
		BROWSE_TABLE = new TreeMap<>();
		BROWSE_QUEUE = new LinkedList<>();
		
		// usr always ends with a separator. user() adds another one, which File.getPath collapses.
		usr += File.separator;
		
		// Resolved against the working directory, so each launch directory keeps its own record
		// file.
		String path = "BrowseRecord.csv";
		path = Paths.get(path).toAbsolutePath().toString();
		
		try {
			if (!isFile(path)) {
				CsvWriter writer = new CsvWriter(path);
				writer.writeRecord(new String[] {
						"tag",
						"dir",
				});
				writer.close();
			}
			
			CsvReader reader = new CsvReader(path);
			reader.readHeaders();
			while (reader.readRecord()) {
				Browse record;
				
				record = new Browse(
						reader.get("tag"),
						reader.get("dir")
				);
				
				BROWSE_TABLE.put(record.tag, record);
			}
			reader.close();
		} catch (Exception e) {
			Debug.logExp(e);
		}
		
		// Keeps the invariant that the "" tag always has a record, which ends the fallback
		// loop in browse, also when the record file cannot be made or read. The tag starts at
		// the home directory.
		if (!BROWSE_TABLE.containsKey("")) {
			BROWSE_TABLE.put(
					"",
					new Browse("", System.getProperty("user.home"))
			);
		}
		
		// The table is written back only when the JVM shuts down normally.
		Runtime.getRuntime().addShutdownHook(new BrowseRecordSaver());
	}
	private static final int BROWSE_LIMIT = 16;
	public static final int OPEN = JFileChooser.OPEN_DIALOG;
	public static final int SAVE = JFileChooser.SAVE_DIALOG;

	/* Good for test */
	public static void main(String[] args) {
		String[] suffix;

		suffix = new String[] {
				"QTX PRE files.#pre, out;Genotype files.#gen, gno, txt; Phenotype files.#phe, pno, txt;",
				"MDR OUT files.#mdr, out;Genotype files.#gen, gno, txt; Phenotype files.#phe, pno, txt;",
				"AAAA#ax, aa,AA;BBBB#bx, bb, BB",
				"#abcd, eeea,vvv;bbb#b,bb,BB"
		};
		
		FileUtil.browse(null, null, suffix[2]);
	}
	
	public static InputStreamReader openRead(String path, String charsetName){
        InputStreamReader is = null;
    	Charset charSet = null;
    	
    	// An unknown or null charset falls back to the platform default instead of failing. The
    	// caller must close the returned reader.
    	if(charsetName == null || !Charset.isSupported(charsetName)) {
    		charSet = Charset.defaultCharset();
    	} else {
    		charSet = Charset.forName(charsetName);
    	}
    	
    	try {
			is = new InputStreamReader(new FileInputStream(path), charSet);
		} catch (FileNotFoundException e) {
			String badNews = new StringBuilder()
			.append("Cannot open file \"").append(path).append("\" for reading.\n")
			.append(e.getMessage())
			.toString();
			throw new RuntimeException(badNews);
		}
        return is;
    }
	
	public static InputStreamReader openRead(String path){
        return openRead(path, null);
    }
	
	public static InputStream openInput(String path) {
		BufferedInputStream is = null;
		try {
			is = new BufferedInputStream(new FileInputStream(path));
		} catch (IOException e) {
			String badNews = new StringBuilder()
			.append("Cannot open file \"").append(path).append("\" for input.\n")
			.append(e.getMessage())
			.toString();
			throw new RuntimeException(badNews);
		}
		return is;
	}
	
	public static OutputStream openOutput(String path) {
		BufferedOutputStream os = null;
		try {
			os = new BufferedOutputStream(new FileOutputStream(path));
		} catch (IOException e) {
			String badNews = new StringBuilder()
			.append("Cannot open file \"").append(path).append("\" for output.\n")
			.append(e.getMessage())
			.toString();
			throw new RuntimeException(badNews);
		}
		return os;
	}
	
	public static PrintStream openPrint(String path, String charsetName) {
		if(charsetName == null 
		|| !Charset.isSupported(charsetName)) {
			charsetName = Charset.defaultCharset().name();
		}

		PrintStream ps = null;
		try {
			ps = new PrintStream(new File(path), charsetName);
		} catch (IOException e) {
			String badNews = new StringBuilder()
			.append("Cannot open file \"").append(path).append("\" for print.\n")
			.append(e.getMessage())
			.toString();
			throw new RuntimeException(badNews);
		}
		return ps;
	}
	
	public static PrintStream openPrint(String path) {
		return openPrint(path, null);
	}
	
	public static void shutStream(Closeable closeable) {
		try {
			if (closeable != null) {
				closeable.close();
			}
		} catch (IOException e) {
			throw new RuntimeException(e);
		}
	}
	
	public static void append(String srcPath, String dstPath) {
		append(new File(srcPath), new File(dstPath));
	}
	
	public static void append(File src, File dst) {
		try {
			InputStream inStream = new FileInputStream(src);
			OutputStream otStream = new FileOutputStream(dst, true);
			
			byte[] buf = new byte[1024];
			int len;
			while ((len = inStream.read(buf)) > 0) {
				otStream.write(buf, 0, len);
			}
	
			inStream.close();
			otStream.close();
		} catch (FileNotFoundException ex) {
			// A missing source or an unopenable target, like any other I/O error, reaches the
			// caller.
			throw new RuntimeException(ex.getMessage() + " in the specified directory.");
		} catch (IOException e) {
			throw new RuntimeException(e);
		}
	}

	public static void delete(String path) {
		try {
			Files.delete(Paths.get(path));
		} catch (NoSuchFileException e) {
		} catch (IOException e) {
			Debug.logExp(e);
		}
	}
	
	public static String getHome(String path) {
		return path.substring(0, Math.max(0, path.lastIndexOf(File.separatorChar)));
	}

	public static String getName(String path) {
		return path.substring(path.lastIndexOf(File.separatorChar) + 1, path.length());
	}

	public static String nonHome(String path) {
		// Keeps the separator: "a/b.txt" gives "/b.txt". The path must contain a separator.
		return path.substring(path.lastIndexOf(File.separatorChar), path.length());
	}

	public static String nonName(String path) {
		return path.substring(0, path.lastIndexOf(File.separatorChar) + 1);
	}

	public static String getExt(String path) {
		// The dot is searched in the whole path, so a dot in a directory name also counts.
		int pos = path.lastIndexOf('.');
		return pos < 0 ? null : path.substring(pos + 1, path.length());
	}

	public static String nonExt(String path) {
		int pos = path.lastIndexOf('.');
		return pos < 0 ? path : path.substring(0, pos);
	}

	/**
	 * "a.txt" with "csv" gives "a.csv"; "a" gives "a.csv".
	 */
	public static String setExt(String path, String ext) {
		int pos = path.lastIndexOf('.');
		path = pos < 0 ? path : path.substring(0, pos);
		return path + "." + ext;
	}

	public static String addExt(String path, String ext) {
		// Avoids a double dot: "a." gives "a.csv".
		return path.endsWith(".") 
			 ? path + ext 
			 : path + "." + ext;
	}
	
	public static String normalize(String path) {
		return new File(path).getPath();
	}
	
	public static String user(String path) {
		if (path == null || path.isEmpty()) {
			return usr;
		} else {
			File file = new File(path);
			return file.isAbsolute() ? file.getPath() : new File(usr + "/" + path).getPath();
		}
	}

	public static String full(String path) {
		if (path == null || path.isEmpty()) {
			return usr;
		} else {
			return new File(path).getAbsolutePath();
		}
	}
	
	public static boolean exists(String path) {
		if (path != null && new File(path).exists()) {
			return true;
		} else {
			return false;
		}
	}
	
	public static boolean isFile(String path) {
		if (path != null && new File(path).isFile()) {
			return true;
		} else {
			return false;
		}
	}
	
	public static boolean isDir(String path) {
		if (path != null && new File(path).isDirectory()) {
			return true;
		} else {
			return false;
		}
	}
	
	public static long length(String path) {
		return new File(path).length();
	}
	
	public static boolean mkdirs(String path) {
		return new File(path).mkdirs();
	}

	public static boolean mkFile(String path) {
		File file = new File(path);
		try {
			if (!file.getParentFile().exists()) {
				if (!file.getParentFile().mkdirs()) {
					String badNews = new StringBuilder()
					.append("Cannot create directory \"")
					.append(file.getParentFile())
					.append("\".")
					.toString();
					throw new IOException(badNews);
				}
			}
			// Returns false when the file already exists or a directory could not be made. The
			// path needs a parent part.
			return file.createNewFile();
		} catch (IOException e) {
			Debug.logExp(e);
			return false;
		}
	}
	
	/**
	 * Returns the paths of all files in the specified directory
	 * with the specified file name extension.
	 * @param dir
	 * 		The directory that is to be listed.
	 * @param ext
	 * 		A specified file name extension.
	 * 	Note that the extension does not start with a period.
	 * @return
	 * 		The paths of all files in the specified directory.
	 */
	public static String[] getFiles(String dir, String ext) {
		File directory = new File(dir);
		String extension = 
				ext == null || ext.isEmpty() 
				? "" 
						: "." + ext.toLowerCase();
		
		
		// The match is case-insensitive on the end of the whole path. An empty extension accepts
		// every entry, directories included. dir must be an existing directory.
		File[] files = directory.listFiles(new FileFilter() {
			@Override
			public boolean accept(File pathname) {
				return pathname
						.getPath()
						.toLowerCase()
						.endsWith(extension);
			}
		});
		
		String[] paths = new String[files.length];
		for (int i = 0; i < files.length; i++) {
			paths[i] = files[i].getPath();
		}
		return paths;
	}
	
	public static void rmdir(String dir) {
	    File file = new File(dir);
	    if (!file.exists()) {
	        throw new IllegalArgumentException(
	                String.format("Directory '%s' does not exist.", dir));
	    }
	    if (!file.isDirectory()) {
	        throw new IllegalArgumentException(
	                String.format("'%s' is not a directory.", dir));
	    }
	
	    LinkedList<Exception> lsExp = new LinkedList<>();

	    Stack<File> trace = new Stack<>();
	    trace.push(file);
	    // Deletes the tree without recursion, children before parents. Children are pushed above
	    // their directory, so that directory is reached again only after every child has been
	    // popped. The variable file tells which case applies: when it is the top entry, that entry
	    // still has to be listed; when it is null, the top entry has no children.
	    while (!trace.isEmpty()) {
	        if (file == trace.peek()) {
	            File[] subs = file.listFiles();
	            if ((subs != null) && (subs.length > 0)) {
	                for (File sub : subs) {
	                    trace.push(sub);
	                }
	                file = trace.peek();
	            } else {
	                file = null;
	            }
	        } else if ((file == null) || file.getParentFile().equals(trace.peek())) {
	            file = trace.pop();
	            try {
	                Files.delete(file.toPath());
	            } catch (Exception e) {
	                lsExp.add(e);
	            }
	        } else {
	            // Moving on to a sibling that has not yet been listed; the reference is taken from
	            // the stack, so the identity check above matches it on the next pass.
	            file = trace.peek();
	        }
	    }
	
	    if (lsExp.isEmpty()) {
	        return;
	    }
	    
	    // Failures are only printed and logged and never thrown, so the caller cannot tell that
	    // anything was left behind.
	    for (Exception e : lsExp) {
	        System.err.format("%s%n", e);
	    }
	    Debug.logExp("Some exception happened while removing directory %s", dir);
	}
	
	private static final class Browse {
		
		private final String tag;
		private final String dir;
		
		private Browse(String tag, String dir) {
			this.tag = tag;
			this.dir = dir;
		}
		
	}

	private static class BrowseRecordSaver extends Thread {

		public BrowseRecordSaver() {
			super();
		}

		@Override
		public void run() {
			// Only tags used during this run are in the queue. The oldest tags beyond 16 are taken
			// out of the table, and tags loaded from the file are never trimmed.
			while (BROWSE_QUEUE.size() > FileUtil.BROWSE_LIMIT) {
				FileUtil.BROWSE_TABLE.remove(FileUtil.BROWSE_QUEUE.pollLast());
			}
			
			String path = "BrowseRecord.csv";
			path = Paths.get(path).toAbsolutePath().toString();
			
			try {
				CsvWriter writer = new CsvWriter(path);
				writer.writeRecord(new String[] {
						"tag",
						"dir",
				});
				
				for (Browse b : BROWSE_TABLE.values()) {
					writer.writeRecord(new String[] {
							b.tag,
							b.dir,
					});
				}
				
				writer.close();
			} catch (Exception e) {
				Debug.logExp(e);
			}
		}

	}

	private static final class DialogUpdater implements PropertyChangeListener {

		private String title;
		/**
		 * For example, title "Open" and directory /home/u give "Open /home/u/".
		 */
		private String format = "%s %s" + File.separator;
		private String fname = "";
		
		/**
		 * Its {@link #propertyChange} method can change a FileChooser dialog's
		 * title to display its current directory at its title bar.
		 * @param basicTitle
		 * 		The title displayed at the start of the title bar.
		 */
		private DialogUpdater(String basicTitle) {
			this.title = basicTitle;
		}
		
		@Override
		public void propertyChange(PropertyChangeEvent evt) {
			JFileChooser dialog = (JFileChooser) evt.getSource();
			String path;
			
			switch (evt.getPropertyName()) {
			case JFileChooser.DIRECTORY_CHANGED_PROPERTY:
				dialog.setDialogTitle(
						String.format(format, title, dialog.getCurrentDirectory())
				);
				break;
			case JFileChooser.SELECTED_FILE_CHANGED_PROPERTY:
				dialog.setDialogTitle(
						String.format(format, title, dialog.getCurrentDirectory())
				);
				if (dialog.getSelectedFile() != null) {
					this.fname = FileUtil.nonExt(dialog.getSelectedFile().toString());
				}
				break;
			// Gives the last chosen base name the first extension of the newly selected filter, so
			// "a.gen" becomes "a.phe" when the phenotype filter is chosen.
			case JFileChooser.FILE_FILTER_CHANGED_PROPERTY:
				if (evt.getNewValue() instanceof FileNameExtensionFilter) {
					FileNameExtensionFilter filter;
					filter = (FileNameExtensionFilter) evt.getNewValue();
					
					path = FileUtil.addExt(fname, filter.getExtensions()[0]);
					dialog.setSelectedFile(new File(path));
				}
				break;
			}
		}
		
	}
	
	
	
	/**
	 * Opens a file dialog.
	 * @param owner
	 * 		Determines the Frame in which the dialog is displayed.
	 * @param start
	 * 		A path or "[tag]", see {@link #browse(Component, String, String, String, int)}.
	 * @param exts
	 * 		Description of the file to be opened, and its extensions.
	 * 		Multiple file types are separated by a semicolon, and
	 * 	a description must be separated from its comma-separated extensions
	 * 	by a sharp symbol.
	 * 	<p>
	 * 		For example, "a b c#xxx; d#fff, ggg" displays
	 * 	"a b c (*.xxx)" and "d (*.fff, *.ggg)".
	 * 	@return
	 * 		The path of the file chosen, or <code>null</code> if
	 * 	no file is chosen.
	 */
	public static String browse(Component owner, String start, String exts) {
		return browse(owner, start, exts, null, FileUtil.OPEN);
	}
	
	/**
	 * Opens a file dialog.
	 * @param owner
	 * 		Determines the Frame in which the dialog is displayed.
	 * @param start
	 * 		A path or "[tag]", see {@link #browse(Component, String, String, String, int)}.
	 * @param exts
	 * 		Description of the file to be opened, and its extensions.
	 * 		Multiple file types are separated by a semicolon, and
	 * 	a description must be separated from its comma-separated extensions
	 * 	by a sharp symbol.
	 * @param title
	 * 		The name displayed on file-browsing dialog.
	 * 	The file-browsing window would be named by title concatenated
	 * 	the current directory.
	 * @return
	 * 		The path of the file chosen, or <code>null</code> if
	 * 	no file is chosen.
	 */
	public static String browse(Component owner,
			String start, String exts, String title) {
		return browse(owner, start, exts, title, FileUtil.OPEN);
	}
	
	/**
	 * @param owner
	 * 		Determines the Frame in which the dialog is displayed.
	 * @param path
	 * 		A path or "[tag]".
	 * 	<p>
	 * 		If it is a path, then it is the initial directory or
	 *  the name of the file that is opened directly.
	 *  <p>
	 *  	If it is a tag in "[ ]", then the directory the user visits
	 *  is remembered under that tag, even if the program restarts.
	 *  A tag without a record falls back to its part before the last period.
	 *  <p>
	 *  	If it is <code>null</code>, then the default tag "" is used.
	 *  <p>
	 *  	If it is an empty string, then the tag is made of the first
	 *  extensions of the file types.
	 * @param exts
	 * 		Description of the file to be opened, and its extensions.
	 * 		Multiple file types are separated by a semicolon, and
	 * 	a description must be separated from its comma-separated extensions
	 * 	by a sharp symbol.
	 * 	<p>
	 * 		For example, "a b c#xxx; d#fff, ggg" displays
	 * 	"a b c (*.xxx)" and "d (*.fff, *.ggg)".
	 * 	<p>
	 * 		"/" makes the dialog select directories.
	 * @param title
	 * 		The name displayed on file-browsing dialog.
	 * 	The file-browsing window would be named by title concatenated
	 * 	the current directory.
	 * @param mode
	 * 		{@link #OPEN} or {@link #SAVE}.
	 * @return
	 * 		The path of the file chosen, or <code>null</code> if
	 * 	no file is chosen.
	 */
	public static String browse(Component owner, 
			String path, String exts, String title, int mode) {
		exts = null == exts 
				? "" 
						: exts.trim();
		String group = null;
		String start = null;
		
		if(path == null) {
			group = "";
		} else if(path.isEmpty()) {
			group = null;
		} else if (path.startsWith("[") && path.endsWith("]")) {
			group = path.substring(1, path.length() - 1).trim();
		} else {
			start = path;
		}
		
		JFileChooser dialog = new JFileChooser();
		DialogUpdater titleUpdater = new DialogUpdater(title);
		dialog.addPropertyChangeListener(titleUpdater);
		dialog.setDialogType(mode);
		
		if (!exts.equals("/")) {
			Matcher m1;
			
			LinkedList<FileNameExtensionFilter> filters = new LinkedList<>();
			String desc, extList;
			LinkedList<String> extensions;
			Matcher m2;
			StringBuilder builder;
			

			// Group 2 is the optional description before '#', and group 3 is the extension list up
			// to ';'. The leading \b skips spaces after a ';'. For example, "AAAA#ax, aa,AA" gives
			// "AAAA" and "ax, aa,AA".
			m1 = Pattern.compile("\\b(([^#;]*)#)?([^;]+);?").matcher(exts);
			while (m1.find()) {
				desc = m1.group(2);
				extList = m1.group(3);
				
				extensions = new LinkedList<String>();
				// Each word-bounded run between commas is one extension, without its surrounding
				// spaces: "ax, aa,AA" gives ax, aa, AA.
				m2 = Pattern.compile("\\b[^,]+\\b").matcher(extList);
				while (m2.find()) {
					extensions.add(m2.group());
				}
				
				builder = new StringBuilder();
				if (desc != null && !desc.isEmpty()) {
					builder.append(desc).append(" (");
				}
				for (String extension : extensions) {
					builder.append("*.").append(extension).append(", ");
				}
				// Removes the trailing ", ". This needs at least one extension per type.
				builder.delete(builder.length() - 2, builder.length());
				if (desc != null && !desc.isEmpty()) {
					builder.append(")");
				}
				
				filters.add(
						new FileNameExtensionFilter(
								builder.toString(), 
								extensions.toArray(new String[0])
						)
				);
			}
			
			if (!filters.isEmpty()) {
				for (FileNameExtensionFilter filter : filters) {
					dialog.addChoosableFileFilter(filter);
				}
				dialog.setFileFilter(filters.getFirst());
				
				// With an empty path, the tag is made from the sorted, unique first extensions
				// joined by dots. For example, pre, gen and phe give "gen.phe.pre".
				if(group == null) {
					TreeSet<String> extSet = new TreeSet<>();
					
					for (FileNameExtensionFilter fileFilter : filters) {
						extSet.add(fileFilter.getExtensions()[0]);
					}
					
					builder = new StringBuilder();
					for (String extension : extSet) {
						builder.append(extension + ".");
					}
					group = builder.substring(0, builder.length() - 1);
				}
			} else if (group == null) {
				// No file types give no tag, so the default tag "" is used.
				group = "";
			}
			
		} else {
			if (group == null) {
				// Directory mode uses its own tag "/" when none was given.
				group = "/";
			}
		}

		if (start == null) {
			Browse record = null;
			String outgrp = group;
			// Drops one dot-separated segment per miss, for example "gen.phe.pre" to "gen.phe" to
			// "gen" to "". The loop ends only because the "" tag has a record; the substring of ""
			// is "" again.
			for (;;) {
				record = BROWSE_TABLE.get(outgrp);
				if (record == null) {
					outgrp = outgrp.substring(0, 
							Math.max(0, outgrp.lastIndexOf('.')));
				} else {
					break;
				}
			}
			start = record.dir;
		}
		File file = new File(start);
		
		// The start file is applied after the filters are set, because a filter change makes
		// DialogUpdater replace the selection.
		if (exts.equals("/")) {
			dialog.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
			dialog.setSelectedFile(file);
		} else {
			dialog.setFileSelectionMode(JFileChooser.FILES_ONLY);
			if (file.isDirectory()) {
				dialog.setCurrentDirectory(file);
			} else {
				dialog.setSelectedFile(file);
			}
		}
		
		int option;
		if (mode == OPEN) {
			// In OPEN mode, an approved choice that is not an existing regular file (in directory
			// mode, an existing directory) reopens the dialog. Only cancelling or choosing such a
			// file ends the loop.
			do {
				option = dialog.showDialog(owner, null);
			} while (option == JFileChooser.APPROVE_OPTION 
					&& !(exts.equals("/") ? dialog.getSelectedFile().isDirectory()
							: dialog.getSelectedFile().isFile()));
		} else {
			option = dialog.showDialog(owner, null);
		}
    	dialog.removePropertyChangeListener(titleUpdater);
    	titleUpdater = null;
    	
		if (option == JFileChooser.APPROVE_OPTION) {
			file = dialog.getSelectedFile();
			path = file.getPath();		// path
			start = file.getParent();	// start
			
			// A root has no parent, so its own absolute path is remembered.
			if(start == null) {
				start = file.getAbsolutePath();
			}
			
			javax.swing.filechooser.FileFilter selectFilter = dialog.getFileFilter();
			// If the chosen name's extension (case ignored) is not one of the selected filter's,
			// the filter's first extension is added, so "data" becomes "data.gen". This changes
			// only the returned path, not the remembered directory.
			if(selectFilter instanceof FileNameExtensionFilter) {
				String[] extensions = 
						((FileNameExtensionFilter)selectFilter).getExtensions();
				
				boolean needExt = true;
				String ext = getExt(path);
				if(ext != null) {
					for (String candidate : extensions) {
						if(ext.equalsIgnoreCase(candidate)) {
							needExt = false;
							break;
						}
					}
				}

				if(needExt) {
					ext = extensions[0];
					path = addExt(path, ext);
				}
			}
			
			// Stores the chosen directory under the tag and under every shorter prefix down to "",
			// so coarser tags follow the latest choice. Each tag is taken out of the queue before
			// it is put at the front, so it appears there only once, newest first.
			for (String outgrp = group; ;) {
				if (BROWSE_TABLE.containsKey(outgrp)) {
					BROWSE_QUEUE.remove(outgrp);
				}
				BROWSE_TABLE.put(outgrp, new Browse(outgrp, start));
				BROWSE_QUEUE.addFirst(outgrp);
				if (!outgrp.isEmpty()) {
					outgrp = outgrp.substring(0, 
							Math.max(0, outgrp.lastIndexOf('.')));
				} else {
					break;
				}
			}
			return path;
		} else {
			return null;
		}
	}
	
	
	@SuppressWarnings("serial")
	public static class BrowseAction extends AbstractAction {
		
		private Component owner;
		private String path;
		private String exts;
		private String title;
		private int mode;
		private int option;

		public BrowseAction(
				Component owner,
				String path, String exts, String title, int mode
		) {
			this.owner = owner;
			this.path = path;
			this.exts = exts;
			this.title = title;
			this.mode = mode;
		}
		
		public BrowseAction(Component owner,
				String path, String exts, String title) {
			this(owner, path, exts, title, OPEN);
		}

		public BrowseAction(Component owner, String path, String exts) {
			this(owner, path, exts, null, OPEN);
		}

		public BrowseAction(Component owner, String path) {
			this(owner, path, "", null, OPEN);
		}

		public BrowseAction() {
			this(null, null, null, null, OPEN);
		}
		
		@Override
		public void actionPerformed(ActionEvent e) {
			String result = FileUtil.browse(owner, path, exts, title, mode);
			if (result == null) {
				option = JFileChooser.CANCEL_OPTION;
			} else {
				option = JFileChooser.APPROVE_OPTION;
				// After an approval the next run starts from the chosen file, and option records
				// whether the last run was approved.
				path = result;
			}
		}
		
		public Component getOwner() {
			return owner;
		}

		public void setOwner(Component owner) {
			this.owner = owner;
		}

		public String getPath() {
			return path;
		}

		public void setPath(String path) {
			this.path = path;
		}

		public String getExts() {
			return exts;
		}

		public void setExts(String exts) {
			this.exts = exts;
		}

		public String getTitle() {
			return title;
		}

		public void setTitle(String title) {
			this.title = title;
		}

		public int getMode() {
			return mode;
		}

		public void setMode(int mode) {
			this.mode = mode;
		}

		public int getOption() {
			return option;
		}
		
	}
	
	public static URI getURI(String path) {
		URI uri;
		try {
			// A relative path is taken from the working directory, backslashes become slashes and
			// a path not starting with one, such as Windows' "C:/x", gets one, so no part of it becomes the
			// authority. Characters not allowed in a URI, such as a space, give null rather than
			// being escaped.
			path = new File(path).getAbsolutePath().replace('\\', '/');
			uri = new URI(String.format("file://%s%s", path.startsWith("/") ? "" : "/", path));
		} catch (URISyntaxException e) {
			uri = null;
		}
		return uri;
	}
	
}
