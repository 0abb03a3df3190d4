/*
 * Holds a list of records and moves them between that list, a Swing table model and tab-separated
 * text, reading and writing record fields by reflection. Columns are the public instance fields of
 * the first element's class, cached by fields(), titled by labels() and looked up by name through
 * fndict(). A change to the column mapping drops all three caches, and each one is rebuilt on its
 * next access. The mapping pairs a column token (a header string or an Integer index) with a field
 * name, which write uses to place columns and read uses to pick input columns.
 */
package api.dat;

import api.dat.inf.Naviable;
import api.tree.BaseTree;
import api.utl.Debug;
import api.utl.FileUtil;
import api.view.Viewable;

import com.csvreader.CsvReader;
import com.google.common.base.Preconditions;
import com.google.common.collect.HashBiMap;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.OutputStream;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Modifier;
import java.nio.charset.Charset;
import java.util.LinkedHashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.TreeMap;
import java.util.Vector;

import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableModel;

@SuppressWarnings({ "unused" })
public class ListData<T> extends BaseTree implements Naviable, Viewable{

	private static final long serialVersionUID = 4481537685240861872L;

	// Keeps the instance fields among Class.getFields, which returns only public ones, inherited
	// ones included. getFields promises no order, and the order it returns becomes the column
	// order.
	private static Field[] lsFields(Class<?> clazz){
		Field[] fields = null;
		LinkedList<Field> fieldList = new LinkedList<>();
		for(Field f:clazz.getFields()) {
			if((f.getModifiers() & Modifier.STATIC)<=0) {
				if((f.getModifiers() & Modifier.PUBLIC) != 0) {
					fieldList.add(f);
				}
			}
		}
		fields = new Field[fieldList.size()];
		fieldList.toArray(fields);
		return fields;
	}
	
	public ListData(List<T> list) {
		super();
		// The model reads the list through getList on every call, so it follows later setList
		// calls. Every cell is editable, and setValueAt writes by reflection, logging and dropping
		// a value of the wrong type.
		tableModel = new AbstractTableModel() {
			private static final long serialVersionUID = -354414883480475619L;
			@Override
			public int getRowCount() {
				return ListData.this.getList() != null ? ListData.this.getList().size() : 0;
			}
			@Override
			public int getColumnCount() {
				return labels().length;
			}
			@Override
			public String getColumnName(int col) {
				return labels()[col];
			}
			@Override
			public Class<?> getColumnClass(int col) {
				return fields()[col].getType();
			}
			@Override
			public boolean isCellEditable(int rowIndex, int columnIndex) {
				return true;
			}
			@Override
			public Object getValueAt(int row, int col) {
				try {
					return fields()[col].get(ListData.this.getList().get(row));
				} catch (IllegalArgumentException | IllegalAccessException e) {
					Debug.logExp(e);
					return null;
				}
			}
			public void setValueAt(Object val, int row, int col) {
				try {
					fields()[col].set(ListData.this.getList().get(row), val);
				} catch (IllegalArgumentException | IllegalAccessException e) {
					Debug.logExp(e);
				}
			}
		};
		setList(list);
	}
	
	public ListData(){
		this((List<T>)null);
	}
	
	@SuppressWarnings("unchecked")
	public ListData(Iterable<T> iterable){
		this();
		// A List is kept by reference, so later changes to it show up here; any other Iterable is
		// copied once into a new Vector.
		if(iterable instanceof List) {
			setList((List<T>)iterable);
		} else {
			Vector<T> list = new Vector<>();
			for(T object:iterable) { list.add(object); }
			setList(list);
		}
	}
	
	// forcePut drops any earlier token bound to the same field, so each field name has at most one
	// token. For example, addMapping("Loc","lci") followed by addMapping(1,"lci") leaves only
	// 1→"lci".
	private HashBiMap<Object, String> columnToFieldName = HashBiMap.create();

	// Arguments alternate token and field name. With an odd count, the last tokenFieldPairs[i+1]
	// throws ArrayIndexOutOfBoundsException after the earlier pairs are stored and before cleanup
	// runs.
	public void addMapping(Object ... tokenFieldPairs) {
		for(int i=0;i<tokenFieldPairs.length;i+=2) {
			columnToFieldName.forcePut(tokenFieldPairs[i], tokenFieldPairs[i+1].toString());
		}
		cleanup();
	}

	public void addMapping(Object[] tokens, String[] fields) {
		for(int i=0;i<tokens.length&&i<fields.length;i++) {
			columnToFieldName.forcePut(tokens[i], fields[i]);
		}
		cleanup();
	}

	public void removeMappingToken(Object ... tableHeads) {
		for(Object head:tableHeads) {
			columnToFieldName.remove(head);
		}
		cleanup();
	}
	
