/*
 * Attaches a popup suggestion list to a text component. Focus and mouse events on the target show
 * or hide two non-focusable, always-on-top windows: the list panel and a tool window with a hide
 * button. When the panel starts showing, its hierarchy handler refilters, sizes and places both
 * windows, and registers document and key listeners on the target. It removes those listeners when
 * the panel stops showing. Typing restarts a timer whose firing runs handleEveryThing, which
 * filters pool into list through overridable hooks, builds alle for the model and sets the
 * selection. Arrow keys move the selection and copy the encoded item into the field.
 */
package api.dlg;

import api.utl.IconUtil;
import api.utl.MiscUtil;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.HierarchyEvent;
import java.awt.event.HierarchyListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.JViewport;
import javax.swing.JWindow;
import javax.swing.ListCellRenderer;
import javax.swing.ListModel;
import javax.swing.SwingUtilities;
import javax.swing.Timer;
import javax.swing.WindowConstants;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.event.ListDataEvent;
import javax.swing.event.ListDataListener;
import javax.swing.text.JTextComponent;

public abstract class BaseLookup<T>
{
	/**
	 * One label is reused for every row; it is opaque only when selected, so the black background
	 * appears just behind the selected row's white text.
	 */
	public class LookupCell extends JLabel implements ListCellRenderer<T>
	{
		private static final long serialVersionUID = 3675386021978030451L;

		public LookupCell()
		{
			super();
			setBackground(Color.black);
		}

		@Override
		public LookupCell getListCellRendererComponent(
				JList<? extends T> list, T value,
				int index, boolean isSelected, boolean cellHasFocus) 
		{
			this.setText(encode(value));

			if (isused(value))
				this.setIcon(IconUtil.load("ItemUsed.ico", 16));
			else
				this.setIcon(IconUtil.load("ItemNode.ico", 16));

			if (isSelected) {
				this.setOpaque(true);
				this.setForeground(Color.white);
			} else {
				this.setOpaque(false);
				this.setForeground(Color.black);
			}

			return this;
		}
	}
	
	/**
	 * pool holds every candidate, list the filtered ones, alle what the JList model shows, and
	 * used the recent items, most recent first.
	 */
	private Vector<T> pool = new Vector<>();
	private Vector<T> alle = new Vector<>();
	private Vector<T> list = new Vector<>();
	private Vector<T> used = new Vector<>();
	private String text = "";
	private static final int MAX_USED = 8;
	
	/**
	 * A null array leaves the pool empty.
	 */
	public void setPool(T[] items) {
		pool.clear();
		if (items != null) {
			pool.addAll(Arrays.asList(items));
		}
	}
	
	public List<T> getPool() {
		return pool;
	}
	
	public List<T> getList() {
		return list;
	}
	
	/**
	 * Keeps only the first MAX_USED entries, e.g. a list of ten items keeps its first eight.
	 */
	public void setUsed(List<T> used) {
		this.used.clear();
		int i=0;
		for (T t : used) {
			if (i >= MAX_USED) 
				break;
			this.used.add(t);
			++i;
		}
	}
	
	public List<T> getUsed() {
		return used;
	}
	
	public void addUsed(String text) 
	{
		// Text that decode cannot map to an item (null) leaves the recent list unchanged.
		T item = decode(text);
		if (item != null) {
			updateUsed(used, item);
		}
	}
	
	private void handleEveryThing()
	{	
		// Stored in the field because the hierarchy handler later passes it to place and limit.
		text = target.getText().trim();
		
		updatePool(pool, text);
		
		list.clear();
		for (T item : pool) {
			if (enlist(item, text))
				list.add(item);
		}
		
		updateList(list, text);
		
		alle.clear();
		for (T item : list) {
			alle.add(item);
		}
		// With the default hooks this branch is reached only for an empty pool: empty text matches
		// every item by prefix, and unmatched non-empty text makes updateList copy the whole pool.
		if (list.isEmpty()) {
			for (T item : used) {
				alle.add(item);
			}
		}
		
		// Listeners must see the new size before the selection index is applied.
		model.fire();
		
		jlist.setSelectedIndex(select(alle, text));
	}

	/**
	 * Exposes alle directly rather than a copy, so fire() must follow every rebuild of alle.
	 */
	private final class ListData implements ListModel<T>
	{
		protected List<ListDataListener> listeners = new LinkedList<ListDataListener>();
		
