package api.utl;

import static org.junit.Assert.assertEquals;

import api.tree.BaseTree;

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
}
