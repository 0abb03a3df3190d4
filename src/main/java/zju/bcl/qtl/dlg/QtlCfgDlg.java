/*
 * Builds a tabbed Swing dialog for QTL analysis settings and copies those settings between its
 * controls and a java.util.Properties object. The constructor hands the project to the base
 * dialog, then construct() lays out a header, four tabs, a help text area and Accept/Cancel
 * buttons whose actions come from the base class. Each tab holds two side-by-side columns of
 * fixed-height rows, labels or checkboxes on the left and the matching spinner on the right,
 * paired only by row position. useProperties parses stored strings into the fourteen control
 * fields, with a default for each absent key, and genProperties writes their current states back
 * under the same keys, checkboxes as "1" or "0".
 */
package zju.bcl.qtl.dlg;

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

import zju.bcl.qtl.QtlPrj;

/**
 * Dialog bound to a QtlPrj through BaseProjectDialog; the fourteen fields below are the only state
 * read or written by the property methods, while every other component is a local of construct().
 */
public class QtlCfgDlg extends BaseProjectDialog<QtlPrj> {

	/**
	 * Stored under "_map_epistasis"; like every checkbox here it round-trips as "1" when selected
	 * and "0" otherwise.
	 */
	private JCheckBox ckEpis = new JCheckBox("Map Epistasis");
	private JCheckBox ck2DSc = new JCheckBox("2D genome scan");
	/**
	 * Integer model, 0 to 10000 in steps of 100, starting at 1000; stored under
	 * "_Permutation_times", so useProperties must hand it an Integer, not a Double.
	 */
	private JSpinner spPerm = new JSpinner(new SpinnerNumberModel(1000, 0, 10000, 100));
	/**
	 * Integer model, 0 to 200000 in steps of 1000, starting at 20000; stored under
	 * "_Gibbs_sample_size".
	 */
	private JSpinner spGibb = new JSpinner(new SpinnerNumberModel(20000, 0, 200000, 1000));
	private JCheckBox ckPred = new JCheckBox("Superior genotype prediction");
	private JCheckBox ckHigh = new JCheckBox("High-order Epistasis");
	/**
	 * Double model from 0.001 to 0.1 in steps of 0.001, starting at the top of its range, 0.1;
	 * stored under "_SL_marker", whose default in useProperties is 0.05, so the shown value drops
	 * to 0.05 once that method runs with the key absent.
	 */
	private JSpinner spCand = new JSpinner(new SpinnerNumberModel(0.1, 0.001, 0.1, 0.001));
	/**
	 * Same range and start as spCand; stored under "_SL_QTL" with a useProperties default of 0.05.
	 */
	private JSpinner spPuta = new JSpinner(new SpinnerNumberModel(0.1, 0.001, 0.1, 0.001));
	/**
	 * Double model from 1.0 to 100.0 in whole steps, starting at 10.0; stored under
	 * "_filter_window".
	 */
	private JSpinner spFWnd = new JSpinner(new SpinnerNumberModel(10.0, 1.0, 100.0, 1.0));
	/**
	 * Same model as spFWnd; stored under "_test_window", default 10.0 in useProperties.
	 */
	private JSpinner spTWnd = new JSpinner(new SpinnerNumberModel(10.0, 1.0, 100.0, 1.0));
	/**
	 * Same 1.0 to 100.0 model starting at 10.0, but its useProperties default for a missing
	 * "_walk_speed" key is 1.0, the lower bound, not 10.0.
	 */
	private JSpinner spWalk = new JSpinner(new SpinnerNumberModel(10.0, 1.0, 100.0, 1.0));
	/**
	 * Double model from 0.001 to 0.1, starting at 0.05; stored under "_SL_effect".
	 */
	private JSpinner spQTLE = new JSpinner(new SpinnerNumberModel(0.05, 0.001, 0.1, 0.001));
	private JCheckBox ckPeak = new JCheckBox("Show all peaks");
	/**
	 * Integer model from 0 to 10 in steps of 1, starting at 4; stored under "_max_decimal".
	 */
	private JSpinner spPrec = new JSpinner(new SpinnerNumberModel(4, 0, 10, 1));