		@Override
		public void addListDataListener(ListDataListener l) {
			listeners.add(l);
		}
		@Override
		public void removeListDataListener(ListDataListener l) {
			listeners.remove(l);
		}

		@Override
		public int getSize() {
			return alle.size();
		}
		@Override
		public T getElementAt(int index) {
			return alle.get(index);
		}
		
		public void fire() 
		{
			// Each listener is told that everything from index 0 through the current size may have
			// changed.
			ListDataEvent listDataEvent = new ListDataEvent(this, 0, 0, alle.size());
			
			for (ListDataListener listener : listeners) {
				listener.contentsChanged(listDataEvent);
			}			
		}
	}
	private final ListData model = new ListData();
	
	private final class Listener implements 
		DocumentListener, 
		FocusListener, MouseListener,
		HierarchyListener, KeyListener, ActionListener
	{
		/**
		 * Each insert or remove restarts the initial delay, so filtering runs once the user pauses
		 * typing for a second.
		 */
		private Timer timer = new Timer(1000, this);
		
		@Override
		public void insertUpdate(DocumentEvent e) {
			timer.restart();
		}

		@Override
		public void removeUpdate(DocumentEvent e) {
			timer.restart();
		}

		@Override
		public void changedUpdate(DocumentEvent e) {}

		@Override
		public void actionPerformed(ActionEvent e) {
			// The timer is stopped so it fires once per pause instead of repeating.
			timer.stop();
			handleEveryThing();
		}

		@Override
		public void focusGained(FocusEvent e) 
		{
			assert e.getComponent() == target;
			// Opens the list only when focus moves in from a component under the same root window.
			// Focus arriving from nowhere or from another window does not open it.
			if (e.getOppositeComponent() != null) {
				Component source = e.getOppositeComponent();
				if (SwingUtilities.getRoot(source) == SwingUtilities.getRoot(target)) {
					showLookup();
				}
			}
		}

		@Override
		public void focusLost(FocusEvent e) {
			assert e.getComponent() == target;
			hideLookup();
		}

		@Override
		public void mouseClicked(MouseEvent e) 
		{
			if (e.getComponent() == jlist)
			{
				// The document listener is detached around the programmatic setText so copying the
				// clicked item does not restart the timer and refilter.
				target.getDocument().removeDocumentListener(this);
				if (jlist.getSelectedValue() != null)
					target.setText(encode(jlist.getSelectedValue()));
				target.getDocument().addDocumentListener(this);
				
				if (e.getClickCount() > 1) {
					hideLookup();
				}
			}
			else
			if (e.getComponent() == target) 
			{
				if (e.getClickCount() > 1) {
					showLookup();
				}
			}
			else {
				assert false;
			}
		}
		
		@Override public void mousePressed(MouseEvent e) {}
		@Override public void mouseReleased(MouseEvent e) {}
		@Override public void mouseEntered(MouseEvent e) {}
		@Override public void mouseExited(MouseEvent e) {}

		@Override
		public void hierarchyChanged(HierarchyEvent e) 
		{
			assert e.getComponent() == panel;
			
			// Compared for equality, so an event that carries other change bits along with
			// SHOWING_CHANGED is ignored.
			if (e.getChangeFlags() == HierarchyEvent.SHOWING_CHANGED)
			{
				if (panel.isShowing())	// display JList
				{
					// Contents are recomputed before measuring, since the prototype cell and limit
					// depend on alle.
					handleEveryThing();
					
					// The document and key listeners are active only while the list is on screen.
					target.getDocument().addDocumentListener(listener);
					target.addKeyListener(listener);
					
					// The first shown item becomes the prototype once and fixes the cell size for
					// all later showings.
					if (jlist.getPrototypeCellValue() == null) {
						if (! alle.isEmpty()) {
							jlist.setPrototypeCellValue( alle.get(0) );
						}
					}
					
					// Without a prototype, the font size stands in for the row height.
					final int cellHight = (jlist.getPrototypeCellValue() != null 
							? jlist.getFixedCellHeight() 
							: jlist.getFont().getSize()
					); 
					
					Rectangle place = place(target, text, alle, limit(alle, text), cellHight);
					// The vertical insets of the window and list are added so the given number of
					// rows fits inside the borders.
					int b = (panel.getInsets().top + panel.getInsets().bottom
							+ jlist.getInsets().bottom + jlist.getInsets().top); 
					
					panel.setLocation(place.getLocation());
					panel.setPreferredSize(new Dimension(place.width, place.height + b));
					panel.pack();
					
					// Shifts the tool window to the right edge of the target, level with the top
					// of the list.
					place.translate(target.getWidth(), 0);
					tools.setLocation(place.getLocation());
					Dimension toolSize = new Dimension(cellHight, cellHight);
					for (Component tool : tools.getContentPane().getComponents()) {
						tool.setPreferredSize(toolSize);
					}
					tools.pack();
				}
				else
				{
					target.getDocument().removeDocumentListener(listener);
					target.removeKeyListener(listener);
				}
			}
		}

		@Override public void keyTyped(KeyEvent e) {}
		
		@Override 
		public void keyPressed(KeyEvent e) 
		{
			assert e.getComponent() == target;
			
			int index = jlist.getSelectedIndex();
			
			switch (e.getKeyCode()) {
			case KeyEvent.VK_UP:
				if (index > 0) { --index; }
				break;
			case KeyEvent.VK_DOWN:
				// Stops at the last item; at the last row the index stays put.
				if ((index + 1) < alle.size()) { ++index; }
				break;
			// Escape hides the list, consumes the key and falls through to return, leaving the
			// selection and text untouched.
			case KeyEvent.VK_ESCAPE:
				hideLookup();
				e.consume();
			default:
				return;
			}
			// the document listener is added back in keyReleased
			target.getDocument().removeDocumentListener(listener);
			jlist.setSelectedIndex(index);
			// An empty list leaves nothing selected and the field as it is.
			if (index >= 0) {
				jlist.scrollRectToVisible(jlist.getCellBounds(index, index));
				target.setText(encode(jlist.getSelectedValue()));
			}
			e.consume();
		}
		
		@Override 
		public void keyReleased(KeyEvent e) 
		{
			assert e.getComponent() == target;

			// Only the arrow keys restore the listener that keyPressed removed; all other keys
			// just return.
			switch (e.getKeyCode()) {
			case KeyEvent.VK_UP:
			case KeyEvent.VK_DOWN:
				target.getDocument().addDocumentListener(listener);
				e.consume();
			default:
				return;
			}
		}
	}
	private final Listener listener = new Listener();
	