	public void removeMappingField(String ... fieldNames) {
		for(Object fieldName:fieldNames) {
			columnToFieldName.inverse().remove(fieldName);
		}
		cleanup();
	}

	public void cleanMapping() {
		columnToFieldName.clear();
		cleanup();
	}	

	//写文件
	//--------------------------------------------------------------------
	/**
	 * 前端软件输入序列文件格式<br>
	 * ...输出时列表中至少包含一个元素，即字段列表至少存在一个字段，否则没有意义
	 * ...如果字段映射列表不为空，则按照字段映射列表中的映射进行输出
	 * ...如果字段映射列表为空，则按照字段列表中的字段顺序输出
	 * ...映射前的字段在反推列名时，先按照正向顺序查找，对于查找不到的字段，仍按照映射前的位置给予列名
	 * ...在正向映射和反向映射都找不到列名时，否则推断为可以忽略不输出的字段
	 * @param charsetName 为null时自动选择平台默认编码
	 */
	public void write(OutputStream out, boolean hasHeader, String charsetName) {
		// Nothing is written unless fields() has a column and the list is non-empty. A null or
		// unsupported charset name falls back to the platform default.
		if(fields()!=null && fields().length>=1){
			if(list==null || list.isEmpty()) return;
			Charset charset = null;
			if(charsetName==null || !Charset.isSupported(charsetName)) {
				charset = Charset.defaultCharset();
			} else {
				charset = Charset.forName(charsetName);		
			}
			
			// The separator is encoded with the platform default charset and written before each
			// record. So the output never ends with one, and it starts with one when hasHeader is
			// false.
			byte[] newLine = (System.getProperty("line.separator")).getBytes();
			Field[] printFields = null;
			String[] printLabels = null;
			// With a mapping, there are exactly as many output columns as mapping entries, filled
			// in three passes.
			if(!columnToFieldName.isEmpty()) {
				LinkedHashSet<Object> unmappedTokens = new LinkedHashSet<>(columnToFieldName.keySet());
				printFields = new Field[columnToFieldName.size()];
				printLabels = new String[columnToFieldName.size()];
				int columnIndex = 0; 
				//用映射获取表头和列映射
				for(Entry<Object, String> e:columnToFieldName.entrySet()){
					Object columnToken = e.getKey();
					String fieldName = e.getValue();
					Field field = fndict().get(fieldName);
					if(columnToken instanceof Integer) {
						columnIndex = (Integer)columnToken;
						printFields[columnIndex] = field;
						printLabels[columnIndex] = fieldName;
						unmappedTokens.remove(columnToken);
					}
				}
				// Second pass: fields that have a string token take the next free columns, titled
				// with the token. For example, the mapping {0→"seq", "Loc"→"lci"} gives column 0
				// seq titled "seq" and column 1 lci titled "Loc".
				columnIndex = 0;
				for(Field field:fields()) {
					for(; columnIndex<printFields.length && printLabels[columnIndex]!=null; columnIndex++) {}
					if(columnIndex==printFields.length) break;
					Object columnToken  = columnToFieldName.inverse().get(field.getName());
					if(!(columnToken instanceof Integer) && columnToken!=null) {
						printFields[columnIndex] = field;
						printLabels[columnIndex] = columnToken.toString();
						unmappedTokens.remove(columnToken);
					}
				} //反向映射
				// Third pass: string tokens whose field is not in fields() take the columns still
				// free, each giving a header over empty cells.
				columnIndex = 0;
				for(Object token:unmappedTokens) {
					for(; columnIndex<printFields.length && printLabels[columnIndex]!=null; columnIndex++) {}
					if(columnIndex==printFields.length) break;
					printFields[columnIndex] = null;
					printLabels[columnIndex] = token.toString();
				} //映射列

			} else {
				printFields = fields();
				printLabels = labels();
			}
			
			// Header cells are tab-separated with no trailing tab; an IOException is logged and
			// the rows are still written.
			if(hasHeader){
				try {
					for(int i=0;i<printLabels.length-1;i++){
						out.write(printLabels[i].getBytes(charset));
						out.write('\t');
					}
					out.write(printLabels[printLabels.length-1].getBytes(charset));
				} catch (IOException e) {
					Debug.logExp(e);
				}
			}
			if(getList()==null || getList().isEmpty()) return;
			try {
				// Null fields and null values give empty cells, and a tab follows every cell
				// except the last. Any exception is logged and ends output at that point; the
				// stream is left open.
				for (T obj:getList()) {
					out.write(newLine);
					for(int j=0;j<printFields.length-1;j++) {
						if(printFields[j]!=null) {
							Object val = printFields[j].get(obj);
							if(val!=null) {
								out.write(val.toString().getBytes(charset));
							}
						}
						out.write('\t');
					}
					if(printFields[printFields.length-1]!=null) {
						Object val = printFields[printFields.length-1].get(obj);
						if(val!=null) {
							out.write(val.toString().getBytes(charset));
						}
					}
				}
			} catch (IOException e) {
				Debug.logExp(e);
			} catch (IllegalArgumentException e) {
				Debug.logExp(e);
			} catch (IllegalAccessException e) {
				Debug.logExp(e);
			}
		}
	}

