/*
 * Builds a tabbed Swing dialog for editing QTS algorithm settings and maps its widgets to and from
 * a Properties object. The constructor builds every widget through construct(). useProperties
 * reads string-valued keys into the widgets through typed setters, and genProperties writes the
 * widgets back through matching getters under the same keys. Flags are stored as "1"/"0", counts
 * as integers and significance levels as decimal strings, so a value written by genProperties
 * reads back unchanged. Three checkboxes and two spinners on the General tab and three spinners on
 * the Genome Scan tab hold all of the persisted state.
 */
package zju.bcl.qts.dlg;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Window;
import java.util.Properties;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSlider;
import javax.swing.JSpinner;
import javax.swing.JTabbedPane;
import javax.swing.JTextArea;
import javax.swing.SpinnerNumberModel;
import javax.swing.SwingConstants;
import javax.swing.border.CompoundBorder;
import javax.swing.border.EmptyBorder;
import javax.swing.border.LineBorder;

import prj.dlg.BaseProjectDialog;

import zju.bcl.qts.QtsPrj;

/**
 * Dialog bound to a QtsPrj project whose settings travel as Properties; the accept, cancel,
 * useProperties and genProperties overrides are the hooks it supplies to BaseProjectDialog.
 */
public class QtsCfgDlg extends BaseProjectDialog<QtsPrj> {
	/**
	 * Each of these widgets backs exactly one property key, and every getter and setter below
	 * reads or writes one of them directly, so they must be assigned before any accessor runs.
	 */
	private JCheckBox ckEpis;
	private JCheckBox ck2DSc;
	/**
	 * The two integer spinners have models built from int literals, so their values are Integer
	 * objects; the getters' casts depend on that.
	 */
	private JSpinner spPerm;
	private JSpinner spGibb;
	private JCheckBox ckPred;
	private JCheckBox ckHigh;
	/**
	 * The three significance spinners have models built from double literals, so their values are
	 * Double objects, which the getters' (double) casts require.
	 */
	private JSpinner spCand;
	private JSpinner spPuta;
	private JSpinner spQTLE;

	/**
	 * Shows the dialog on its own with a null project so the layout can be viewed;
	 * DISPOSE_ON_CLOSE releases the window when it is closed rather than hiding it.
	 */
	public static void main(String[] args) {
		QtsCfgDlg dlg = new QtsCfgDlg(null);
		dlg.setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
		dlg.setVisible(true);
	}

