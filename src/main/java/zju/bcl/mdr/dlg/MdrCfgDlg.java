/*
 * Provides a dialog for three integer settings of a GMDR run: search dimension (1 to 5), a
 * best-selection limit and permutation power (both at least 1, with no upper bound). Each setting
 * is a JSpinner, read and written through the getters and setters. useProperties loads the
 * settings from a Properties object, and genProperties stores them back under the keys dimn, nsel
 * and ppwr. The constructor builds the whole layout through construct before returning, so the
 * spinner fields are set once an instance exists. accept and cancel always return true.
 */
package zju.bcl.mdr.dlg;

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
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.JTextArea;
import javax.swing.SpinnerNumberModel;
import javax.swing.SwingConstants;
import javax.swing.border.EmptyBorder;
import javax.swing.border.LineBorder;

import prj.dlg.BaseProjectDialog;

import zju.bcl.mdr.MdrPrj;

public class MdrCfgDlg extends BaseProjectDialog<MdrPrj> {

	private JSpinner spDimn;
	private JSpinner spNsel;
	private JSpinner spPpwr;
	
	/**
	 * The cast holds because every spinner model here is built with Integer values and the setters
	 * pass boxed ints.
	 */
	public int getNsel() {
		return (Integer)spNsel.getValue();
	}
	
	public int getDimn() {
		return (Integer)this.spDimn.getValue();
	}
	
	public int getPpwr() {
		return (Integer)this.spPpwr.getValue();
	}
	
	public void setDimn(int val) {
		spDimn.setValue(val);
	}
	
	public void setNsel(int val) {
		spNsel.setValue(val);
	}
	