	public void write(OutputStream out, boolean hasHeader) {
		write(out, hasHeader, null);
	}

	public void write(OutputStream out) {
		write(out, true, null);
	}
	
	public void write(String filePath, boolean hasHeader, String charsetName){
		OutputStream out = FileUtil.openOutput(filePath);
		write(out, hasHeader, charsetName);
		FileUtil.shutStream(out);
	}
	
	public void write(String filePath, boolean hasHeader) {
		write(filePath, hasHeader, null);
	}

	public void write(String filePath) {
		write(filePath, true, null);
	}
	//--------------------------------------------------------------------

	//读文件
	//--------------------------------------------------------------------
	/**
	 * 前段软件输出文件格式<br>
	 * ...在读取时考虑map命名，先按照映射名称反向映射，反向获取失败，再尝试按照顺序下标为列名。如果还是无法获取，则该字段不初始化
	 * ...反射对象的实例化需要完成从String到字段类型自动装箱处理，比如 : 
	 * new Boolean("true") => new Double("5.0") => new Integer("5")
	 * @param hasHead 是否含有表头
	 */
	public void read(InputStream inputStream, Class<? extends T> clazz, boolean hasHead, String charsetName){
		Preconditions.checkNotNull(clazz, "Must specify the actually type of list elements, could be type T or its subclasses.");
		Charset charset = null;
		if(charsetName==null || !Charset.isSupported(charsetName)) {
			charset = Charset.defaultCharset();
		} else {
			charset = Charset.forName(charsetName);		
		}
		// Sorted by column index; this iteration order later pairs each field with its converter
		// through the shared counter i.
		Map<Integer,Field> columnIndexToField = new TreeMap<>();
		// The target class's fields are registered by name, so mapped names resolve even while the
		// list is still empty.
		for(Field field:lsFields(clazz)){
			fndict().put(field.getName(), field);
		}
		CsvReader csv = new CsvReader(inputStream, '\t', charset);
		try {
			if(hasHead){
				//Init fields with label mapping
				if(csv.readHeaders()){
					for(int i=0;i<csv.getHeaderCount();i++){
						Object fieldName = null;
						// A header is tried as a token first, then its index as an Integer token,
						// and the column is read only if that field exists. A header equal to a
						// field name but absent from the mapping is skipped.
						if(((fieldName=columnToFieldName.get(csv.getHeader(i)))!=null || (fieldName=columnToFieldName.get(i))!=null) && fndict().get(fieldName)!=null){
							columnIndexToField.put(i, fndict().get(fieldName));
						}
					}
				}else{
					// Caught by the handler below, so read logs it and returns without adding
					// records.
					throw new IOException("Failed to read table headers.");
				}
			}else{
				// No header was read, so the Integer tokens give the columns.
				for(Entry<Object, String> e:columnToFieldName.entrySet()){
					if(e.getKey() instanceof Integer && fndict().get(e.getValue())!=null){
						columnIndexToField.put((Integer)e.getKey(), fndict().get(e.getValue()));
					}
				}
			}
			//准备反射参数
			Constructor<?>[] fieldConstructors = new Constructor<?>[this.columnToFieldName.size()];
			int i=0;
			// The record class needs a public no-argument constructor, and each mapped field type
			// needs a public constructor taking one String, such as Integer, Double or String. A
			// primitive field type has no such constructor, so read stops before reading any
			// record.
			Constructor<? extends T> recordConstructor = clazz.getConstructor();
			for(Entry<Integer, Field> e:columnIndexToField.entrySet()){
				fieldConstructors[i++] = e.getValue().getType().getConstructor(String.class);
			}
			while(csv.readRecord()){
				i=0;
				T object = recordConstructor.newInstance();
				for(Entry<Integer, Field> e:columnIndexToField.entrySet()) {
					// A failed conversion is swallowed and leaves that field at its default. For
					// example, "5.0" fills a Double field, but new Integer("5.0") throws, so an
					// Integer field stays null.
					String string = csv.get(e.getKey());
					try {
						e.getValue().set(object, fieldConstructors[i++].newInstance(string));
					} catch (InstantiationException | IllegalAccessException | IllegalArgumentException | InvocationTargetException ex) {}
				}
				// Records are appended, so repeated reads accumulate in the same list.
				getList().add(object);
			}
		} catch (Exception e) {
			Debug.logExp(e);
		}
	}