	/**
	 * Shows the dialog on its own with a null project; DISPOSE_ON_CLOSE releases the window when
	 * its close box is used, so the JVM can exit once no other window remains.
	 */
	public static void main(String[] args) {

		QtlCfgDlg dlg = new QtlCfgDlg(null);
		dlg.setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
		dlg.setVisible(true);
	}

	/**
	 * Builds the whole component tree once; the field controls are only attached here, so it must
	 * run before the dialog is shown or the tabs will be empty.
	 */
	private void construct() {

		setSize(new Dimension(505, 575));
		// UTILITY window type asks the platform for a small-title-bar tool window instead of a
		// normal frame.
		setType(Window.Type.UTILITY);

		JPanel pnHead = new JPanel();
		this.getContentPane().add(pnHead, BorderLayout.NORTH);

		JLabel lbHead = new JLabel("QTL Algorithm Configuration");
		lbHead.setForeground(Color.RED);
		lbHead.setFont(new Font("Tahoma", Font.PLAIN, 24));
		pnHead.add(lbHead);

		JPanel pnFoot = new JPanel();
		// The cast holds because a new JPanel uses FlowLayout by default; TRAILING pushes the
		// buttons to the right edge in a left-to-right locale.
		FlowLayout flowLayout = (FlowLayout) pnFoot.getLayout();
		flowLayout.setAlignment(FlowLayout.TRAILING);
		this.getContentPane().add(pnFoot, BorderLayout.SOUTH);

		JButton btAcc = new JButton("Accept");
		btAcc.setPreferredSize(new Dimension(100, 25));
		pnFoot.add(btAcc);
		// setAction reconfigures the button from the action's properties, so the text shown comes
		// from the base class action rather than the "Accept" label passed to the constructor.
		btAcc.setAction(this.getAcceptAction());

		JButton btCcl = new JButton("Cancel");
		btCcl.setPreferredSize(new Dimension(100, 25));
		pnFoot.add(btCcl);
		// Same as for Accept: the cancel action from the base class replaces the button's own text
		// and handles the click.
		btCcl.setAction(this.getCancelAction());

		JPanel pnMain = new JPanel();
		this.getContentPane().add(pnMain, BorderLayout.CENTER);
		pnMain.setLayout(new BorderLayout(0, 0));

		JTabbedPane pnCfgs = new JTabbedPane(JTabbedPane.TOP);
		// SCROLL_TAB_LAYOUT keeps all four tabs on one line and adds scroll arrows when they do
		// not fit, instead of wrapping into extra tab rows.
		pnCfgs.setTabLayoutPolicy(JTabbedPane.SCROLL_TAB_LAYOUT);
		pnCfgs.setFont(new Font("Tahoma", Font.PLAIN, 14));
		pnCfgs.setBorder(null);
		pnCfgs.setMaximumSize(new Dimension(32767, 0));
		// In BorderLayout.NORTH the tabs get their preferred height, so the help area added later
		// in CENTER takes whatever height is left of the 575-pixel dialog.
		pnMain.add(pnCfgs, BorderLayout.NORTH);

		JPanel pn0___ = new JPanel();
		pn0___.setName("General");
		pnCfgs.addTab("General", null, pn0___, null);
		// X_AXIS places two columns side by side; the left column carries labels or checkboxes and
		// the right column the rest, each stacked top to bottom.
		pn0___.setLayout(new BoxLayout(pn0___, BoxLayout.X_AXIS));

		JPanel pn00__ = new JPanel();
		pn0___.add(pn00__);
		pn00__.setLayout(new BoxLayout(pn00__, BoxLayout.PAGE_AXIS));

		// Row template repeated throughout: maximum height 30 with an almost unbounded width, so
		// BoxLayout stretches each row across its column but never taller than 30 pixels.
		JPanel pn000_ = new JPanel();
		pn000_.setMinimumSize(new Dimension(10, 30));
		pn000_.setMaximumSize(new Dimension(32767, 30));
		// Border insets add up to 2 empty plus 2 line pixels per side, so a 30-pixel row leaves 22
		// pixels of height for its contents.
		pn000_.setBorder(new CompoundBorder(new EmptyBorder(2, 2, 2, 2), new LineBorder(new Color(0, 0, 255), 2)));
		// Preferred width 0 lets the row's width come from the column it is stretched into rather
		// than from its own contents.
		pn000_.setPreferredSize(new Dimension(0, 30));
		pn00__.add(pn000_);
		pn000_.setLayout(new BoxLayout(pn000_, BoxLayout.X_AXIS));

		ckEpis.setFont(new Font("Tahoma", Font.PLAIN, 14));
		pn000_.add(ckEpis);

		JPanel pn001_ = new JPanel();
		pn001_.setMinimumSize(new Dimension(10, 30));
		pn001_.setMaximumSize(new Dimension(32767, 30));
		pn001_.setBorder(new CompoundBorder(new EmptyBorder(2, 2, 2, 2), new LineBorder(new Color(0, 0, 255), 2)));
		pn001_.setPreferredSize(new Dimension(0, 30));
		pn00__.add(pn001_);
		pn001_.setLayout(new BoxLayout(pn001_, BoxLayout.X_AXIS));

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
		// Fixed 120-pixel label width with TRAILING alignment right-aligns "Permutation Time:" and
		// "Gibbs sample size:" against their spinners, so the two rows line up.
		lbPerm.setPreferredSize(new Dimension(120, 14));
		lbPerm.setFont(new Font("Tahoma", Font.PLAIN, 14));
		lbPerm.setHorizontalAlignment(SwingConstants.TRAILING);
		lbPerm.setMinimumSize(new Dimension(120, 14));
		pn002_.add(lbPerm);

		// Minimum 60 by 20 keeps the spinner's number readable when the row shrinks.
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

		ckPred.setFont(new Font("Tahoma", Font.PLAIN, 14));
		pn004_.add(ckPred);

		// Right column of the General tab; its five rows match the left column's five 30-pixel
		// rows, so row n here sits level with row n on the left.
		JPanel pn01__ = new JPanel();
		pn0___.add(pn01__);
		pn01__.setLayout(new BoxLayout(pn01__, BoxLayout.PAGE_AXIS));

		JPanel pn010_ = new JPanel();
		pn010_.setMinimumSize(new Dimension(10, 30));
		pn010_.setMaximumSize(new Dimension(32767, 30));
		pn010_.setBorder(new CompoundBorder(new EmptyBorder(2, 2, 2, 2), new LineBorder(new Color(0, 0, 255), 2)));
		pn010_.setPreferredSize(new Dimension(0, 30));
		pn01__.add(pn010_);
		// LINE_AXIS equals X_AXIS in a left-to-right orientation but follows the component's
		// orientation for right-to-left locales.
		pn010_.setLayout(new BoxLayout(pn010_, BoxLayout.LINE_AXIS));

		ckHigh.setFont(new Font("Tahoma", Font.PLAIN, 14));
		pn010_.add(ckHigh);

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

		// Genome Scan tab: labels go in the left column pn10__ and spinners in the right column
		// pn11__, and each label belongs to the spinner at the same row index; inserting a row in
		// one column without the other misaligns every pair below it.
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

		// Glue ahead of the label absorbs the spare width, pushing the label against the right
		// edge of its column next to its spinner.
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

		JLabel lblPutativeQtlDetection = new JLabel("Putative QTL detection:");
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

		JLabel lblFiltrationWindowSizecm = new JLabel("Filtration window size(cM):");
		lblFiltrationWindowSizecm.setHorizontalAlignment(SwingConstants.TRAILING);
		lblFiltrationWindowSizecm.setFont(new Font("Tahoma", Font.PLAIN, 14));
		pn102_.add(lblFiltrationWindowSizecm);

		JPanel pn103_ = new JPanel();
		pn103_.setMinimumSize(new Dimension(10, 30));
		pn103_.setBorder(new CompoundBorder(new EmptyBorder(2, 2, 2, 2), new LineBorder(new Color(0, 0, 255), 2)));
		pn103_.setMaximumSize(new Dimension(32767, 30));
		pn103_.setPreferredSize(new Dimension(0, 30));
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

		// A 30-pixel preferred width is shared with the blank panel added after it, so the spinner
		// takes only part of the row instead of the whole width.
		spCand.setPreferredSize(new Dimension(30, 25));
		pn110_.add(spCand);
		spCand.setFont(new Font("Tahoma", Font.PLAIN, 14));

		// Blank panel that occupies the rest of the row beside spCand; the same pairing repeats
		// for every spinner in the right-hand columns.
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

		spFWnd.setPreferredSize(new Dimension(30, 25));
		pn112_.add(spFWnd);
		spFWnd.setFont(new Font("Tahoma", Font.PLAIN, 14));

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

		// Significance level tab, built the same way as Genome Scan: labels with leading glue in
		// pn20__, spinners with blank partners in pn21__, paired by row.
		JPanel pn2___ = new JPanel();
		pn2___.setFont(new Font("Tahoma", Font.PLAIN, 14));
		pnCfgs.addTab("Significance level", null, pn2___, null);
		pn2___.setLayout(new BoxLayout(pn2___, BoxLayout.LINE_AXIS));

		JPanel pn20__ = new JPanel();
		pn2___.add(pn20__);
		pn20__.setLayout(new BoxLayout(pn20__, BoxLayout.PAGE_AXIS));

		JPanel pn200_ = new JPanel();
		pn200_.setMinimumSize(new Dimension(10, 30));
		pn200_.setBorder(new CompoundBorder(new EmptyBorder(2, 2, 2, 2), new LineBorder(new Color(0, 0, 255), 2)));
		pn200_.setPreferredSize(new Dimension(10, 30));
		pn200_.setMaximumSize(new Dimension(32767, 30));
		pn20__.add(pn200_);
		pn200_.setLayout(new BoxLayout(pn200_, BoxLayout.X_AXIS));

		Component horizontalGlue_3 = Box.createHorizontalGlue();
		pn200_.add(horizontalGlue_3);

		JLabel lbTWnd = new JLabel("Testing window size(cM):");
		lbTWnd.setFont(new Font("Tahoma", Font.PLAIN, 14));
		pn200_.add(lbTWnd);

		JPanel pn201_ = new JPanel();
		pn201_.setMinimumSize(new Dimension(10, 30));
		pn201_.setBorder(new CompoundBorder(new EmptyBorder(2, 2, 2, 2), new LineBorder(new Color(0, 0, 255), 2)));
		pn201_.setPreferredSize(new Dimension(10, 30));
		pn201_.setMaximumSize(new Dimension(32767, 30));
		pn20__.add(pn201_);
		pn201_.setLayout(new BoxLayout(pn201_, BoxLayout.X_AXIS));

		Component horizontalGlue_4 = Box.createHorizontalGlue();
		pn201_.add(horizontalGlue_4);

		JLabel lbWalk = new JLabel("Walk speed(cM):");
		lbWalk.setFont(new Font("Tahoma", Font.PLAIN, 14));
		pn201_.add(lbWalk);

		JPanel pn202_ = new JPanel();
		pn202_.setMinimumSize(new Dimension(10, 30));
		pn202_.setBorder(new CompoundBorder(new EmptyBorder(2, 2, 2, 2), new LineBorder(new Color(0, 0, 255), 2)));
		pn202_.setPreferredSize(new Dimension(10, 30));
		pn202_.setMaximumSize(new Dimension(32767, 30));
		pn20__.add(pn202_);
		pn202_.setLayout(new BoxLayout(pn202_, BoxLayout.X_AXIS));

		Component horizontalGlue_5 = Box.createHorizontalGlue();
		pn202_.add(horizontalGlue_5);

		JLabel lbQTLE = new JLabel("QTL Effects:");
		lbQTLE.setFont(new Font("Tahoma", Font.PLAIN, 14));
		pn202_.add(lbQTLE);

		JPanel pn203_ = new JPanel();
		pn203_.setMinimumSize(new Dimension(10, 30));
		pn203_.setBorder(new CompoundBorder(new EmptyBorder(2, 2, 2, 2), new LineBorder(new Color(0, 0, 255), 2)));
		pn203_.setPreferredSize(new Dimension(10, 30));
		pn203_.setMaximumSize(new Dimension(32767, 30));
		pn20__.add(pn203_);
		pn203_.setLayout(new BoxLayout(pn203_, BoxLayout.X_AXIS));

		JPanel pn204_ = new JPanel();
		pn204_.setMinimumSize(new Dimension(10, 30));
		pn204_.setBorder(new CompoundBorder(new EmptyBorder(2, 2, 2, 2), new LineBorder(new Color(0, 0, 255), 2)));
		pn204_.setPreferredSize(new Dimension(10, 30));
		pn204_.setMaximumSize(new Dimension(32767, 30));
		pn20__.add(pn204_);
		pn204_.setLayout(new BoxLayout(pn204_, BoxLayout.X_AXIS));

		JPanel pn21__ = new JPanel();
		pn2___.add(pn21__);
		pn21__.setLayout(new BoxLayout(pn21__, BoxLayout.PAGE_AXIS));

		JPanel pn210_ = new JPanel();
		pn210_.setMinimumSize(new Dimension(10, 30));
		pn210_.setBorder(new CompoundBorder(new EmptyBorder(2, 2, 2, 2), new LineBorder(new Color(0, 0, 255), 2)));
		pn210_.setPreferredSize(new Dimension(10, 30));
		pn210_.setMaximumSize(new Dimension(32767, 30));
		pn21__.add(pn210_);
		pn210_.setLayout(new BoxLayout(pn210_, BoxLayout.X_AXIS));

		spTWnd.setFont(new Font("Tahoma", Font.PLAIN, 14));
		// Zero preferred size on both the spinner and its blank partner leaves the row's width to
		// be divided between them by BoxLayout, within the 30-pixel row height.
		spTWnd.setPreferredSize(new Dimension(0, 0));
		pn210_.add(spTWnd);

		JPanel panel_3 = new JPanel();
		panel_3.setPreferredSize(new Dimension(0, 0));
		pn210_.add(panel_3);

		JPanel pn211_ = new JPanel();
		pn211_.setMinimumSize(new Dimension(10, 30));
		pn211_.setBorder(new CompoundBorder(new EmptyBorder(2, 2, 2, 2), new LineBorder(new Color(0, 0, 255), 2)));
		pn211_.setPreferredSize(new Dimension(10, 30));
		pn211_.setMaximumSize(new Dimension(32767, 30));
		pn21__.add(pn211_);
		pn211_.setLayout(new BoxLayout(pn211_, BoxLayout.X_AXIS));

		spWalk.setFont(new Font("Tahoma", Font.PLAIN, 14));
		spWalk.setPreferredSize(new Dimension(0, 0));
		pn211_.add(spWalk);

		JPanel panel_4 = new JPanel();
		panel_4.setPreferredSize(new Dimension(0, 0));
		pn211_.add(panel_4);

		JPanel pn212_ = new JPanel();
		pn212_.setMinimumSize(new Dimension(10, 30));
		pn212_.setBorder(new CompoundBorder(new EmptyBorder(2, 2, 2, 2), new LineBorder(new Color(0, 0, 255), 2)));
		pn212_.setPreferredSize(new Dimension(10, 30));
		pn212_.setMaximumSize(new Dimension(32767, 30));
		pn21__.add(pn212_);
		pn212_.setLayout(new BoxLayout(pn212_, BoxLayout.X_AXIS));

		spQTLE.setFont(new Font("Tahoma", Font.PLAIN, 14));
		spQTLE.setPreferredSize(new Dimension(0, 0));
		pn212_.add(spQTLE);

		JPanel panel_5 = new JPanel();
		panel_5.setPreferredSize(new Dimension(0, 0));
		pn212_.add(panel_5);

		JPanel pn213_ = new JPanel();
		pn213_.setMinimumSize(new Dimension(10, 30));
		pn213_.setBorder(new CompoundBorder(new EmptyBorder(2, 2, 2, 2), new LineBorder(new Color(0, 0, 255), 2)));
		pn213_.setPreferredSize(new Dimension(10, 30));
		pn213_.setMaximumSize(new Dimension(32767, 30));
		pn21__.add(pn213_);
		pn213_.setLayout(new BoxLayout(pn213_, BoxLayout.X_AXIS));

		JPanel pn214_ = new JPanel();
		pn214_.setMinimumSize(new Dimension(10, 30));
		pn214_.setBorder(new CompoundBorder(new EmptyBorder(2, 2, 2, 2), new LineBorder(new Color(0, 0, 255), 2)));
		pn214_.setPreferredSize(new Dimension(10, 30));
		pn214_.setMaximumSize(new Dimension(32767, 30));
		pn21__.add(pn214_);
		pn214_.setLayout(new BoxLayout(pn214_, BoxLayout.X_AXIS));

		// Output tab: the left column holds the show-all-peaks checkbox and the precision label,
		// and the precision spinner sits on the right in the second row to match that label.
		JPanel pn3___ = new JPanel();
		pn3___.setFont(new Font("Tahoma", Font.PLAIN, 14));
		pnCfgs.addTab("Output", null, pn3___, null);
		pn3___.setLayout(new BoxLayout(pn3___, BoxLayout.LINE_AXIS));

		JPanel pn30__ = new JPanel();
		pn3___.add(pn30__);
		pn30__.setLayout(new BoxLayout(pn30__, BoxLayout.PAGE_AXIS));

		JPanel pn300_ = new JPanel();
		pn300_.setMinimumSize(new Dimension(10, 30));
		pn300_.setBorder(new CompoundBorder(new EmptyBorder(2, 2, 2, 2), new LineBorder(new Color(0, 0, 255), 2)));
		pn300_.setPreferredSize(new Dimension(10, 30));
		pn300_.setMaximumSize(new Dimension(32767, 30));
		pn30__.add(pn300_);
		pn300_.setLayout(new BoxLayout(pn300_, BoxLayout.X_AXIS));

		ckPeak.setFont(new Font("Tahoma", Font.PLAIN, 14));
		pn300_.add(ckPeak);

		JPanel pn301_ = new JPanel();
		pn301_.setMinimumSize(new Dimension(10, 30));
		pn301_.setBorder(new CompoundBorder(new EmptyBorder(2, 2, 2, 2), new LineBorder(new Color(0, 0, 255), 2)));
		pn301_.setPreferredSize(new Dimension(10, 30));
		pn301_.setMaximumSize(new Dimension(32767, 30));
		pn30__.add(pn301_);
		pn301_.setLayout(new BoxLayout(pn301_, BoxLayout.X_AXIS));

		Component horizontalGlue_6 = Box.createHorizontalGlue();
		pn301_.add(horizontalGlue_6);

		JLabel lbPrec = new JLabel("Output precision:");
		lbPrec.setFont(new Font("Tahoma", Font.PLAIN, 14));
		pn301_.add(lbPrec);

		JPanel pn302_ = new JPanel();
		pn302_.setMinimumSize(new Dimension(10, 30));
		pn302_.setBorder(new CompoundBorder(new EmptyBorder(2, 2, 2, 2), new LineBorder(new Color(0, 0, 255), 2)));
		pn302_.setPreferredSize(new Dimension(10, 30));
		pn302_.setMaximumSize(new Dimension(32767, 30));
		pn30__.add(pn302_);
		pn302_.setLayout(new BoxLayout(pn302_, BoxLayout.X_AXIS));

		JPanel pn303_ = new JPanel();
		pn303_.setMinimumSize(new Dimension(10, 30));
		pn303_.setBorder(new CompoundBorder(new EmptyBorder(2, 2, 2, 2), new LineBorder(new Color(0, 0, 255), 2)));
		pn303_.setPreferredSize(new Dimension(10, 30));
		pn303_.setMaximumSize(new Dimension(32767, 30));
		pn30__.add(pn303_);
		pn303_.setLayout(new BoxLayout(pn303_, BoxLayout.X_AXIS));

		JPanel pn304_ = new JPanel();
		pn304_.setMinimumSize(new Dimension(10, 30));
		pn304_.setBorder(new CompoundBorder(new EmptyBorder(2, 2, 2, 2), new LineBorder(new Color(0, 0, 255), 2)));
		pn304_.setPreferredSize(new Dimension(10, 30));
		pn304_.setMaximumSize(new Dimension(32767, 30));
		pn30__.add(pn304_);
		pn304_.setLayout(new BoxLayout(pn304_, BoxLayout.X_AXIS));

		JPanel pn31__ = new JPanel();
		pn3___.add(pn31__);
		pn31__.setLayout(new BoxLayout(pn31__, BoxLayout.PAGE_AXIS));

		JPanel pn310_ = new JPanel();
		pn310_.setMinimumSize(new Dimension(10, 30));
		pn310_.setBorder(new CompoundBorder(new EmptyBorder(2, 2, 2, 2), new LineBorder(new Color(0, 0, 255), 2)));
		pn310_.setPreferredSize(new Dimension(10, 30));
		pn310_.setMaximumSize(new Dimension(32767, 30));
		pn31__.add(pn310_);
		pn310_.setLayout(new BoxLayout(pn310_, BoxLayout.X_AXIS));

		JPanel pn311_ = new JPanel();
		pn311_.setMinimumSize(new Dimension(10, 30));
		pn311_.setBorder(new CompoundBorder(new EmptyBorder(2, 2, 2, 2), new LineBorder(new Color(0, 0, 255), 2)));
		pn311_.setPreferredSize(new Dimension(10, 30));
		pn311_.setMaximumSize(new Dimension(32767, 30));
		pn31__.add(pn311_);
		pn311_.setLayout(new BoxLayout(pn311_, BoxLayout.X_AXIS));

		spPrec.setFont(new Font("Tahoma", Font.PLAIN, 14));
		spPrec.setPreferredSize(new Dimension(0, 0));
		// spPrec sits in the second right-hand row because "Output precision:" is in the second
		// left-hand row.
		pn311_.add(spPrec);

		JPanel panel_6 = new JPanel();
		panel_6.setPreferredSize(new Dimension(0, 0));
		pn311_.add(panel_6);

		JPanel pn312_ = new JPanel();
		pn312_.setMinimumSize(new Dimension(10, 30));
		pn312_.setBorder(new CompoundBorder(new EmptyBorder(2, 2, 2, 2), new LineBorder(new Color(0, 0, 255), 2)));
		pn312_.setPreferredSize(new Dimension(10, 30));
		pn312_.setMaximumSize(new Dimension(32767, 30));
		pn31__.add(pn312_);
		pn312_.setLayout(new BoxLayout(pn312_, BoxLayout.X_AXIS));

		JPanel pn313_ = new JPanel();
		pn313_.setMinimumSize(new Dimension(10, 30));
		pn313_.setBorder(new CompoundBorder(new EmptyBorder(2, 2, 2, 2), new LineBorder(new Color(0, 0, 255), 2)));
		pn313_.setPreferredSize(new Dimension(10, 30));
		pn313_.setMaximumSize(new Dimension(32767, 30));
		pn31__.add(pn313_);
		pn313_.setLayout(new BoxLayout(pn313_, BoxLayout.X_AXIS));

		JPanel pn314_ = new JPanel();
		pn314_.setMinimumSize(new Dimension(10, 30));
		pn314_.setBorder(new CompoundBorder(new EmptyBorder(2, 2, 2, 2), new LineBorder(new Color(0, 0, 255), 2)));
		pn314_.setPreferredSize(new Dimension(10, 30));
		pn314_.setMaximumSize(new Dimension(32767, 30));
		pn31__.add(pn314_);
		pn314_.setLayout(new BoxLayout(pn314_, BoxLayout.X_AXIS));

		// Added to pnMain with no constraint, which BorderLayout treats as CENTER, so the help
		// area fills all height below the tabs.
		JScrollPane pnHelp = new JScrollPane();
		pnHelp.setBorder(new LineBorder(Color.BLUE, 2));
		pnMain.add(pnHelp);

		JTextArea taHelp = new JTextArea();
		pnHelp.setViewportView(taHelp);
	}