	public void setPpwr(int val) {
		spPpwr.setValue(val);
	}
	

	
	/**
	 * Launch the application.
	 */
	public static void main(String[] args) {
		try {
			// Opens the dialog with no project, so the layout can be tried on its own.
			MdrCfgDlg dialog = new MdrCfgDlg();
			dialog.setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
			dialog.setVisible(true);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Create the dialog.
	 */
	private void construct() {
		setTitle("Configure GMDR algorithm.");
		setBounds(100, 100, 453, 445);
		setType(Window.Type.UTILITY);
		getContentPane().setLayout(new BorderLayout());
		{
			JPanel contentPanel = new JPanel();
			contentPanel.setBorder(new EmptyBorder(5, 5, 5, 5));
			getContentPane().add(contentPanel, BorderLayout.CENTER);
			contentPanel.setLayout(new BorderLayout(0, 0));
			{
				JPanel pnProp = new JPanel();
				contentPanel.add(pnProp, BorderLayout.NORTH);
				pnProp.setLayout(new BoxLayout(pnProp, BoxLayout.PAGE_AXIS));
				{
					JPanel pnDimn = new JPanel();
					pnDimn.setBorder(new LineBorder(Color.BLUE, 2));
					pnProp.add(pnDimn);
					pnDimn.setLayout(new BoxLayout(pnDimn, BoxLayout.X_AXIS));
					{
						JLabel lbDimm = new JLabel("SNP search dimension:");
						lbDimm.setHorizontalAlignment(SwingConstants.TRAILING);
						// Each label gets the same preferred width of 200, which lines up the
						// three spinners across their rows.
						lbDimm.setPreferredSize(new Dimension(200, 0));
						lbDimm.setFont(new Font("Arial", Font.BOLD, 14));
						pnDimn.add(lbDimm);
					}
					{
						spDimn = new JSpinner();
						spDimn.setModel(new SpinnerNumberModel(1, 1, 5, 1));
						spDimn.setFont(new Font("Arial", Font.BOLD, 14));
						pnDimn.add(spDimn);
					}
				}
				{
					Component verticalStrut = Box.createVerticalStrut(20);
					verticalStrut.setPreferredSize(new Dimension(0, 5));
					pnProp.add(verticalStrut);
				}
				{
					JPanel pnNSel = new JPanel();
					pnNSel.setBorder(new LineBorder(Color.BLUE, 2));
					pnProp.add(pnNSel);
					pnNSel.setLayout(new BoxLayout(pnNSel, BoxLayout.X_AXIS));
					{
						JLabel lbNSel = new JLabel("Best SNP selection limit:");
						lbNSel.setHorizontalAlignment(SwingConstants.TRAILING);
						lbNSel.setPreferredSize(new Dimension(200, 0));
						lbNSel.setFont(new Font("Arial", Font.BOLD, 14));
						pnNSel.add(lbNSel);
					}
					{
						spNsel = new JSpinner();
						// A null maximum leaves the upper end of the range open.
						spNsel.setModel(new SpinnerNumberModel(new Integer(1), new Integer(1), null, new Integer(1)));
						spNsel.setFont(new Font("Arial", Font.BOLD, 14));

						pnNSel.add(spNsel);
					}
				}
				{
					Component verticalStrut = Box.createVerticalStrut(20);
					verticalStrut.setPreferredSize(new Dimension(0, 5));
					pnProp.add(verticalStrut);
				}
				{
					JPanel pnPpwr = new JPanel();
					pnPpwr.setBorder(new LineBorder(Color.BLUE, 2));
					pnProp.add(pnPpwr);
					pnPpwr.setLayout(new BoxLayout(pnPpwr, BoxLayout.X_AXIS));
					{
						JLabel lbPpwr = new JLabel("Permutation power:");
						lbPpwr.setHorizontalAlignment(SwingConstants.TRAILING);
						lbPpwr.setPreferredSize(new Dimension(200, 0));
						lbPpwr.setFont(new Font("Arial", Font.BOLD, 14));
						pnPpwr.add(lbPpwr);
					}
					{
						spPpwr = new JSpinner();
						spPpwr.setModel(new SpinnerNumberModel(new Integer(3), new Integer(1), null, new Integer(1)));
						spPpwr.setFont(new Font("Arial", Font.BOLD, 14));
						pnPpwr.add(spPpwr);
					}
				}
				{
					Component verticalStrut = Box.createVerticalStrut(20);
					verticalStrut.setPreferredSize(new Dimension(0, 5));
					pnProp.add(verticalStrut);
				}
			}
			{
				// The text area is left empty; in the CENTER slot it takes whatever space the
				// settings panel above does not use.
				JTextArea taHelp = new JTextArea();
				taHelp.setBorder(new LineBorder(Color.BLUE, 2));
				contentPanel.add(taHelp, BorderLayout.CENTER);
			}
		}
		{
			JPanel buttonPane = new JPanel();
			buttonPane.setLayout(new FlowLayout(FlowLayout.RIGHT));
			getContentPane().add(buttonPane, BorderLayout.SOUTH);
			{
				JButton btAcc = new JButton(getAcceptAction());
				btAcc.setPreferredSize(new Dimension(100, 25));
				buttonPane.add(btAcc);
				// Making accept the default button lets the Enter key trigger it.
				getRootPane().setDefaultButton(btAcc);
				
			}
			{
				JButton btCcl = new JButton(getCancelAction());
				btCcl.setPreferredSize(new Dimension(100, 25));
				buttonPane.add(btCcl);
				
			}
		}
	}
	
	public MdrCfgDlg(MdrPrj project) {
		super(project);
		this.construct();
	}
	
	public MdrCfgDlg() {
		this(null);
	}

	@Override
	protected void useProperties(Properties prop) {
		// Integer.decode also takes hex and octal forms, so "0x2" gives 2 and "010" gives 8; a
		// value it cannot parse throws NumberFormatException, which is not caught here.
		setDimn(Integer.decode(prop.getProperty("dimn", "1")));
		setNsel(Integer.decode(prop.getProperty("nsel", "1")));
		// A missing ppwr key yields 1, while the spinner itself starts at 3.
		setPpwr(Integer.decode(prop.getProperty("ppwr", "1")));
	}

	@Override
	protected void genProperties(Properties prop) {
		// Values are written as plain decimal strings, which useProperties reads back as the same
		// numbers.
		prop.setProperty("dimn", String.valueOf(getDimn()));
		prop.setProperty("nsel", String.valueOf(getNsel()));
		prop.setProperty("ppwr", String.valueOf(getPpwr()));
	}

	@Override
	protected boolean accept() {
		// Lets the dialog accept without any check of the values.
		return true;
	}

	@Override
	protected boolean cancel() {
		return true;
	}
}