	/**
	 * Lays out a header label at NORTH, Accept/Cancel buttons at SOUTH, and in the centre a tab
	 * strip above a scrolling text area. Each tab holds two vertical columns of fixed 30-pixel
	 * rows, and the two columns line up row by row, so a label in row n of the left column sits
	 * beside the widget in row n of the right column. Adding or removing a row on only one side
	 * breaks that pairing.
	 */
	private void construct() {
		this.setSize(new Dimension(505, 575));
		this.setType(Window.Type.UTILITY);

		JPanel pnHead = new JPanel();
		getContentPane().add(pnHead, BorderLayout.NORTH);

		JLabel lbHead = new JLabel("QTS Algorithm Configuration");
		lbHead.setForeground(Color.RED);
		lbHead.setFont(new Font("Tahoma", Font.PLAIN, 24));
		pnHead.add(lbHead);

		JPanel pnFoot = new JPanel();
		// A new JPanel uses FlowLayout by default, which makes this cast valid; TRAILING pushes
		// the two buttons to the right edge in a left-to-right locale.
		FlowLayout fl_pnFoot = (FlowLayout) pnFoot.getLayout();
		fl_pnFoot.setAlignment(FlowLayout.TRAILING);
		getContentPane().add(pnFoot, BorderLayout.SOUTH);

		JButton btAcc = new JButton("Accept");
		btAcc.setPreferredSize(new Dimension(100, 25));
		pnFoot.add(btAcc);
		// setAction replaces the button's text and behaviour with those of the supplied action, so
		// the "Accept" label passed to the constructor is overwritten by the action's name.
		btAcc.setAction(getAcceptAction());

		JButton btCcl = new JButton("Cancel");
		btCcl.setPreferredSize(new Dimension(100, 25));
		pnFoot.add(btCcl);
		// Same as above: the cancel action supplies the visible text and the click handling.
		btCcl.setAction(getCancelAction());

		JPanel pnMain = new JPanel();
		getContentPane().add(pnMain, BorderLayout.CENTER);
		pnMain.setLayout(new BorderLayout(0, 0));

		JTabbedPane pnCfgs = new JTabbedPane(JTabbedPane.TOP);
		pnCfgs.setTabLayoutPolicy(JTabbedPane.SCROLL_TAB_LAYOUT);
		pnCfgs.setFont(new Font("Tahoma", Font.PLAIN, 14));
		pnCfgs.setBorder(null);
		// The tabs go at NORTH of pnMain so they take only their preferred height, leaving the
		// help scroll pane added later to fill the CENTER area.
		pnCfgs.setMaximumSize(new Dimension(32767, 0));
		pnMain.add(pnCfgs, BorderLayout.NORTH);

		JPanel pn0___ = new JPanel();
		pn0___.setName("General");
		pnCfgs.addTab("General", null, pn0___, null);
		// X_AXIS places the two column panels side by side, splitting the tab's width between
		// them.
		pn0___.setLayout(new BoxLayout(pn0___, BoxLayout.X_AXIS));

		JPanel pn00__ = new JPanel();
		pn0___.add(pn00__);
		pn00__.setLayout(new BoxLayout(pn00__, BoxLayout.PAGE_AXIS));

		// Every row panel repeats this pattern: a maximum height of 30 with unlimited width stops
		// the vertical BoxLayout from stretching rows taller. The compound border adds 2 pixels of
		// empty margin outside a 2-pixel blue line.
		JPanel pn000_ = new JPanel();
		pn000_.setMinimumSize(new Dimension(10, 30));
		pn000_.setMaximumSize(new Dimension(32767, 30));
		pn000_.setBorder(new CompoundBorder(new EmptyBorder(2, 2, 2, 2), new LineBorder(new Color(0, 0, 255), 2)));
		pn000_.setPreferredSize(new Dimension(0, 30));
		pn00__.add(pn000_);
		pn000_.setLayout(new BoxLayout(pn000_, BoxLayout.X_AXIS));

		ckEpis = new JCheckBox("Map Epistasis");
		ckEpis.setFont(new Font("Tahoma", Font.PLAIN, 14));
		pn000_.add(ckEpis);

		JPanel pn001_ = new JPanel();
		pn001_.setMinimumSize(new Dimension(10, 30));
		pn001_.setMaximumSize(new Dimension(32767, 30));
		pn001_.setBorder(new CompoundBorder(new EmptyBorder(2, 2, 2, 2), new LineBorder(new Color(0, 0, 255), 2)));
		pn001_.setPreferredSize(new Dimension(0, 30));
		pn00__.add(pn001_);
		pn001_.setLayout(new BoxLayout(pn001_, BoxLayout.X_AXIS));

		ck2DSc = new JCheckBox("2D genome scan");
		ck2DSc.setFont(new Font("Tahoma", Font.PLAIN, 14));
		pn001_.add(ck2DSc);

		JPanel pn002_ = new JPanel();
		pn002_.setMinimumSize(new Dimension(10, 30));
		pn002_.setMaximumSize(new Dimension(32767, 30));
		pn002_.setBorder(new CompoundBorder(new EmptyBorder(2, 2, 2, 2), new LineBorder(new Color(0, 0, 255), 2)));
		pn002_.setPreferredSize(new Dimension(0, 30));
		pn00__.add(pn002_);
		pn002_.setLayout(new BoxLayout(pn002_, BoxLayout.X_AXIS));

		JLabel lbPerm = new JLabel("Permutation Time:");
		lbPerm.setPreferredSize(new Dimension(120, 14));
		lbPerm.setFont(new Font("Tahoma", Font.PLAIN, 14));
		lbPerm.setHorizontalAlignment(SwingConstants.TRAILING);
		lbPerm.setMinimumSize(new Dimension(120, 14));
		pn002_.add(lbPerm);

		// SpinnerNumberModel(value, min, max, step): starts at 1000 within 0 to 10000, and each
		// arrow press moves it by 100, for example from 1000 to 1100.
		spPerm = new JSpinner(new SpinnerNumberModel(1000, 0, 10000, 100));
		spPerm.setMinimumSize(new Dimension(60, 20));
		spPerm.setFont(new Font("Tahoma", Font.PLAIN, 14));
		pn002_.add(spPerm);

		JPanel pn003_ = new JPanel();
		pn003_.setMinimumSize(new Dimension(10, 30));
		pn003_.setMaximumSize(new Dimension(32767, 30));
		pn003_.setBorder(new CompoundBorder(new EmptyBorder(2, 2, 2, 2), new LineBorder(new Color(0, 0, 255), 2)));
		pn003_.setPreferredSize(new Dimension(0, 30));
		pn00__.add(pn003_);
		pn003_.setLayout(new BoxLayout(pn003_, BoxLayout.X_AXIS));

		JLabel lbGibb = new JLabel("Gibbs sample size:");
		lbGibb.setPreferredSize(new Dimension(120, 14));
		lbGibb.setFont(new Font("Tahoma", Font.PLAIN, 14));
		lbGibb.setHorizontalAlignment(SwingConstants.TRAILING);
		lbGibb.setMinimumSize(new Dimension(120, 14));
		pn003_.add(lbGibb);

		// Starts at 20000 within 0 to 200000, stepping by 1000 per arrow press.
		spGibb = new JSpinner(new SpinnerNumberModel(20000, 0, 200000, 1000));
		spGibb.setMinimumSize(new Dimension(60, 20));
		spGibb.setFont(new Font("Tahoma", Font.PLAIN, 14));
		pn003_.add(spGibb);

		JPanel pn004_ = new JPanel();
		pn004_.setMinimumSize(new Dimension(10, 30));
		pn004_.setMaximumSize(new Dimension(32767, 30));
		pn004_.setBorder(new CompoundBorder(new EmptyBorder(2, 2, 2, 2), new LineBorder(new Color(0, 0, 255), 2)));
		pn004_.setPreferredSize(new Dimension(0, 30));
		pn00__.add(pn004_);
		pn004_.setLayout(new BoxLayout(pn004_, BoxLayout.X_AXIS));

		ckPred = new JCheckBox("Superior genotype prediction");
		ckPred.setFont(new Font("Tahoma", Font.PLAIN, 14));
		pn004_.add(ckPred);

		// Right column of the General tab, with five rows matching the five rows of the left
		// column.
		JPanel pn01__ = new JPanel();
		pn0___.add(pn01__);
		pn01__.setLayout(new BoxLayout(pn01__, BoxLayout.PAGE_AXIS));

		JPanel pn010_ = new JPanel();
		pn010_.setMinimumSize(new Dimension(10, 30));
		pn010_.setMaximumSize(new Dimension(32767, 30));
		pn010_.setBorder(new CompoundBorder(new EmptyBorder(2, 2, 2, 2), new LineBorder(new Color(0, 0, 255), 2)));
		pn010_.setPreferredSize(new Dimension(0, 30));
		pn01__.add(pn010_);
		// LINE_AXIS behaves like X_AXIS here except that it follows the component orientation, so
		// it could lay out right to left in a right-to-left locale.
		pn010_.setLayout(new BoxLayout(pn010_, BoxLayout.LINE_AXIS));

		ckHigh = new JCheckBox("High-order Epistasis");
		ckHigh.setFont(new Font("Tahoma", Font.PLAIN, 14));
		pn010_.add(ckHigh);

		// This row is given no layout or content and only keeps the column's row count and
		// spacing.
		JPanel pn011_ = new JPanel();
		pn011_.setMinimumSize(new Dimension(10, 30));
		pn011_.setMaximumSize(new Dimension(32767, 30));
		pn011_.setBorder(new CompoundBorder(new EmptyBorder(2, 2, 2, 2), new LineBorder(new Color(0, 0, 255), 2)));
		pn011_.setPreferredSize(new Dimension(0, 30));
		pn01__.add(pn011_);

		JPanel pn012_ = new JPanel();
		pn012_.setMinimumSize(new Dimension(10, 30));
		pn012_.setMaximumSize(new Dimension(32767, 30));
		pn012_.setBorder(new CompoundBorder(new EmptyBorder(2, 2, 2, 2), new LineBorder(new Color(0, 0, 255), 2)));
		pn012_.setPreferredSize(new Dimension(0, 30));
		pn01__.add(pn012_);
		pn012_.setLayout(new BoxLayout(pn012_, BoxLayout.X_AXIS));

		// Created with JSlider defaults (range 0 to 100, start 50). It is held only in a local
		// variable, so no accessor reads it and no property stores it.
		JSlider slPerm = new JSlider();
		pn012_.add(slPerm);

		JPanel pn013_ = new JPanel();
		pn013_.setMinimumSize(new Dimension(10, 30));
		pn013_.setMaximumSize(new Dimension(32767, 30));
		pn013_.setBorder(new CompoundBorder(new EmptyBorder(2, 2, 2, 2), new LineBorder(new Color(0, 0, 255), 2)));
		pn013_.setPreferredSize(new Dimension(0, 30));
		pn01__.add(pn013_);
		pn013_.setLayout(new BoxLayout(pn013_, BoxLayout.X_AXIS));

		JSlider slGibb = new JSlider();
		pn013_.add(slGibb);

		JPanel pn014_ = new JPanel();
		pn014_.setMinimumSize(new Dimension(10, 30));
		pn014_.setMaximumSize(new Dimension(32767, 30));
		pn014_.setBorder(new CompoundBorder(new EmptyBorder(2, 2, 2, 2), new LineBorder(new Color(0, 0, 255), 2)));
		pn014_.setPreferredSize(new Dimension(0, 30));
		pn01__.add(pn014_);

		// Second tab: the left column holds right-aligned labels and the right column holds the
		// matching spinners, row for row.
		JPanel pn1___ = new JPanel();
		pnCfgs.addTab("Genome Scan", null, pn1___, null);
		pn1___.setLayout(new BoxLayout(pn1___, BoxLayout.X_AXIS));

		JPanel pn10__ = new JPanel();
		pn1___.add(pn10__);
		pn10__.setLayout(new BoxLayout(pn10__, BoxLayout.PAGE_AXIS));

		JPanel pn100_ = new JPanel();
		pn100_.setMinimumSize(new Dimension(10, 30));
		pn100_.setBorder(new CompoundBorder(new EmptyBorder(2, 2, 2, 2), new LineBorder(new Color(0, 0, 255), 2)));
		pn100_.setMaximumSize(new Dimension(32767, 30));
		pn100_.setPreferredSize(new Dimension(0, 30));
		pn10__.add(pn100_);
		pn100_.setLayout(new BoxLayout(pn100_, BoxLayout.X_AXIS));

		// The glue takes all free width ahead of the label, which pushes the label against the
		// right edge of its row, next to the spinner column.
		Component horizontalGlue = Box.createHorizontalGlue();
		pn100_.add(horizontalGlue);

		JLabel lbCand = new JLabel("Candidate interval selection:");
		pn100_.add(lbCand);
		lbCand.setHorizontalAlignment(SwingConstants.TRAILING);
		lbCand.setFont(new Font("Tahoma", Font.PLAIN, 14));

		JPanel pn101_ = new JPanel();
		pn101_.setMinimumSize(new Dimension(10, 30));
		pn101_.setBorder(new CompoundBorder(new EmptyBorder(2, 2, 2, 2), new LineBorder(new Color(0, 0, 255), 2)));
		pn101_.setMaximumSize(new Dimension(32767, 30));
		pn101_.setPreferredSize(new Dimension(0, 30));
		pn10__.add(pn101_);
		pn101_.setLayout(new BoxLayout(pn101_, BoxLayout.X_AXIS));

		Component horizontalGlue_1 = Box.createHorizontalGlue();
		pn101_.add(horizontalGlue_1);

		JLabel lblPutativeQtlDetection = new JLabel("Putative QTS detection:");
		lblPutativeQtlDetection.setHorizontalAlignment(SwingConstants.TRAILING);
		lblPutativeQtlDetection.setFont(new Font("Tahoma", Font.PLAIN, 14));
		pn101_.add(lblPutativeQtlDetection);

		JPanel pn102_ = new JPanel();
		pn102_.setMinimumSize(new Dimension(10, 30));
		pn102_.setBorder(new CompoundBorder(new EmptyBorder(2, 2, 2, 2), new LineBorder(new Color(0, 0, 255), 2)));
		pn102_.setMaximumSize(new Dimension(32767, 30));
		pn102_.setPreferredSize(new Dimension(0, 30));
		pn10__.add(pn102_);
		pn102_.setLayout(new BoxLayout(pn102_, BoxLayout.X_AXIS));

		Component horizontalGlue_2 = Box.createHorizontalGlue();
		pn102_.add(horizontalGlue_2);

		// The label text is shown exactly as written; it pairs with the spQTLE spinner in the
		// third row of the right column.
		JLabel lblQtxEffects = new JLabel("QTS Significance Threshhold:");
		lblQtxEffects.setFont(new Font("Tahoma", Font.PLAIN, 14));
		pn102_.add(lblQtxEffects);

		JPanel pn103_ = new JPanel();
		pn103_.setMinimumSize(new Dimension(10, 30));
		pn103_.setBorder(new CompoundBorder(new EmptyBorder(2, 2, 2, 2), new LineBorder(new Color(0, 0, 255), 2)));
		pn103_.setMaximumSize(new Dimension(32767, 30));
		pn103_.setPreferredSize(new Dimension(0, 30));
		// Rows 103 and 104 are left empty so the left column keeps the same five-row height as the
		// right one.
		pn10__.add(pn103_);

		JPanel pn104_ = new JPanel();
		pn104_.setMinimumSize(new Dimension(10, 30));
		pn104_.setBorder(new CompoundBorder(new EmptyBorder(2, 2, 2, 2), new LineBorder(new Color(0, 0, 255), 2)));
		pn104_.setMaximumSize(new Dimension(32767, 30));
		pn104_.setPreferredSize(new Dimension(0, 30));
		pn10__.add(pn104_);

		JPanel pn11__ = new JPanel();
		pn1___.add(pn11__);
		pn11__.setLayout(new BoxLayout(pn11__, BoxLayout.PAGE_AXIS));

		JPanel pn110_ = new JPanel();
		pn110_.setMinimumSize(new Dimension(10, 30));
		pn110_.setBorder(new CompoundBorder(new EmptyBorder(2, 2, 2, 2), new LineBorder(new Color(0, 0, 255), 2)));
		pn110_.setMaximumSize(new Dimension(32767, 30));
		pn110_.setPreferredSize(new Dimension(0, 30));
		pn11__.add(pn110_);
		pn110_.setLayout(new BoxLayout(pn110_, BoxLayout.X_AXIS));

		// Starts at 0.1, the model's maximum, so the up arrow does nothing at first (0.1 + 0.001
		// exceeds 0.1), and each down press lowers the value by 0.001.
		spCand = new JSpinner(new SpinnerNumberModel(0.1, 0.001, 0.1, 0.001));
		spCand.setPreferredSize(new Dimension(30, 25));
		pn110_.add(spCand);
		spCand.setFont(new Font("Tahoma", Font.PLAIN, 14));

		// This empty panel takes a fixed share of the row beside the spinner, which keeps the
		// spinner from spanning the whole width.
		JPanel panel = new JPanel();
		panel.setPreferredSize(new Dimension(30, 25));
		pn110_.add(panel);

		JPanel pn111_ = new JPanel();
		pn111_.setMinimumSize(new Dimension(10, 30));
		pn111_.setBorder(new CompoundBorder(new EmptyBorder(2, 2, 2, 2), new LineBorder(new Color(0, 0, 255), 2)));
		pn111_.setMaximumSize(new Dimension(32767, 30));
		pn111_.setPreferredSize(new Dimension(0, 30));
		pn11__.add(pn111_);
		pn111_.setLayout(new BoxLayout(pn111_, BoxLayout.X_AXIS));

		spPuta = new JSpinner(new SpinnerNumberModel(0.1, 0.001, 0.1, 0.001));
		spPuta.setPreferredSize(new Dimension(30, 25));
		pn111_.add(spPuta);
		spPuta.setFont(new Font("Tahoma", Font.PLAIN, 14));

		JPanel panel_1 = new JPanel();
		panel_1.setPreferredSize(new Dimension(30, 25));
		pn111_.add(panel_1);

		JPanel pn112_ = new JPanel();
		pn112_.setMinimumSize(new Dimension(10, 30));
		pn112_.setBorder(new CompoundBorder(new EmptyBorder(2, 2, 2, 2), new LineBorder(new Color(0, 0, 255), 2)));
		pn112_.setMaximumSize(new Dimension(32767, 30));
		pn112_.setPreferredSize(new Dimension(0, 30));
		pn11__.add(pn112_);
		pn112_.setLayout(new BoxLayout(pn112_, BoxLayout.X_AXIS));

		// Unlike the other two significance spinners, this one starts at 0.05, inside its 0.001 to
		// 0.1 range, so both arrows work from the start.
		spQTLE = new JSpinner(new SpinnerNumberModel(0.05, 0.001, 0.1, 0.001));
		spQTLE.setPreferredSize(new Dimension(30, 25));
		spQTLE.setFont(new Font("Tahoma", Font.PLAIN, 14));
		pn112_.add(spQTLE);

		JPanel panel_2 = new JPanel();
		panel_2.setPreferredSize(new Dimension(30, 25));
		pn112_.add(panel_2);

		JPanel pn113_ = new JPanel();
		pn113_.setMinimumSize(new Dimension(10, 30));
		pn113_.setBorder(new CompoundBorder(new EmptyBorder(2, 2, 2, 2), new LineBorder(new Color(0, 0, 255), 2)));
		pn113_.setMaximumSize(new Dimension(32767, 30));
		pn113_.setPreferredSize(new Dimension(0, 30));
		pn11__.add(pn113_);
		pn113_.setLayout(new BoxLayout(pn113_, BoxLayout.X_AXIS));

		JPanel pn114_ = new JPanel();
		pn114_.setMinimumSize(new Dimension(10, 30));
		pn114_.setBorder(new CompoundBorder(new EmptyBorder(2, 2, 2, 2), new LineBorder(new Color(0, 0, 255), 2)));
		pn114_.setMaximumSize(new Dimension(32767, 30));
		pn114_.setPreferredSize(new Dimension(0, 30));
		pn11__.add(pn114_);
		pn114_.setLayout(new BoxLayout(pn114_, BoxLayout.X_AXIS));

		// Added without a constraint, so BorderLayout places it at CENTER, where it takes all the
		// space below the tabs.
		JScrollPane pnHelp = new JScrollPane();
		pnHelp.setBorder(new LineBorder(Color.BLUE, 2));
		pnMain.add(pnHelp);

		// The text area starts empty, and no method here writes to it.
		JTextArea taHelp = new JTextArea();
		pnHelp.setViewportView(taHelp);
	}

