package api.tree;

/**
 * Data holds a field definition, a root tree and a grid of values.
 * 
 * Data's most important field is 'fields' which defines the Data structure. 
 */

public class Data {
	
	/*
	 * the structure of the data
	 */
	private Field fields[];
	private Tree root;
	/*
	 * the grid of values
	 */
	private Object grid[][];
	
	/**
	 * The four final members are fixed at construction, while seq and col stay mutable and start
	 * at zero.
	 */
	public static class Field{
		final Class<?> dataType;
		final Class<? extends Tree> treeType;
		final String dataName;
		final String propName;
		int seq;
		int col;
		
		public Field(Class<?> dataType,
				Class<? extends Tree> treeType,
				String dataName,
				String propName) {
			this.dataType = dataType;
			this.treeType = treeType;
			this.dataName = dataName;
			this.propName = propName;
		}
	}
	
	/**
	 * Keeps the given array itself, as setGrid does; no copy is made.
	 */
	public void fromGrid(Object[][] grid) {
		this.grid = grid;
	}

	public Field[] getFields() {
		return fields;
	}

	public void setFields(Field[] fields) {
		this.fields = fields;
	}

	public Tree getRoot() {
		return root;
	}

	public void setRoot(Tree root) {
		this.root = root;
	}
	
	public Object[][] getGrid() {
		return grid;
	}

	public void setGrid(Object[][] grid) {
		this.grid = grid;
	}

}