	public int getDelay() {
		// In milliseconds, 1000 unless changed; the timer is always restarted, so only the initial
		// delay matters.
		return listener.timer.getInitialDelay();
	}
	public void setDelay(int delay) {
		listener.timer.setInitialDelay(delay);
	}
	
	protected JList<T> jlist = new JList<T>(model);
	private JScrollPane jpane = new JScrollPane();
	private JViewport jport = new JViewport();
	private JWindow tools = new JWindow();
	private JWindow panel = new JWindow();	
	protected JTextComponent target;
	
	public ListCellRenderer<? super T> getCellRenderer() { return jlist.getCellRenderer(); }
	public void setCellRenderer(ListCellRenderer<? super T> renderer) { jlist.setCellRenderer(renderer); }

	/**
	 * Showing or hiding the panel triggers the hierarchy handler, which refills and positions the
	 * list or detaches the field listeners.
	 */
	protected void showLookup() { panel.setVisible(true); tools.setVisible(true); }
	protected void hideLookup() { panel.setVisible(false);tools.setVisible(false); }
	
	public BaseLookup() 
	{
		jport.setView(jlist);
		jpane.setViewport(jport);
		panel.add(jpane);
		panel.setAlwaysOnTop(true);
		// Neither window can take focus, so clicking them does not fire focusLost on the target,
		// which would hide them.
		panel.setFocusableWindowState(false);
		jpane.setBorder(null);
		panel.addHierarchyListener(listener);

		jlist.addMouseListener(listener);
		jlist.setBorder(null);
		setCellRenderer(new LookupCell());
		
		tools.setAlwaysOnTop(true);
		tools.setFocusableWindowState(false);
		JButton btCcl = new JButton(IconUtil.load("ListHide.ico", 16));
		btCcl.addActionListener(new ActionListener() {
			@Override public void actionPerformed(ActionEvent e) {
				hideLookup();
			}
		});
		btCcl.setPreferredSize(new Dimension(16, 16));
		tools.add(btCcl);
		tools.pack();
		
		// The lookup does nothing until setTarget supplies a component.
		target = null;
	}
	