	/**
	 * Create the dialog.
	 */
	public QtlCfgDlg(QtlPrj project) {

		// Java runs the field initializers only after super returns, so the control fields are not
		// yet built while the base constructor runs; construct() then attaches them.
		super(project);
		this.construct();
	}

	/**
	 * Copies stored settings into the controls; each getProperty call supplies a default, so an
	 * empty Properties object yields the defaults shown, but a present value that does not parse
	 * makes valueOf throw NumberFormatException.
	 */
	@Override
	protected void useProperties(Properties properties) {

		// Any non-zero integer selects the box: "0" clears it, "1" or "2" selects it, and an
		// absent key selects it through the default "1".
		ckEpis.setSelected(Integer.valueOf(properties.getProperty("_map_epistasis", "1")) != 0 ? true : false);
		ckHigh.setSelected(Integer.valueOf(properties.getProperty("_map_high_order_epistasis", "1")) != 0 ? true : false);
		ck2DSc.setSelected(Integer.valueOf(properties.getProperty("_2D_scan", "1")) != 0 ? true : false);
		// Integer.valueOf matches the spinner's Integer model; for example an absent key gives
		// Integer 1000, the same as the model's start.
		spPerm.setValue(Integer.valueOf(properties.getProperty("_Permutation_times", "1000")));
		spGibb.setValue(Integer.valueOf(properties.getProperty("_Gibbs_sample_size", "20000")));
		ckPred.setSelected(Integer.valueOf(properties.getProperty("_superior_genotype_prediction", "1")) != 0 ? true : false);
		// Double.valueOf matches the spinner's Double model; an absent "_SL_marker" parses
		// "0.050000" to 0.05.
		spCand.setValue(Double.valueOf(properties.getProperty("_SL_marker", "0.050000")));
		spPuta.setValue(Double.valueOf(properties.getProperty("_SL_QTL", "0.050000")));
		spFWnd.setValue(Double.valueOf(properties.getProperty("_filter_window", "10.0")));
		spTWnd.setValue(Double.valueOf(properties.getProperty("_test_window", "10.0")));
		spQTLE.setValue(Double.valueOf(properties.getProperty("_SL_effect", "0.050000")));
		// With the key absent the walk speed becomes 1.0, differing from the 10.0 the field starts
		// with.
		spWalk.setValue(Double.valueOf(properties.getProperty("_walk_speed", "1.0")));
		ckPeak.setSelected(Integer.valueOf(properties.getProperty("_show_all_peaks", "1")) != 0 ? true : false);
		// Integer parse for the Integer model; an absent key gives 4, the model's starting value.
		spPrec.setValue(Integer.valueOf(properties.getProperty("_max_decimal", "4")));
	}