	public void read(InputStream inputStream, Class<? extends T> clazz, boolean hasHead){
		read(inputStream, clazz, hasHead, null);
	}

	public void read(InputStream inputStream, Class<? extends T> clazz){
		read(inputStream, clazz, true, null);
	}

	public void read(String filePath, Class<? extends T> clazz, boolean hasHead, String charsetName){
		InputStream inputStream = FileUtil.openInput(filePath);
		read(inputStream, clazz, hasHead, charsetName);
		FileUtil.shutStream(inputStream);
	}
	
	public void read(String filePath, Class<? extends T> clazz, boolean hasHead){
		read(filePath, clazz, hasHead, null);
	}
	
	public void read(String filePath, Class<? extends T> clazz){
		read(filePath, clazz, true, null);
	}
	//--------------------------------------------------------------------
	
	protected List<T> list = null;

	// Creates an empty Vector on first call, so callers never get null here.
	public List<T> getList() {
		if(list==null) {
			list = new Vector<>();
		}
		return list;
	}

	// Does not reset fields, labels or fndict. A non-empty cache keeps describing the previous
	// list until the mapping changes.
	public void setList(List<T> newList) {
		this.list = newList;
	}
	
	//优化字段索引
	//--------------------------------------------------------------------
	private transient Field[] fields = null;
	private transient String[] labels = null;
	private transient TreeMap<String, Field> fndict = new TreeMap<>();
	
	// Only mapping changes call this. Nulling fndict makes fndict() rebuild it from fields(),
	// which drops the names that read registered.
	private void cleanup(){
		fields = null;
		labels = null;
		fndict = null;
	}
	
	private void afterDeserialization(){
		//do nothing;
	}
	
	// An empty array counts as unset, so a result computed for an empty list is recomputed once
	// records arrive. With mixed element classes, the first element's class decides the columns.
	public Field[] fields() {
		if(fields == null || fields.length==0) {
			if(list!=null && !list.isEmpty()) {
				fields = lsFields(list.get(0).getClass());
			}
			else {
				fields = new Field[] {};
			}
		}
		return fields;
	}

	// Only String tokens rename a column; "Loc"→"lci" titles lci "Loc", while 0→"seq" keeps "seq".
	public String[] labels() {
		if(labels == null || labels.length==0) {
			labels = new String[fields().length];
			for(int i=0;i<labels.length;i++){
				String fieldName = fields()[i].getName();
				Object columnToken = columnToFieldName.inverse().get(fieldName);
				if(columnToken instanceof String) {
					labels[i] = columnToken.toString();
				} else {
					labels[i] = fieldName;
				}
			}
		}
		return labels;
	}

	// Rebuilt from fields() when null or empty, so for an empty list it stays empty unless read
	// adds names.
	public Map<String, Field> fndict(){
		if(fndict == null || fndict.isEmpty()){
			fndict = new TreeMap<>();
			for(Field field:fields()){
				fndict.put(field.getName(), field);
			}
		}
		return fndict;
	}
	//--------------------------------------------------------------------
	
	private TableModel tableModel = null;
	
	public TableModel getTableModel() {
		return tableModel;
	}

	private void readObject(java.io.ObjectInputStream in)
			throws IOException, ClassNotFoundException 
    {
		in.defaultReadObject();
		afterDeserialization();
	}
	
	
	//----------------------------------------------------------------------------------
	static class Test {
		/**
		 * Wrapper types give each field the public String constructor that read needs.
		 */
		public Integer seq;
		public String lci;
		public String phe;
		public String gen;
		public String env;
		public Double val;
		public Double lgp;
		
		public Test(){}

		@Override
		public String toString() {
			return "Test [seq=" + seq + ", lci=" + lci + ", phe=" + phe + ", gen=" + gen + ", env=" + env + ", val="
					+ val + ", lgp=" + lgp + "]";
		}
	}
	
	// Reads a tab-separated file with headers, mapping each header name to a Test field, then
	// writes the records to standard output. Because every token is a string, the output columns
	// follow fields() order under those header names.
	public static void main(String[] args) {
		try {
			
			InputStream in = new FileInputStream("D:\\int.txt");
			ListData<Test> lsTest = new ListData<Test>();
			
			lsTest.addMapping("Ind", "seq");
			lsTest.addMapping("Loc", "lci");
			lsTest.addMapping("Trait", "phe");
			lsTest.addMapping("Effect", "gen");
			lsTest.addMapping("Env", "env");
			lsTest.addMapping("Pre", "val");
			lsTest.addMapping("-Log", "lgp");
			
			lsTest.read(in, Test.class, true, null);
			lsTest.write(System.out, true, null);
			
		} catch (FileNotFoundException e) {
			Debug.logExp(e);
		}
	}
	
	
	
	
}
