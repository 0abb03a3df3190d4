/*
 * A Help action for a project. Its label is the project's ClassTip text, or its simple class name,
 * followed by "Help". Running it reads the help_file property for the project class. When that
 * property is missing, it prints a warning and stops; otherwise it copies the file from a resource
 * beside the class if absent and opens it with the desktop.
 */
package prj.bas;

import api.ano.ClassTip;
import api.utl.Debug;
import api.utl.PropUtil;

import java.awt.Desktop;
import java.awt.event.ActionEvent;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.Properties;

import javax.swing.Action;

import prj.Project;

public class BaseHlpAct<P extends Project> extends BasPrjAct<P> {
	public BaseHlpAct(P project) {
		super(project);

		String name = project.getClass().isAnnotationPresent(ClassTip.class) ? project.getClass().getAnnotation(ClassTip.class).text() : project.getClass()
				.getSimpleName();

		putValue(Action.NAME, name + " Help");
		putValue(Action.SHORT_DESCRIPTION, "Help");
	}

	@Override
	public void actionPerformed(ActionEvent event) {
		Properties properties = PropUtil.load(project.getClass());
		String path = properties.getProperty("help_file");
		// Without this early return, new File would be given a null path.
		if (path == null) {
			System.err.printf("Warning: no help_file is set for %s.\n", project.getClass().getName());
			return;
		}
		File file = new File(path);
		try {
			// On first use the file is copied from the one shipped beside the project class.
			if (!file.exists())
				Files.copy(project.getClass().getResourceAsStream(file.getName()), file.toPath());
			Desktop.getDesktop().open(file);
		} catch (IOException e) {
			Debug.logExp(e);
		}
	}
}
