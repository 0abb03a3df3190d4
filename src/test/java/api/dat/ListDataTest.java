/*
 * Tests ListData's tab-separated write and read of Rec objects through token-to-field mappings,
 * including tokens mapped to fields that Rec does not have, with and without a header line.
 */
package api.dat;

import static org.junit.Assert.assertEquals;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.List;

import org.junit.Test;

public class ListDataTest {

	public static class Rec {
		public Integer seq;
		public String name;
	}

	@Test
	public void writeKeepsColumnsOfTokensWithoutField() {
		Rec rec = new Rec();
		rec.seq = 1;
		rec.name = "a";
		ListData<Rec> data = new ListData<>(List.of(rec));
		data.addMapping("Ind", "seq", "X", "nox", "Y", "noy", "Name", "name");
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		data.write(out, true, "UTF-8");
		// The header comes out as Ind, Name, X, Y rather than in mapping order; X and Y map to
		// fields Rec lacks, so their columns are kept but left empty, giving the two trailing
		// tabs.
		assertEquals("Ind\tName\tX\tY" + System.lineSeparator() + "1\ta\t\t", out.toString());
	}

	@Test
	public void readMapsColumnsWithoutHeaderAndSkipsTokensWithoutField() {
		ListData<Rec> data = new ListData<>();
		data.addMapping("Ind", "seq", "X", "nox", "Name", "name");
		// With a header, columns are matched by header token; X maps to a missing field, so its
		// value q is dropped.
		data.read(new ByteArrayInputStream("Ind\tX\tName\n1\tq\ta\n".getBytes()), Rec.class, true, "UTF-8");
		assertEquals(1, data.getList().size());
		assertEquals(Integer.valueOf(1), data.getList().get(0).seq);
		assertEquals("a", data.getList().get(0).name);

		data = new ListData<>();
		// Without a header, mappings go by 0-based column: 0 to seq, 2 to name, and 1 to nox,
		// which Rec lacks, so that column is skipped.
		data.addMapping(0, "seq", 2, "name", 1, "nox");
		data.read(new ByteArrayInputStream("1\tq\ta\n2\tr\tb\n".getBytes()), Rec.class, false, "UTF-8");
		assertEquals(2, data.getList().size());
		assertEquals(Integer.valueOf(2), data.getList().get(1).seq);
		assertEquals("b", data.getList().get(1).name);
	}
}