	/**
	 * construct() runs right after super(project), so the widget fields are set before any getter
	 * or setter is called on the finished dialog.
	 */
	public QtsCfgDlg(QtsPrj project) {
		super(project);
		construct();
	}

	@Override
	protected void useProperties(Properties properties) {
		// Flags are parsed with Integer.valueOf and any non-zero value counts as true, so "2"
		// selects the box and "0" clears it. Missing keys fall back to the defaults given here,
		// and a non-numeric value throws NumberFormatException.
		setMapEpistasis(Integer.valueOf(properties.getProperty("_map_epistasis", "1")) != 0);
		setMapHighOrderEpistasis(Integer.valueOf(properties.getProperty("_map_high_order_epistasis", "1")) != 0);
		set2DScan(Integer.valueOf(properties.getProperty("_2D_scan", "1")) != 0);
		// Integer.valueOf returns an Integer, which unboxes to the int the setter takes; the
		// spinner then holds an Integer again, keeping the getter's cast valid.
		setPermutationTime(Integer.valueOf(properties.getProperty("_Permutation_times", "1000")));
		setGibbsSampleSize(Integer.valueOf(properties.getProperty("_Gibbs_sample_size", "20000")));
		setSuperiorGenotypePrediction(Integer.valueOf(properties.getProperty("_superior_genotype_prediction", "1")) != 0);
		// A missing key gives 0.05, which is not the 0.1 the spinner model starts with, so a
		// project without these keys shows 0.05 after loading.
		setCandidateIntervalSelection(Double.valueOf(properties.getProperty("_SL_marker", "0.050000")));
		setPutativeQtlDetection(Double.valueOf(properties.getProperty("_SL_QTL", "0.050000")));
		setQtlEffects(Double.valueOf(properties.getProperty("_SL_effect", "0.050000")));
	}