	static public void main(String[] args)
	{
		final String[] book = new String[] {
			"1", "2", "3", "4", "5", "6", "7", "8", "9", "0",
			"aaa", "aaaa", "bb", "bbbb", "ccccc", "abcabcabc",
			"aaa1", "aaaa1", "bb1", "bbbb1", "ccxccc1", "abcaxbcabc1",
			"axaa", "aaxaa", "bxb", "bbbxb", "ccccxc", "abcabxcabc",
			"aaax1", "aaaax1", "bxb1", "bbbbx1", "ccccac1", "abcabvcabc1",
			"nlkoihoinoisdfhodisfhsdklfsdnfwenrklnlfhahaewqncxvnzqejrnjnfkjwenqnejwfncxvwercxvxdwer"
		};
		final String[] usual = new String[] {
			"UUU", "VVV", "WWW", "YYY",
		};

		JFrame frame = new JFrame();
		frame .setDefaultCloseOperation(WindowConstants.EXIT_ON_CLOSE);
		JTextField f1 = new JTextField("", 30);
		JButton bb = new JButton(" BB ");
		bb.setName("bbbb");
		bb.addActionListener(new ActionListener() {
			@Override public void actionPerformed(ActionEvent e) {
			}
		});
		frame.setLayout(new FlowLayout());
		frame.add(f1);
		frame.add(bb);
		f1 .setName("F1");
		frame.pack();
		frame.setVisible(true);
		// Items are plain strings here, so decoding is the identity.
		BaseLookup<String> helper = new BaseLookup<String>() {
			protected String decode(String text) { return text; }
		};
		helper.setPool(book);
		helper.setUsed(MiscUtil.list(usual));
		helper.setTarget(f1);
	}
	
	protected void updatePool(List<T> pool, String text) {}
	/**
	 * Default prefix match on toString, e.g. text "bb" keeps "bb", "bbbb", "bb1" and "bbbb1".
	 */
	protected boolean enlist(T item, String text) {
		return item.toString().startsWith(text);
	}
	protected void updateList(List<T> list, String text) 
	{
		// When nothing matched typed text, the whole pool is shown instead of an empty list, e.g.
		// "zz" lists every item.
		if (list.isEmpty() && ! text.isEmpty()) {
			for (T item : getPool()) {
				list.add(item);
			}
			return;
		}
	}
	protected void updateUsed(List<T> used, T item) {
		used.remove(item); used.add(0, item); if (used.size() > MAX_USED) used.remove(used.size()-1);
	}	
	
	protected String encode(T item) {
		assert item != null;
		return item.toString();
	}
	abstract protected T decode(String text);
	
	protected int select(List<T> items, String text) {
		// The default always selects the first row.
		return 0;
	}
	protected boolean inlist(T item) {
		return list.contains(item);
	}
	protected boolean isused(T item) {
		return used.contains(item);
	}
	protected Rectangle place(JTextComponent target, String text, List<T> items, int limit, int itemHeight) 
	{
		Rectangle bound = new Rectangle();
		// A missing target yields an empty rectangle at the origin. Otherwise the box lies just
		// below the target on screen, as wide as the target and limit rows tall.
		if (target == null) {
			bound.setLocation(0, 0); bound.setSize(0, 0);
		} else {
			bound.setLocation(target.getLocationOnScreen());
			bound.y += target.getHeight();
			bound.width = target.getWidth();
			bound.height = limit * itemHeight;
		}
		return bound;
	}
	/**
	 * Row count rises in steps of eight and is never below eight, e.g. 5 items give 8 rows, 20
	 * give 24, 40 give 32.
	 */
	protected int limit(Vector<T> items, String text) {
		if (items.size() < 8) return 8;
		if (items.size() < 16) return 16;
		if (items.size() < 24) return 24;
		return 32;		
	}
		
	public JTextComponent getTarget() {
		return target;
	}
	public void setTarget(JTextComponent target) 
	{
		// Passing the current target again changes nothing.
		if (this.target == target)
			return; 
		
		// Remembered so a visible list reappears under the new target.
		boolean showing = panel.isVisible();
		
		if (this.target != null)
		{
			this.target.removeFocusListener(listener);
			this.target.removeMouseListener(listener);
			
			// Hidden while the old target is still set, so the hide handler takes its document and
			// key listeners off it.
			if (showing) hideLookup();			
			this.target = null;
		}
		
		if (target != null)
		{
			this.target = target;
			this.target.addFocusListener(listener);
			this.target.addMouseListener(listener);
			
			if (showing) showLookup();
		}
	}
}