	/**
	 * Writes every control back under the same keys useProperties reads, so a read after a write
	 * restores the same states.
	 */
	@Override
	protected void genProperties(Properties properties) {

		// Booleans are written as "1" or "0", which useProperties turns back into selected or
		// cleared through its non-zero test.
		properties.setProperty("_map_epistasis", ckEpis.isSelected() ? "1" : "0");
		properties.setProperty("_map_high_order_epistasis", ckHigh.isSelected() ? "1" : "0");
		properties.setProperty("_2D_scan", ck2DSc.isSelected() ? "1" : "0");
		// String.valueOf on the spinner's Integer value gives plain digits, for example "1000".
		properties.setProperty("_Permutation_times", String.valueOf(spPerm.getValue()));
		properties.setProperty("_Gibbs_sample_size", String.valueOf(spGibb.getValue()));
		properties.setProperty("_superior_genotype_prediction", ckPred.isSelected() ? "1" : "0");
		// String.valueOf on a Double gives its shortest Java form, so 0.05 is written as "0.05"
		// rather than the "0.050000" used as the read default; both parse back to the same value.
		properties.setProperty("_SL_marker", String.valueOf(spCand.getValue()));
		properties.setProperty("_SL_QTL", String.valueOf(spPuta.getValue()));
		properties.setProperty("_filter_window", String.valueOf(spFWnd.getValue()));
		properties.setProperty("_test_window", String.valueOf(spTWnd.getValue()));
		properties.setProperty("_SL_effect", String.valueOf(spQTLE.getValue()));
		properties.setProperty("_walk_speed", String.valueOf(spWalk.getValue()));
		properties.setProperty("_show_all_peaks", ckPeak.isSelected() ? "1" : "0");
		// Written as an integer string such as "4", which the Integer parse in useProperties reads
		// back.
		properties.setProperty("_max_decimal", String.valueOf(spPrec.getValue()));
	}

	/**
	 * Returns true without inspecting any control, so the result never depends on the entered
	 * values.
	 */
	@Override
	protected boolean accept() {

		return true;
	}

	/**
	 * Returns true unconditionally, like accept, with no checks on the controls.
	 */
	@Override
	protected boolean cancel() {

		return true;
	}
}