	@Override
	protected void genProperties(Properties properties) {
		// Writes the reverse of useProperties under the same keys: flags become "1" or "0", so any
		// non-zero flag read in is written back as "1".
		properties.setProperty("_map_epistasis", getMapEpistasis() ? "1" : "0");
		properties.setProperty("_map_high_order_epistasis", getMapHighOrderEpistasis() ? "1" : "0");
		properties.setProperty("_2D_scan", get2DScan() ? "1" : "0");
		// String.valueOf on an int gives plain digits, for example "1000", which Integer.valueOf
		// in useProperties parses back to the same number.
		properties.setProperty("_Permutation_times", String.valueOf(getPermutationTime()));
		properties.setProperty("_Gibbs_sample_size", String.valueOf(getGibbsSampleSize()));
		properties.setProperty("_superior_genotype_prediction", getSuperiorGenotypePrediction() ? "1" : "0");
		// String.valueOf on a double gives Java's shortest form, such as "0.05" rather than
		// "0.050000"; Double.valueOf reads either form to the same value.
		properties.setProperty("_SL_marker", String.valueOf(getCandidateIntervalSelection()));
		properties.setProperty("_SL_QTL", String.valueOf(getPutativeQtlDetection()));
		properties.setProperty("_SL_effect", String.valueOf(getQtlEffects()));
	}

