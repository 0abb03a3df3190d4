/*
 * Offers file-path completion for a text component. updatePool fills the candidate pool with the
 * entries of the directory named by the focus text up to its last separator, and enlist keeps the
 * visible entries whose absolute path starts with that text. encode and decode convert between
 * File and text, and PathCell shows each entry with a folder or file icon on a black background.
 * The dir field holds the last directory prefix so that updatePool can tell when the pool must be
 * rebuilt.
 */
package api.dlg;

import api.utl.IconUtil;

import java.awt.Color;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.util.Arrays;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JList;
import javax.swing.JTextField;

public class PathLookup extends BaseLookup<File>{
	
	/**
	 * Directory prefix that last filled the pool, including its trailing separator; null when the
	 * focus text had no separator.
	 */
	protected String dir;
	public class PathCell extends BaseLookup<File>.LookupCell {
		private static final long serialVersionUID = 4828016098415595540L;
		public PathCell(){
			super();
			setBackground(Color.black);
		}
		@Override
		public PathCell getListCellRendererComponent(JList<? extends File> list, 
				File value, int index, boolean isSelected, boolean cellHasFocus) {
			super.getListCellRendererComponent(list, value, 
					index, isSelected, cellHasFocus);
			// Items that isused accepts show their full absolute path as text; other items get a
			// folder or file icon.
			if (isused(value)){
				setText(value.getAbsolutePath());
			}else if (value.isDirectory()){
				setIcon(IconUtil.load("PathShut.ico", 16));
			}else {
				setIcon(IconUtil.load("PathFile.ico", 16));
			}
			return this;
		}
	}
	
	// for testing;
	@SuppressWarnings("serial")
	public static void main(String[] args) {
		
		JFrame frame = new JFrame();
		frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
		
		JTextField f1 = new JTextField("",30);
		JButton bb = new JButton(" BB ");
		bb.setName("bbbb");
		
		bb.addActionListener(new ActionListener(){
			@Override
			public void actionPerformed(ActionEvent e) {
				
			}
		});
		
		frame.setLayout(new FlowLayout());
		frame.add(f1);
		frame.add(bb);

		f1.setName("F1");
		
		frame.pack();
		frame.setVisible(true);
		
		PathLookup helper = new PathLookup();
		helper.setTarget(f1);
		
	}
	
	public PathLookup(){
		super();
		setDelay(200);
		setCellRenderer(new PathCell());
	}	
	
	@Override
	protected void updatePool(List<File> pool, String focus) {
		File file = null;
		File[] subs = null;
		// Example with '/' as separator: focus "/usr/li" gives "/usr/", and focus "abc" gives
		// null.
		String wd0 = focus.lastIndexOf(File.separatorChar) < 0 
				?  null : focus.substring(0,focus.lastIndexOf(File.separatorChar)+1);
		if(wd0 == dir )return; // nothing new to update;
		dir = wd0;
		// The pool is cleared first, so a directory that doesn't exist or can't be listed
		// (listFiles returns null) leaves it empty.
		pool.clear();
		if (dir==null){
			return;
		} else if((file = new File(dir)).exists()
		 && (subs = file.listFiles()) != null){
			pool.addAll(Arrays.asList(subs));
		}
	}

	@Override
	protected boolean enlist(File item, String focus) {
		if(item.isHidden())return false; // hidden is excluded;
		// A plain, case-sensitive prefix test against the absolute path, so the focus text is
		// matched exactly as typed.
		return item.getAbsolutePath().startsWith(focus);
	}

	@Override
	protected String encode(File item) {
		return item.getAbsolutePath();
	}

	@Override
	protected File decode(String text) {
		return new File(text);
	}

}
