/*
 * Builds a Swing configuration dialog for a QttPrj project and moves seven algorithm settings
 * between a Properties object and its controls. The constructor passes the project to
 * BaseProjectDialog and then calls construct, which creates the spinners and check box held in the
 * fields. Every getter and setter reads or writes those controls, so none of them works until
 * construct has run. useProperties parses each stored string, using a default when the key is
 * absent, and pushes it through the setters. genProperties reads back through the getters and
 * writes strings under the same seven keys.
 */
package zju.bcl.qtt.dlg;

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

import zju.bcl.qtt.QttPrj;

/**
 * Dialog whose fields are the only controls that carry values in or out; the labels, sliders and
 * layout panels are locals of construct.
 */
public class QttCfgDlg extends BaseProjectDialog<QttPrj> {
	/**
	 * Spinners read as integers: their models are built from int arguments, so getValue yields an
	 * Integer and the getters cast to it without conversion.
	 */
	private JSpinner spMord;
	private JSpinner spPerm;
	private JSpinner spGibb;
	/**
	 * Single boolean setting, stored in properties as "1" or "0".
	 */
	private JCheckBox ckPred;
	/**
	 * Spinners read as doubles: their models are built from double arguments, so getValue yields a
	 * Double, matching the casts in the getters.
	 */
	private JSpinner spCand;
	private JSpinner spPuta;
	private JSpinner spQTLE;
	/**
	 * Opens the dialog on its own with no project, so the layout can be seen without a running
	 * application; DISPOSE_ON_CLOSE releases the window when it is closed.
	 */
	public static void main(String[] args) {
		QttCfgDlg dlg = new QttCfgDlg(null);
		dlg.setDefaultCloseOperation(DISPOSE_ON_CLOSE);
		dlg.setVisible(true);
	}
	/**
	 * Assembles the whole window: a red title at the top, Accept and Cancel at the bottom, and in
	 * the centre a tabbed pane over a help text area. Fields are assigned here, so this must run
	 * before any getter, setter or property method.
	 */
	private void construct() {
		setSize(new Dimension(505, 575));
		// UTILITY is a window-type hint; the platform decides how such a window is decorated.
		setType(Window.Type.UTILITY);
		JPanel pnHead = new JPanel();
		getContentPane().add(pnHead, BorderLayout.NORTH);
		JLabel lbHead = new JLabel("QTT/P/M Algorithm Configuration");
		lbHead.setForeground(Color.RED);
		lbHead.setFont(new Font("Tahoma", Font.PLAIN, 24));
		pnHead.add(lbHead);
		JPanel pnFoot = new JPanel();
		FlowLayout fl_pnFoot = (FlowLayout) pnFoot.getLayout();
		// TRAILING pushes the two buttons to the end edge of the footer, the right side in a
		// left-to-right locale.
		fl_pnFoot.setAlignment(FlowLayout.TRAILING);
		getContentPane().add(pnFoot, BorderLayout.SOUTH);
		JButton btAcc = new JButton("Accept");
		btAcc.setPreferredSize(new Dimension(100, 25));
		pnFoot.add(btAcc);
		// setAction takes the button label from the action's name, so the "Accept" text passed to
		// the constructor is replaced by whatever the base class action supplies; the same holds
		// for Cancel below.
		btAcc.setAction(getAcceptAction());
		JButton btCcl = new JButton("Cancel");
		btCcl.setPreferredSize(new Dimension(100, 25));
		pnFoot.add(btCcl);
		btCcl.setAction(getCancelAction());
		JPanel pnMain = new JPanel();
		getContentPane().add(pnMain, BorderLayout.CENTER);
		pnMain.setLayout(new BorderLayout(0, 0));
		JTabbedPane pnCfgs = new JTabbedPane(JTabbedPane.TOP);
		pnCfgs.setTabLayoutPolicy(JTabbedPane.SCROLL_TAB_LAYOUT);
		pnCfgs.setFont(new Font("Tahoma", Font.PLAIN, 14));
		pnCfgs.setBorder(null);
		// A maximum height of 0 stops the tab pane from being stretched vertically, so it keeps
		// its preferred height in the north slot and the help area below takes the leftover space.
		pnCfgs.setMaximumSize(new Dimension(32767, 0));
		pnMain.add(pnCfgs, BorderLayout.NORTH);
		JPanel pn0___ = new JPanel();
		pn0___.setName("General");
		pnCfgs.addTab("General", null, pn0___, null);
		// X_AXIS places two columns side by side in the General tab: pn00__ holds the labelled
		// inputs and pn01__ holds the sliders, each as a vertical stack of rows.
		pn0___.setLayout(new BoxLayout(pn0___, BoxLayout.X_AXIS));
		JPanel pn00__ = new JPanel();
		pn0___.add(pn00__);
		pn00__.setLayout(new BoxLayout(pn00__, BoxLayout.PAGE_AXIS));
		JPanel pn000_ = new JPanel();
		pn000_.setMinimumSize(new Dimension(10, 30));
		// A maximum of 32767 by 30 lets each row grow in width but keeps it 30 pixels tall inside
		// the PAGE_AXIS column, so rows in both columns stay the same height and line up. The same
		// three size calls are repeated on every row below.
		pn000_.setMaximumSize(new Dimension(32767, 30));
		// Each row has a 2-pixel empty margin outside a 2-pixel blue line, so adjacent rows show a
		// 4-pixel gap between their frames.
		pn000_.setBorder(new CompoundBorder(new EmptyBorder(2, 2, 2, 2), new LineBorder(new Color(0, 0, 255), 2)));
		pn000_.setPreferredSize(new Dimension(0, 30));
		pn00__.add(pn000_);
		pn000_.setLayout(new BoxLayout(pn000_, BoxLayout.X_AXIS));
		JLabel lbMord = new JLabel("Mapping Order:");
		lbMord.setPreferredSize(new Dimension(120, 14));
		lbMord.setMinimumSize(new Dimension(120, 14));
		lbMord.setHorizontalAlignment(SwingConstants.TRAILING);
		lbMord.setFont(new Font("Tahoma", Font.PLAIN, 14));
		pn000_.add(lbMord);
		spMord = new JSpinner();
		// Mapping order spans 1 to 3 in steps of 1 and starts at 1; useProperties later replaces
		// this with the stored value, or 2 when the key is missing.
		spMord.setModel(new SpinnerNumberModel(1, 1, 3, 1));
		spMord.setMinimumSize(new Dimension(60, 20));
		spMord.setFont(new Font("Tahoma", Font.PLAIN, 14));
		pn000_.add(spMord);
		JPanel pn001_ = new JPanel();
		pn001_.setMinimumSize(new Dimension(10, 30));
		pn001_.setMaximumSize(new Dimension(32767, 30));
		pn001_.setBorder(new CompoundBorder(new EmptyBorder(2, 2, 2, 2), new LineBorder(new Color(0, 0, 255), 2)));
		pn001_.setPreferredSize(new Dimension(0, 30));
		pn00__.add(pn001_);
		pn001_.setLayout(new BoxLayout(pn001_, BoxLayout.X_AXIS));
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
		// Permutation count starts at 1000 and steps by 100 within 0 to 10000; the arrows stop at
		// either bound.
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
		// Gibbs sample size starts at 20000 and steps by 1000 within 0 to 200000.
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
		// The check box starts unchecked until useProperties sets it; with no stored key it
		// becomes checked, because the default is "1".
		ckPred = new JCheckBox("Superior x-Ome prediction");
		ckPred.setFont(new Font("Tahoma", Font.PLAIN, 14));
		pn004_.add(ckPred);
		JPanel pn01__ = new JPanel();
		pn0___.add(pn01__);
		pn01__.setLayout(new BoxLayout(pn01__, BoxLayout.PAGE_AXIS));
		JPanel pn010_ = new JPanel();
		pn010_.setMinimumSize(new Dimension(10, 30));
		pn010_.setMaximumSize(new Dimension(32767, 30));
		pn010_.setBorder(new CompoundBorder(new EmptyBorder(2, 2, 2, 2), new LineBorder(new Color(0, 0, 255), 2)));
		pn010_.setPreferredSize(new Dimension(0, 30));
		pn01__.add(pn010_);
		pn010_.setLayout(new BoxLayout(pn010_, BoxLayout.LINE_AXIS));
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
		JPanel pn1___ = new JPanel();
		// Second tab: labels sit in the left column pn10__ and their spinners in the right column
		// pn11__, paired row by row by position.
		pnCfgs.addTab("x-Ome Scan", null, pn1___, null);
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
		// Glue placed before the label takes up all free width, so the label is pushed to the
		// right edge of its row, next to the matching spinner in the other column.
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
		JLabel lblQtxSignificanceThreshhold = new JLabel("QTX Significance Threshhold:");
		lblQtxSignificanceThreshhold.setFont(new Font("Tahoma", Font.PLAIN, 14));
		pn102_.add(lblQtxSignificanceThreshhold);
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
		// Initial value 0.1 equals the maximum; the range is 0.001 to 0.1 in steps of 0.001, so
		// from 0.1 one down-arrow press gives 0.099.
		spCand = new JSpinner(new SpinnerNumberModel(0.1, 0.001, 0.1, 0.001));
		spCand.setPreferredSize(new Dimension(30, 25));
		pn110_.add(spCand);
		spCand.setFont(new Font("Tahoma", Font.PLAIN, 14));
		JPanel panel = new JPanel();
		// An empty panel of the same preferred width shares the row with the spinner, so BoxLayout
		// splits the row's width between the two instead of letting the spinner fill it.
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
		// Unlike the two spinners above, this one starts at 0.05, still inside 0.001 to 0.1.
		spQTLE = new JSpinner(new SpinnerNumberModel(0.05, 0.001, 0.1, 0.001));
		spQTLE.setPreferredSize(new Dimension(0, 0));
		spQTLE.setFont(new Font("Tahoma", Font.PLAIN, 14));
		pn112_.add(spQTLE);
		JPanel panel_2 = new JPanel();
		panel_2.setPreferredSize(new Dimension(0, 0));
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
		JScrollPane pnHelp = new JScrollPane();
		pnHelp.setBorder(new LineBorder(Color.BLUE, 2));
		// Added with no constraint, the scroll pane goes to BorderLayout's centre, so it fills the
		// space under the tabs; the text area starts empty.
		pnMain.add(pnHelp);
		JTextArea taHelp = new JTextArea();
		pnHelp.setViewportView(taHelp);
	}
	/**
	 * super must run first so the base dialog exists before construct adds components to its
	 * content pane.
	 */
	public QttCfgDlg(QttPrj project) {
		super(project);
		construct();
	}
	@Override
	protected void useProperties(Properties properties) {
		// A missing key yields "2", which sits inside the spinner's 1 to 3 range.
		setMappingOrder(Integer.valueOf(properties.getProperty("_mapping_order", "2")));
		setPermutationTime(Integer.valueOf(properties.getProperty("_Permutation_times", "1000")));
		setGibbsSampleSize(Integer.valueOf(properties.getProperty("_Gibbs_sample_size", "20000")));
		// Any nonzero integer selects the box: "1" and "5" both give true, "0" gives false.
		setSuperiorGenotypePrediction(Integer.valueOf(properties.getProperty("_superior_genotype_prediction", "1")) != 0);
		// When the key is missing, "0.050000" parses to the Double 0.05, replacing the spinner's
		// initial 0.1.
		setCandidateIntervalSelection(Double.valueOf(properties.getProperty("_SL_marker", "0.050000")));
		setPutativeQtlDetection(Double.valueOf(properties.getProperty("_SL_QTL", "0.050000")));
		setQtlEffects(Double.valueOf(properties.getProperty("_SL_effect", "0.050000")));
	}
	@Override
	protected void genProperties(Properties properties) {
		properties.setProperty("_mapping_order"	, String.valueOf(getMappingOrder()));
		properties.setProperty("_Permutation_times"	, String.valueOf(getPermutationTime()));
		properties.setProperty("_Gibbs_sample_size"	, String.valueOf(getGibbsSampleSize()));
		// The boolean is stored as a digit rather than "true"/"false", matching the integer parse
		// in useProperties.
		properties.setProperty("_superior_genotype_prediction"	, getSuperiorGenotypePrediction() ? "1" : "0");
		// String.valueOf writes a double in Java's shortest form, so 0.05 is stored as "0.05"
		// rather than "0.050000"; both parse to the same value when read back.
		properties.setProperty("_SL_marker"		, String.valueOf(getCandidateIntervalSelection()));
		properties.setProperty("_SL_QTL"		, String.valueOf(getPutativeQtlDetection()));
		properties.setProperty("_SL_effect"		, String.valueOf(getQtlEffects()));
	}
	@Override
	protected boolean accept() {return true;}
	@Override
	protected boolean cancel() {return true;}
	/**
	 * Goes through the model; JSpinner.getValue reads the same model, so this matches the other
	 * getters.
	 */
	public int getMappingOrder() {return (Integer) spMord.getModel().getValue();}
	public int getPermutationTime() {return (Integer) spPerm.getValue();}
	public int getGibbsSampleSize() {return (Integer) spGibb.getValue();}
	public boolean getSuperiorGenotypePrediction() {return ckPred.isSelected();}
	public double getCandidateIntervalSelection() {return (Double) spCand.getValue();}
	public double getPutativeQtlDetection() {return (Double) spPuta.getValue();}
	public double getQtlEffects() {return (Double) spQTLE.getValue();}
	/**
	 * Each setter boxes its argument to the same type the model was built with, int to Integer and
	 * double to Double, so the casts in the getters keep holding after a set.
	 */
	public void setMappingOrder(int value) {spMord.setValue(value);}
	public void setPermutationTime(int value) {spPerm.setValue(value);}
	public void setGibbsSampleSize(int value) {spGibb.setValue(value);}
	public void setSuperiorGenotypePrediction(boolean value) {ckPred.setSelected(value);}
	public void setCandidateIntervalSelection(double value) {spCand.setValue(value);}
	public void setPutativeQtlDetection(double value) {spPuta.setValue(value);}
	public void setQtlEffects(double value) {spQTLE.setValue(value);}
}
