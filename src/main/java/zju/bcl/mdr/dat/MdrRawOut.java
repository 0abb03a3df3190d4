/*
 * Parses MDR result text into two database tables and exposes a query over each. The constructor
 * creates both tables and scans the text, keeping the current trait and dimension as state across
 * lines. It queues one locus row per chromosome/locus pair and one interaction row per result
 * line. Both insertions run after the scan, and the SELECT queries run only after that, so they
 * see the inserted rows; the queries are then added to this object.
 */
package zju.bcl.mdr.dat;

import api.dat.def.TextData;
import api.dat.inf.Naviable;
import api.dbms.Jvdb;
import api.dbms.task.AbstractQuery;
import api.dbms.task.CreateTableTask;
import api.dbms.task.InsertionTask;
import api.dbms.task.Query;
import api.utl.Debug;
import api.utl.FileUtil;
import api.utl.TextUtil;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.StringReader;

public class MdrRawOut extends TextData implements Naviable {

	private Query qryLoc = new AbstractQuery();
	
	private Query qryInt = new AbstractQuery();
	
	public Query getLocQry() {
		return qryLoc;
	}
	
	public Query getIntQry() {
		return qryInt;
	}
	
	public String getLocTab() {
		return "MDR_LCI";
	}
	
	public String getIntTab() {
		return "MDR_INT";
	}
	
	public MdrRawOut(String text) {
		// Text under 1024 characters that names an existing file is read as a path and its
		// contents loaded; otherwise the argument is the result text itself.
		if (text.length() < 1024 && FileUtil.isFile(text)) {
			super.setText(TextUtil.load(text));
		} else {
			super.setText(text);
		}
		
		// set navigation info
		set("navigation_text", "MDR_OUT");
		set("view_text", "MDR_OUT");
		
		// create LCI table
		CreateTableTask ctLCI = new CreateTableTask(getLocTab());
		ctLCI.setForced(true);
		ctLCI.addColumn("seq", int.class, true, 0, 1);
		ctLCI.addColumn("loc", String.class, false, null, 256);
		ctLCI.addColumn("chr", String.class, true, null, 32);
		ctLCI.addColumn("pos", int.class, true);
		ctLCI.setKey("loc");
		Jvdb.run(ctLCI);
		
		// create INT table
		CreateTableTask ctINT = new CreateTableTask(getIntTab());
		ctINT.setForced(true);
		ctINT.addColumn("seq", int.class, true, 0, 1);
		ctINT.addColumn("lci", String.class, false, null, 256);
		ctINT.addColumn("phe", String.class, false, null, 64);
		ctINT.addColumn("dim", short.class, false, null);
		ctINT.addColumn("cvc", String.class, false, null, 16);
		ctINT.addColumn("acy", float.class, false);
		ctINT.addColumn("lgp", float.class, false);
		ctINT.setKey("lci", "phe");
		Jvdb.run(ctINT);
		
		// LCI insertion task
		InsertionTask itLCI = new InsertionTask(getLocTab());
		itLCI.setFields("loc", "chr");
		
		// INT insertion task
		InsertionTask itINT = new InsertionTask(getIntTab());
		itINT.setFields("lci", "phe", "dim", "cvc", "acy", "lgp");
		
		BufferedReader reader = null;
		String line = null;
		
		try {
			String loc = null;
			String chr = null;
			String lci = null;
			String phe = null;
			short dim = 0;
			String cvc = null;
			float acy = 0f;
			float lgp = 0f;
			
			// The result text is read line by line to fill the tables; phe and dim carry over to
			// every result line until the next Trait or Association(s) line.
			reader = new BufferedReader(new StringReader(getText()));
			
			while ((line = reader.readLine()) != null) {
				 // Reset for each line so that each interaction row lists only its own loci.
				 lci = "";
				
				if (line.startsWith("Trait")) {
					phe = line.split("\\s")[1];
					
				} else if (line.contains("Association(s):")) {
					// Everything from "D " onward is cut, so "2D Association(s):" leaves "2"; a
					// non-numeric remainder throws NumberFormatException, which is not caught
					// here.
					String sdim = line.replaceAll("D .*Association\\(s\\):.*", "");
					dim = Byte.valueOf(sdim);
					
				} else if (line.startsWith("Chr") || line.trim().isEmpty()) {
					// skip column line
					
				} else if (line.startsWith("(None")) {
					// meaningless result!
					
				} else {
					// Each whitespace character is a separator, so columns are found by their
					// token position.
					String[] words = line.split("\\s");
					
					// at least one locus is read, even when dim is below one
					int i = 0;
					for (;;) {
						chr = words[i*2+0];
						loc = words[i*2+1];
						itLCI.addValues(loc, chr);
						
						lci += loc; // for INT table
						if (++i >= dim) break;
						lci += ","; // for INT table
					}
					
					// i now equals the number of loci read, so the class, accuracy and p-value sit
					// at words 2*i to 2*i+2; with dim 2 that is words 4 to 6.
					i *= 2;
					cvc = words[i+0];
					acy = Float.valueOf(words[i+1].replace("%", ""));
					// Stored as -log10 of the p-value, with any "<" dropped, so "<0.001" gives 3.
					lgp = (float)-Math.log10(Double.valueOf(words[i+2].replace("<", "")));
					itINT.addValues(lci, phe, dim, cvc, acy, lgp);
				}
			}
			
			// add values into database.
			Jvdb.run(itLCI);
			// An IOException skips both insertions and is only logged.
			Jvdb.run(itINT);
			
		} catch (IOException e) {
			Debug.logExp(e);
		}
		
		// build INT query
		qryInt.setSQL("SELECT * FROM " + getIntTab());
		Jvdb.run(qryInt);
		qryInt.set("navigation_text", getIntTab());
		qryInt.set("view_text", getIntTab());

		// build LCI query
		qryLoc.setSQL("SELECT * FROM " + getLocTab());
		Jvdb.run(qryLoc);
		qryLoc.set("navigation_text", getLocTab());
		qryLoc.set("view_text", getLocTab());
		
		add(qryInt);
		add(qryLoc);
	}
}