	@Override
	protected boolean accept() {
		// Reports success without checking any field values.
		return true;
	}

	@Override
	protected boolean cancel() {
		// Also reports success unconditionally; no widget state is changed or restored here.
		return true;
	}

	/**
	 * Each boolean getter reports the live selection state of its checkbox, so the result reflects
	 * user edits made since the last load.
	 */
	public boolean getMapEpistasis() {
		return ckEpis.isSelected();
	}

	public boolean get2DScan() {
		return ck2DSc.isSelected();
	}

	public boolean getMapHighOrderEpistasis() {
		return ckHigh.isSelected();
	}

	public int getPermutationTime() {
		// getValue returns Object; casting it to int first casts to Integer and then unboxes,
		// which holds only while the model's value stays an Integer.
		return (int) spPerm.getValue();
	}

	public int getGibbsSampleSize() {
		return (int) spGibb.getValue();
	}

	public boolean getSuperiorGenotypePrediction() {
		return ckPred.isSelected();
	}

	public double getCandidateIntervalSelection() {
		// Casts to Double and unboxes; it works because the model and the setter below both store
		// Double values.
		return (double) spCand.getValue();
	}

	public double getPutativeQtlDetection() {
		return (double) spPuta.getValue();
	}

	public double getQtlEffects() {
		return (double) spQTLE.getValue();
	}

	/**
	 * Each boolean setter only changes the checkbox's selection; useProperties calls the setters
	 * in turn to load a whole configuration.
	 */
	public void setMapEpistasis(boolean value) {
		ckEpis.setSelected(value);
	}

	public void set2DScan(boolean value) {
		ck2DSc.setSelected(value);
	}

	public void setMapHighOrderEpistasis(boolean value) {
		ckHigh.setSelected(value);
	}

	public void setPermutationTime(int value) {
		// The int argument is autoboxed to Integer, keeping the value type that getPermutationTime
		// and getGibbsSampleSize cast to.
		spPerm.setValue(value);
	}

	public void setGibbsSampleSize(int value) {
		spGibb.setValue(value);
	}

	public void setSuperiorGenotypePrediction(boolean value) {
		ckPred.setSelected(value);
	}

	public void setCandidateIntervalSelection(double value) {
		// The double argument is autoboxed to Double, matching the type that the (double) cast in
		// the getters expects.
		spCand.setValue(value);
	}

	public void setPutativeQtlDetection(double value) {
		spPuta.setValue(value);
	}

	public void setQtlEffects(double value) {
		spQTLE.setValue(value);
	}
}
