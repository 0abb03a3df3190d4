package api.utl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import api.tree.BaseTree;

import java.awt.Point;
import java.io.File;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;

import org.junit.Test;

public class PropUtilTest {

	/** Values handed to the object's own set(key, value), as a project's saved ones are, follow its later changes. */
	@Test
	public void propertiesSetThroughTheObjectAreReadAsItHoldsThem() {
		BaseTree project = new BaseTree();
		PropUtil.set(project, Map.of("navigation_text", "rice"));
		project.set("navigation_text", "paddy");
		assertEquals("paddy", PropUtil.get(project).get("navigation_text"));
	}

	@Test
	public void listGivesEachPropertyItsType() {
		Map<String, Class<?>> types = PropUtil.list(Point.class);
		assertEquals(double.class, types.get("x"));
		assertEquals(Point.class, types.get("location"));
	}

	/** Saving makes a file not there yet; with comments, one that can't be read is only logged. */
	@Test
	public void saveMakesANewFileAndLogsOneItCannotRead() throws Exception {
		File dir = Files.createTempDirectory("prop").toFile();
		String path = new File(dir, "new.prop").getPath();
		Map<Object, Object> values = new HashMap<>(Map.of("a", "1"));
		Map<Object, String> comments = new HashMap<>(Map.of("a", "the a"));
		PropUtil.save(path, values, comments);
		assertEquals("1", PropUtil.load(path).getProperty("a"));
		assertSame(values, PropUtil.save(dir.getPath(), values, comments));
	}
}
