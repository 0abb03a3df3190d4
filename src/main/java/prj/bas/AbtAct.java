/*
 * An About action for a project. Its label uses the project class's ClassTip text, or the simple
 * class name when that annotation is absent. Running it reads the about_file property loaded for
 * the project class, copies that file from a resource of the same name beside the class if it does
 * not exist yet, then opens it.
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

public class AbtAct<P extends Project> extends BasPrjAct<P> {
	public AbtAct(P project) {
		super(project);

		String name = project.getClass().isAnnotationPresent(ClassTip.class) ? project.getClass().getAnnotation(ClassTip.class).text() : project.getClass()
				.getSimpleName();

		putValue(Action.NAME, "About " + name);
		putValue(Action.SHORT_DESCRIPTION, "About " + name + ".");
	}

	@Override
	public void actionPerformed(ActionEvent event) {
		Properties properties = PropUtil.load(project.getClass());
		String path = properties.getProperty("about_file");
		File file = new File(path);
		try {
			// On first use the file is copied from the one shipped beside the project class.
			if (!file.exists())
				Files.copy(project.getClass().getResourceAsStream(file.getName()), file.toPath());
			// The desktop opens the file with the default application for its type; any
			// IOException is only logged.
			Desktop.getDesktop().open(file);
		} catch (IOException e) {
			Debug.logExp(e);
		}
	}
}
