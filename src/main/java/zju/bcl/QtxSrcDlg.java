/*
 * Shows a dialog for choosing the files a project works on: an optional genetic map, input data as
 * either one TXT file or a GNO+PNO pair, and an output report as either a PRE file or a LOC+INT
 * pair. Each path field gets four helpers aimed at it: a browse action, a clear action, a verifier
 * and a PathLookup that holds recently used paths. Radio buttons decide which input panel and
 * which output panel are visible, and the getters report that choice back. useProperties restores
 * the choices and recent paths, genProperties writes them out, and accept adds each path that
 * exists on disk to its recent list.
 */
package zju.bcl;

import api.dlg.JPathComponentVerify;
import api.dlg.JTextComponentBrowse;
import api.dlg.JTextComponentClear;
import api.dlg.PathLookup;
import api.utl.Debug;
import api.utl.FileUtil;
import api.utl.MiscUtil;
import api.utl.TextUtil;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.io.File;
import java.util.Properties;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.JTextPane;
import javax.swing.ScrollPaneConstants;
import javax.swing.SwingConstants;
import javax.swing.UIManager;
import javax.swing.WindowConstants;
import javax.swing.border.EtchedBorder;
import javax.swing.border.LineBorder;
import javax.swing.border.TitledBorder;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.text.BadLocationException;

import prj.Project;
import prj.dlg.BaseProjectDialog;

import zju.bcl.qts.QtsPrj;

/**
 * Generic over the project type so the BaseProjectDialog machinery can serve any Project subclass.
 * All helpers and actions are built in the constructor before construct() lays out the widgets,
 * because construct() attaches those objects to buttons and would otherwise attach nulls.
 */
@SuppressWarnings("serial")
public class QtxSrcDlg<P extends Project> extends BaseProjectDialog<P> {

	/**
	 * The text fields are created with the instance, before the constructor body runs. The browse
	 * actions below capture them in their initialisers, and the lookups, clears and verifiers are
	 * aimed at them later, so they must already exist.
	 */
	protected JTextField tfTxt= new JTextField();
	protected JTextField tfMap = new JTextField();
	protected JTextField tfGno = new JTextField();
	protected JTextField tfPno = new JTextField();
	protected JTextField tfPre = new JTextField();
	protected JTextField tfLoc = new JTextField();
	protected JTextField tfInt = new JTextField();
	/**
	 * These four panels stay null until construct() runs. The use*Action handlers toggle their
	 * visibility, so those handlers must not fire before construct() has finished.
	 */
	protected JPanel pnTxt;
	protected JPanel pnGnp;
	/**
	 * The radio buttons also stay null until construct(). setDatType, getDatType, setOutType and
	 * getOutType read them, so those methods need construct() to have run first.
	 */
	protected JRadioButton rbTxt;
	protected JRadioButton rbGnp;
	protected JPanel pnPre;
	protected JPanel pnTab;
	protected JRadioButton rbPre;
	protected JRadioButton rbTab;

	/**
	 * Browse action for the map field. The instance initialiser sets its command key, its "..."
	 * label, the extension filter string and the chooser title, then binds the action to tfMap so
	 * a chosen path lands in that field.
	 */
	private final JTextComponentBrowse browseMap = new JTextComponentBrowse() {
		private static final long serialVersionUID = -6567394766322342364L;

		{
			this.putValue(Action.ACTION_COMMAND_KEY, "map");
			this.putValue(Action.NAME, "...");
			this.setExts("Genetic map.#map");
			this.setTitle("Locate map file.");
			this.setOwner(tfMap);
		}

		// Only delegates to JTextComponentBrowse. Any per-field handling after a file is picked
		// would go here.
		@Override
		public void actionPerformed(ActionEvent e) {
			super.actionPerformed(e);
		}
	};


	/**
	 * Same pattern as browseMap, with its own filter string and title, bound to the single TXT
	 * input field.
	 */
	private final JTextComponentBrowse browseTxt = new JTextComponentBrowse() {
		private static final long serialVersionUID = 5533509363651269705L;

		{
			this.putValue(Action.ACTION_COMMAND_KEY, "txt");
			this.putValue(Action.NAME, "...");
			this.setExts("Phenotype data.#txt");
			this.setTitle("Locate single GNO+PNO data file.");
			this.setOwner(tfTxt);
		}

		@Override
		public void actionPerformed(ActionEvent e) {
			super.actionPerformed(e);
		}
	};

	/**
	 * Browse action for the genotype field. Its filter string lists two extensions.
	 */
	private final JTextComponentBrowse browseGno = new JTextComponentBrowse() {
		private static final long serialVersionUID = 8518823029573291298L;

		{
			this.putValue(Action.ACTION_COMMAND_KEY, "gno");
			this.putValue(Action.NAME, "...");
			this.setExts("Phenotype data.#gno, gen");
			this.setTitle("Locate genotype file.");
			this.setOwner(tfGno);
		}

		@Override
		public void actionPerformed(ActionEvent e) {
			super.actionPerformed(e);
		}
	};

	/**
	 * Browse action for the phenotype field. A path placed in tfPno by this action also reaches
	 * phenotypeListener, because that listener watches tfPno's document.
	 */
	private final JTextComponentBrowse browsePno = new JTextComponentBrowse() {
		private static final long serialVersionUID = -7779934087815720309L;

		{
			this.putValue(Action.ACTION_COMMAND_KEY, "pno");
			this.putValue(Action.NAME, "...");
			this.setExts("Phenotype data.#pno, phe");
			this.setTitle("Locate phenotype file.");
			this.setOwner(tfPno);
		}

		@Override
		public void actionPerformed(ActionEvent e) {
			super.actionPerformed(e);
		}
	};

	/**
	 * Although it is named for "out", this action fills tfPre, which is the field getPre, setPre
	 * and the OUT label all use.
	 */
	private final JTextComponentBrowse browseOut = new JTextComponentBrowse() {
		private static final long serialVersionUID = 8361935997783218006L;

		{
			this.putValue(Action.ACTION_COMMAND_KEY, "out");
			this.putValue(Action.NAME, "...");
			this.setExts("Output.#out, pre");
			this.setTitle("Locate report file.");
			this.setOwner(tfPre);
		}

		@Override
		public void actionPerformed(ActionEvent e) {
			super.actionPerformed(e);
		}
	};

	/**
	 * Browse action for the loci table field, shown only while the LOC+INT output panel is
	 * visible.
	 */
	private final JTextComponentBrowse browseLoc = new JTextComponentBrowse() {
		private static final long serialVersionUID = 8361935997783218006L;

		{
			this.putValue(Action.ACTION_COMMAND_KEY, "loc");
			this.putValue(Action.NAME, "...");
			this.setExts("Loci table.#txt, loc");
			this.setTitle("Locate loci file.");
			this.setOwner(tfLoc);
		}

		@Override
		public void actionPerformed(ActionEvent e) {
			super.actionPerformed(e);
		}
	};

	/**
	 * Browse action for the interaction table field, the second half of the LOC+INT output pair.
	 */
	private final JTextComponentBrowse browseInt = new JTextComponentBrowse() {
		private static final long serialVersionUID = 8361935997783218006L;

		{
			this.putValue(Action.ACTION_COMMAND_KEY, "int");
			this.putValue(Action.NAME, "...");
			this.setExts("Interaction table.#txt, int");
			this.setTitle("Locate interaction file.");
			this.setOwner(tfInt);
		}

		@Override
		public void actionPerformed(ActionEvent e) {
			super.actionPerformed(e);
		}
	};


	/**
	 * Recent-path stores, one per field. They are built and aimed at their fields in the
	 * constructor. lookupOut serves tfPre and backs the "recent_out" property.
	 */
	private PathLookup lookupMap = null;
	private PathLookup lookupTxt = null;
	private PathLookup lookupGno = null;
	private PathLookup lookupPno = null;
	private PathLookup lookupOut = null;
	private PathLookup lookupLoc = null;
	private PathLookup lookupInt = null;


	/**
	 * Clear actions, one per field. construct() places each on the small button beside its field.
	 */
	private final JTextComponentClear clearMap;
	private final JTextComponentClear clearTxt;
	private final JTextComponentClear clearGno;
	private final JTextComponentClear clearPno;
	private final JTextComponentClear clearPre;
	private final JTextComponentClear clearLoc;
	private final JTextComponentClear clearInt;

	/**
	 * Path verifiers, one per field. The constructor binds each one to the field it checks.
	 */
	private final JPathComponentVerify mapVerify;
	private final JPathComponentVerify txtVerify;
	private final JPathComponentVerify gnoVerify;
	private final JPathComponentVerify pnoVerify;
	private final JPathComponentVerify preVerify;
	private final JPathComponentVerify locVerify;
	private final JPathComponentVerify intVerify;

	/**
	 * Each of these actions swaps which of two panels is visible. Each is installed on a radio
	 * button, so a click or doClick selects the radio button and switches the panels together.
	 */
	private final Action useTxtAction;
	private final Action useGnpAction;
	private final Action usePreAction;
	private final Action useTabAction;

	/**
	 * One listener is shared by tfTxt and tfPno. Editing either field can therefore rewrite tfPre.
	 */
	private final DocumentListener phenotypeListener;

	/**
	 * Runs the dialog on its own, with a fresh QtsPrj and the title "test". DISPOSE_ON_CLOSE
	 * releases the window once it is closed.
	 */
	public static void main(String[] args) {
		QtsPrj prj = new QtsPrj();
		QtxSrcDlg<Project> dlg = new QtxSrcDlg<Project>(prj, "test");

		dlg.setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
		dlg.setModalityType(DEFAULT_MODALITY_TYPE);
		dlg.setVisible(true);
	}

	/**
	 * Create the dialog.
	 */
	public QtxSrcDlg(P project, String title) {
		// The super call must come first. The project is stored by BaseProjectDialog. The title
		// argument is never used, because construct() sets a fixed title.
		super(project);

		// The lookups are created here and not where they are declared, so they exist before
		// setTarget binds them to the already-built text fields.
		lookupMap = new PathLookup();
		lookupTxt = new PathLookup();
		lookupGno = new PathLookup();
		lookupPno = new PathLookup();
		lookupOut = new PathLookup();
		lookupLoc = new PathLookup();
		lookupInt = new PathLookup();

		lookupMap.setTarget(tfMap);
		lookupTxt.setTarget(tfTxt);
		lookupGno.setTarget(tfGno);
		lookupPno.setTarget(tfPno);
		lookupOut.setTarget(tfPre);
		lookupLoc.setTarget(tfLoc);
		lookupInt.setTarget(tfInt);

		// Clear actions are bound one to one with the fields. The buttons that use them are
		// created later in construct().
		clearMap = new JTextComponentClear();
		clearTxt = new JTextComponentClear();
		clearGno = new JTextComponentClear();
		clearPno = new JTextComponentClear();
		clearPre = new JTextComponentClear();
		clearLoc = new JTextComponentClear();
		clearInt = new JTextComponentClear();

		clearMap.setTarget(tfMap);
		clearTxt.setTarget(tfTxt);
		clearGno.setTarget(tfGno);
		clearPno.setTarget(tfPno);
		clearPre.setTarget(tfPre);
		clearLoc.setTarget(tfLoc);
		clearInt.setTarget(tfInt);

		// Each verifier is given its field as target. No widget in construct() refers to the
		// verifiers directly.
		mapVerify = new JPathComponentVerify();
		txtVerify = new JPathComponentVerify();
		gnoVerify = new JPathComponentVerify();
		pnoVerify = new JPathComponentVerify();
		preVerify = new JPathComponentVerify();
		locVerify = new JPathComponentVerify();
		intVerify = new JPathComponentVerify();

		mapVerify.setTarget(tfMap);
		txtVerify.setTarget(tfTxt);
		gnoVerify.setTarget(tfGno);
		pnoVerify.setTarget(tfPno);
		preVerify.setTarget(tfPre);
		locVerify.setTarget(tfLoc);
		intVerify.setTarget(tfInt);

		// Selects the single-file input. The TXT row is shown and the GNO/PNO pair is hidden, so
		// only one input form is visible at a time.
		useTxtAction = new AbstractAction()
		{{
			this.putValue(Action.ACTION_COMMAND_KEY, "txt");
			this.putValue(Action.NAME, "Use TXT file");
			this.putValue(Action.SHORT_DESCRIPTION, "Fetch genotype and phenotype data from a TXT file.");
		}
		@Override
		public void actionPerformed(ActionEvent e) {
			pnTxt.setVisible(true);
			pnGnp.setVisible(false);
		}
	};
	// The opposite of useTxtAction: the GNO/PNO pair is shown and the TXT row is hidden.
	useGnpAction = new AbstractAction()
	{{
		this.putValue(Action.ACTION_COMMAND_KEY, "gno");
		this.putValue(Action.NAME, "Use GNO+PNO files");
		this.putValue(Action.SHORT_DESCRIPTION, "Fetch genotype and phenotype data from a duel of GNO and PNO files.");
	}
	@Override
	public void actionPerformed(ActionEvent e) {
		pnTxt.setVisible(false);
		pnGnp.setVisible(true);
	}
};
// Selects PRE output. The OUT row is shown and the LOC/INT pair is hidden.
usePreAction = new AbstractAction()
{{
	this.putValue(Action.ACTION_COMMAND_KEY, "pre");
	this.putValue(Action.NAME, "Use PRE files");
	this.putValue(Action.SHORT_DESCRIPTION, "Fetch output from a PRE file.");
}
@Override
public void actionPerformed(ActionEvent e) {
	pnPre.setVisible(true);
	pnTab.setVisible(false);
}
};
// Shows the LOC/INT pair and hides the OUT row. The command key set here is replaced on rbTab by
// its explicit setActionCommand call in construct().
useTabAction = new AbstractAction()
{{
	this.putValue(Action.ACTION_COMMAND_KEY, "csv");
	this.putValue(Action.NAME, "Use LOC+INT files");
	this.putValue(Action.SHORT_DESCRIPTION,
			"Fetch output from a pair of loci and interaction table files.");
}
@Override
public void actionPerformed(ActionEvent e) {
	pnPre.setVisible(false);
	pnTab.setVisible(true);
}
};
// Fills in an output path from the input path. After any insert into or removal from the TXT or
// PNO document, the whole current text is read. If it names an existing file, tfPre is set to that
// path with its extension changed by FileUtil.setExt to "pre". Typing a path one character at a
// time fires this on every keystroke, but the output changes only once the text matches a real
// file.
phenotypeListener = new DocumentListener()
{
	private void dealWithEvent(DocumentEvent e) {
		try {
			// Reads the full text rather than the changed piece, because the decision depends on
			// the complete path.
			String text = e.getDocument().getText(0, e.getDocument().getLength());
			if (FileUtil.exists(text)) {
				// This overwrites whatever tfPre held, including a path the user typed by hand.
				tfPre.setText(FileUtil.setExt(text, "pre"));
			}
		} catch (BadLocationException exp) {
			// getText throws BadLocationException only for an out-of-range offset. Offset 0 and
			// the current length are in range, so this branch just logs.
			Debug.logExp(exp);
		}
	}

	@Override
	public void insertUpdate(DocumentEvent e) {
		dealWithEvent(e);
	}

	@Override
	public void removeUpdate(DocumentEvent e) {
		dealWithEvent(e);
	}

	// Plain text fields fire changedUpdate only for attribute changes, which never change the path
	// text, so nothing is done here.
	@Override
	public void changedUpdate(DocumentEvent e) {
	}
};
// tfGno is not watched, so only TXT and PNO paths propose an output name.
tfTxt.getDocument().addDocumentListener(phenotypeListener);
tfPno.getDocument().addDocumentListener(phenotypeListener);

// construct() runs last, after every action, helper and listener it references has been created.
construct();
	}

	/**
	 * Builds the widget tree. Buttons go at the south, a title banner at the north, and a vertical
	 * stack in the centre holding the map, input, output and help sections. Every path row follows
	 * the same layout: label, stretchable field, clear button, browse button.
	 */
	protected void construct() {
		this.setType(Type.UTILITY);
		this.setBounds(100, 100, 524, 653);
		// DOCUMENT_MODAL blocks input to the other windows of the same document while the dialog
		// is open.
		this.setModalityType(ModalityType.DOCUMENT_MODAL);
		this.setTitle("Locate Resource Files");
		BorderLayout borderLayout = new BorderLayout();
		this.getContentPane().setLayout(borderLayout);

		JPanel buttonPane = new JPanel();
		buttonPane.setLayout(new FlowLayout(FlowLayout.RIGHT));
		this.getContentPane().add(buttonPane, BorderLayout.SOUTH);

		JButton btAcc = new JButton("OK");
		btAcc.setName("acceptButton");
		// setAction replaces the "OK" text with the accept action's name and sets the action
		// command from its key. setActionCommand further down then overrides that command.
		btAcc.setAction(this.getAcceptAction());
		btAcc.setMinimumSize(new Dimension(25,25));
		btAcc.setPreferredSize(new Dimension(125,25));
		btAcc.setActionCommand("OK");
		buttonPane.add(btAcc);
		// Making OK the default button lets Enter in any field trigger accept.
		this.getRootPane().setDefaultButton(btAcc);

		JButton btCcl = new JButton("Cancel");
		btCcl.setName("cancelButton");
		btCcl.setAction(this.getCancelAction());
		btCcl.setMinimumSize(new Dimension(25,25));
		btCcl.setPreferredSize(new Dimension(125,25));
		btCcl.setActionCommand("Cancel");
		buttonPane.add(btCcl);

		JPanel mainPane = new JPanel();
		mainPane.setBorder(new LineBorder(Color.BLUE, 2));
		this.getContentPane().add(mainPane, BorderLayout.CENTER);
		// PAGE_AXIS stacks the sections top to bottom in the order they are added below.
		mainPane.setLayout(new BoxLayout(mainPane, BoxLayout.PAGE_AXIS));

		JPanel mapPane = new JPanel();
		mapPane.setBorder(new TitledBorder(new EtchedBorder(EtchedBorder.LOWERED,
				null, null), "Genetic map", TitledBorder.LEADING,
				TitledBorder.TOP, null, new Color(0, 0, 0)));
		mainPane.add(mapPane);
		mapPane.setLayout(new BoxLayout(mapPane, BoxLayout.X_AXIS));

		JLabel mapLabel = new JLabel("MAP:");
	    mapLabel.setPreferredSize(new Dimension(40, 25));
	    mapLabel.setHorizontalAlignment(SwingConstants.TRAILING);
	    mapPane.add(mapLabel);

	    tfMap.setName("mapTextField");
		// A preferred width of 6 with an unlimited maximum width lets BoxLayout X_AXIS stretch the
		// field across the row. The maximum height of 25 stops it from growing vertically. The
		// other path fields use the same sizes.
		tfMap.setPreferredSize(new Dimension(6, 25));
		tfMap.setMinimumSize(new Dimension(6, 25));
		tfMap.setMaximumSize(new Dimension(Integer.MAX_VALUE, 25));
		tfMap.setBorder(new LineBorder(new Color(0, 0, 255), 2));
		mapPane.add(tfMap);

		JButton btClrMap = new JButton();
		btClrMap.setPreferredSize(new Dimension(25, 25));
		// setAction takes its text and icon from clearMap. The fixed 25×25 size keeps the button
		// square next to the field.
		btClrMap.setAction(clearMap);
		btClrMap.setName("mapBrowseButton");
		btClrMap.setMinimumSize(new Dimension(25,25));
		btClrMap.setMaximumSize(new Dimension(25, 25));
		mapPane.add(btClrMap);

		JButton btMap = new JButton();
		btMap.setAction(browseMap);
		btMap.setName("mapBrowseButton");
		btMap.setMinimumSize(new Dimension(25, 25));
		btMap.setMaximumSize(new Dimension(25, 25));
		btMap.setPreferredSize(new Dimension(25, 25));
		mapPane.add(btMap);

		JPanel inputPane = new JPanel();
		inputPane.setBorder(new TitledBorder(UIManager.getBorder("TitledBorder.border"), "Input data", TitledBorder.LEADING, TitledBorder.TOP, null, new Color(0, 0, 0)));
		mainPane.add(inputPane);
		inputPane.setLayout(new BoxLayout(inputPane, BoxLayout.PAGE_AXIS));

		// pnTxt holds the TXT row. Until a radio button is clicked, both it and pnGnp are visible.
		pnTxt = new JPanel();
		inputPane.add(pnTxt);
		pnTxt.setLayout(new BoxLayout(pnTxt, BoxLayout.X_AXIS));

		JLabel txtLabel = new JLabel("TXT:");
		txtLabel.setHorizontalAlignment(SwingConstants.TRAILING);
		txtLabel.setPreferredSize(new Dimension(40, 25));
		pnTxt.add(txtLabel);

		tfTxt.setName("txtTextField");
		tfTxt.setPreferredSize(new Dimension(6, 25));
		tfTxt.setMinimumSize(new Dimension(6, 25));

		pnTxt.add(tfTxt);
		tfTxt.setMaximumSize(new Dimension(Integer.MAX_VALUE, 25));
		tfTxt.setBorder(new LineBorder(new Color(0, 0, 255), 2));

		JButton btClrTxt = new JButton();
		btClrTxt.setAction(clearTxt);
		btClrTxt.setPreferredSize(new Dimension(25, 25));
		btClrTxt.setName("mapBrowseButton");
		btClrTxt.setMinimumSize(new Dimension(25, 25));
		btClrTxt.setMaximumSize(new Dimension(25, 25));
		pnTxt.add(btClrTxt);

		JButton btTxt = new JButton();
		btTxt.setAction(browseTxt);
		btTxt.setName("txtBrowseButton");
		btTxt.setMinimumSize(new Dimension(25, 25));
		btTxt.setMaximumSize(new Dimension(25, 25));
		pnTxt.add(btTxt);
		btTxt.setPreferredSize(new Dimension(25, 25));

		// pnGnp stacks the GNO and PNO rows vertically, so the pair can be shown or hidden as one
		// unit.
		pnGnp = new JPanel();
		inputPane.add(pnGnp);
		pnGnp.setLayout(new BoxLayout(pnGnp, BoxLayout.PAGE_AXIS));

		JPanel gnoPane = new JPanel();
		pnGnp.add(gnoPane);
		gnoPane.setPreferredSize(new Dimension(50, 25));
		gnoPane.setLayout(new BoxLayout(gnoPane, BoxLayout.X_AXIS));

		JLabel gnoLabel = new JLabel("GNO:");
		gnoLabel.setHorizontalAlignment(SwingConstants.TRAILING);
		gnoLabel.setPreferredSize(new Dimension(40, 25));
		gnoPane.add(gnoLabel);

		tfGno.setName("gnoTextField");
		tfGno.setMinimumSize(new Dimension(6, 25));
		tfGno.setPreferredSize(new Dimension(6, 25));
		tfGno.setBorder(new LineBorder(new Color(0, 0, 255), 2));
		tfGno.setMaximumSize(new Dimension(Integer.MAX_VALUE, 25));
		gnoPane.add(tfGno);

		JButton btClrGno = new JButton();
		btClrGno.setAction(clearGno);
		btClrGno.setPreferredSize(new Dimension(25, 25));
		btClrGno.setName("mapBrowseButton");
		btClrGno.setMinimumSize(new Dimension(25, 25));
		btClrGno.setMaximumSize(new Dimension(25, 25));
		gnoPane.add(btClrGno);

		JButton btGno = new JButton();
		btGno.setAction(browseGno);
		btGno.setName("gnoBrowseButton");
		btGno.setMaximumSize(new Dimension(25, 25));
		btGno.setMinimumSize(new Dimension(25, 25));
		btGno.setPreferredSize(new Dimension(25, 25));
		gnoPane.add(btGno);

		JPanel pnoPane = new JPanel();
		pnGnp.add(pnoPane);
		pnoPane.setLayout(new BoxLayout(pnoPane, BoxLayout.X_AXIS));

		JLabel pnoLabel = new JLabel("PNO:");
		pnoLabel.setHorizontalAlignment(SwingConstants.TRAILING);
		pnoLabel.setPreferredSize(new Dimension(40, 25));
		pnoPane.add(pnoLabel);

		tfPno.setName("pnoTextField");
		tfPno.setMinimumSize(new Dimension(6, 25));
		tfPno.setPreferredSize(new Dimension(6, 25));
		tfPno.setBorder(new LineBorder(new Color(0, 0, 255), 2));
		tfPno.setMaximumSize(new Dimension(Integer.MAX_VALUE, 25));
		pnoPane.add(tfPno);

		JButton btClrPno = new JButton();
		btClrPno.setAction(clearPno);
		btClrPno.setPreferredSize(new Dimension(25, 25));
		btClrPno.setName("mapBrowseButton");
		btClrPno.setMinimumSize(new Dimension(25, 25));
		btClrPno.setMaximumSize(new Dimension(25, 25));
		pnoPane.add(btClrPno);

		JButton btPno = new JButton();
		btPno.setAction(browsePno);
		btPno.setName("pnoBrowseButton");
		btPno.setMaximumSize(new Dimension(25, 25));
		btPno.setMinimumSize(new Dimension(25, 25));
		btPno.setPreferredSize(new Dimension(25, 25));
		pnoPane.add(btPno);

		// Putting both input radio buttons in one ButtonGroup makes them exclusive. Until one is
		// clicked, neither is selected.
		ButtonGroup btgSrcType = new ButtonGroup();
		JPanel typePane = new JPanel();
		inputPane.add(typePane);
		typePane.setLayout(new BoxLayout(typePane, BoxLayout.LINE_AXIS));

		// The empty label is replaced by useTxtAction's NAME when setAction is called.
		rbTxt = new JRadioButton("");
		rbTxt.setAction(useTxtAction);
		// Replaces the "txt" command taken from the action. The ButtonGroup's selection model
		// reports this value.
		rbTxt.setActionCommand("oldInput");
		btgSrcType.add(rbTxt);
		rbTxt.setHorizontalAlignment(SwingConstants.CENTER);
		rbTxt.setMinimumSize(new Dimension(0, 25));
		rbTxt.setMaximumSize(new Dimension(Integer.MAX_VALUE, 25));
		typePane.add(rbTxt);

		rbGnp = new JRadioButton("");
		rbGnp.setAction(useGnpAction);
		rbGnp.setActionCommand("newInput");
		btgSrcType.add(rbGnp);
		rbGnp.setHorizontalAlignment(SwingConstants.CENTER);
		rbGnp.setMinimumSize(new Dimension(0, 25));
		rbGnp.setMaximumSize(new Dimension(Integer.MAX_VALUE, 25));
		typePane.add(rbGnp);

		JPanel outputPane = new JPanel();
		outputPane.setBorder(new TitledBorder(UIManager
				.getBorder("TitledBorder.border"), "Output report",
				TitledBorder.LEADING, TitledBorder.TOP, null, new Color(0, 0, 0)));
		mainPane.add(outputPane);
		outputPane.setLayout(new BoxLayout(outputPane, BoxLayout.PAGE_AXIS));

		// pnPre holds the OUT row. The field is added before its size and border are set, which is
		// fine because layout happens later.
		pnPre = new JPanel();
		outputPane.add(pnPre);
		pnPre.setLayout(new BoxLayout(pnPre, BoxLayout.X_AXIS));

		JLabel preLabel = new JLabel("OUT:");
		pnPre.add(preLabel);
		preLabel.setPreferredSize(new Dimension(40, 25));
		preLabel.setHorizontalAlignment(SwingConstants.TRAILING);
		pnPre.add(tfPre);

		tfPre.setName("preTextField");
		tfPre.setPreferredSize(new Dimension(6, 25));
		tfPre.setMinimumSize(new Dimension(6, 25));
		tfPre.setMaximumSize(new Dimension(Integer.MAX_VALUE, 25));
		tfPre.setBorder(new LineBorder(new Color(0, 0, 255), 2));

		JButton btClrPre = new JButton();
		pnPre.add(btClrPre);
		btClrPre.setAction(clearPre);
		btClrPre.setPreferredSize(new Dimension(25, 25));
		btClrPre.setName("mapBrowseButton");
		btClrPre.setMinimumSize(new Dimension(25, 25));
		btClrPre.setMaximumSize(new Dimension(25, 25));

		JButton btPre = new JButton();
		pnPre.add(btPre);
		btPre.setAction(browseOut);
		btPre.setName("preBrowseButton");
		btPre.setMinimumSize(new Dimension(25, 25));
		btPre.setMaximumSize(new Dimension(25, 25));
		btPre.setPreferredSize(new Dimension(25, 25));

		// pnTab stacks the LOC and INT rows so useTabAction can show or hide them together.
		pnTab = new JPanel();
		outputPane.add(pnTab);
		pnTab.setLayout(new BoxLayout(pnTab, BoxLayout.PAGE_AXIS));

		JPanel pnLoc = new JPanel();
		pnTab.add(pnLoc);
		pnLoc.setLayout(new BoxLayout(pnLoc, BoxLayout.X_AXIS));

		JLabel lblLoc = new JLabel("LOC:");
		lblLoc.setPreferredSize(new Dimension(40, 25));
		lblLoc.setHorizontalAlignment(SwingConstants.TRAILING);
		pnLoc.add(lblLoc);

		tfLoc.setPreferredSize(new Dimension(6, 25));
		tfLoc.setName("preTextField");
		tfLoc.setMinimumSize(new Dimension(6, 25));
		tfLoc.setMaximumSize(new Dimension(Integer.MAX_VALUE, 25));
		tfLoc.setBorder(new LineBorder(new Color(0, 0, 255), 2));
		pnLoc.add(tfLoc);

		JButton btClrLoc = new JButton();
		btClrLoc.setAction(clearLoc);
		btClrLoc.setPreferredSize(new Dimension(25, 25));
		btClrLoc.setName("mapBrowseButton");
		btClrLoc.setMinimumSize(new Dimension(25, 25));
		btClrLoc.setMaximumSize(new Dimension(25, 25));
		pnLoc.add(btClrLoc);

		JButton btBrowseLoc = new JButton();
		btBrowseLoc.setAction(browseLoc);
		btBrowseLoc.setPreferredSize(new Dimension(25, 25));
		btBrowseLoc.setName("preBrowseButton");
		btBrowseLoc.setMinimumSize(new Dimension(25, 25));
		btBrowseLoc.setMaximumSize(new Dimension(25, 25));
		pnLoc.add(btBrowseLoc);

		JPanel pnInt = new JPanel();
		pnTab.add(pnInt);
		pnInt.setLayout(new BoxLayout(pnInt, BoxLayout.X_AXIS));

		JLabel lblInt = new JLabel("INT:");
		lblInt.setPreferredSize(new Dimension(40, 25));
		lblInt.setHorizontalAlignment(SwingConstants.TRAILING);
		pnInt.add(lblInt);

		tfInt.setPreferredSize(new Dimension(6, 25));
		tfInt.setName("preTextField");
		tfInt.setMinimumSize(new Dimension(6, 25));
		tfInt.setMaximumSize(new Dimension(Integer.MAX_VALUE, 25));
		tfInt.setBorder(new LineBorder(new Color(0, 0, 255), 2));
		pnInt.add(tfInt);

		JButton btClrInt = new JButton();
		btClrInt.setAction(clearInt);
		btClrInt.setPreferredSize(new Dimension(25, 25));
		btClrInt.setName("mapBrowseButton");
		btClrInt.setMinimumSize(new Dimension(25, 25));
		btClrInt.setMaximumSize(new Dimension(25, 25));
		pnInt.add(btClrInt);

		JButton btBrowseInt = new JButton();
		btBrowseInt.setAction(browseInt);
		btBrowseInt.setPreferredSize(new Dimension(25, 25));
		btBrowseInt.setName("preBrowseButton");
		btBrowseInt.setMinimumSize(new Dimension(25, 25));
		btBrowseInt.setMaximumSize(new Dimension(25, 25));
		pnInt.add(btBrowseInt);

		// A second, independent ButtonGroup, so the output choice does not clear the input choice.
		ButtonGroup btgOutType = new ButtonGroup();
		JPanel pnType = new JPanel();
		outputPane.add(pnType);
		pnType.setLayout(new BoxLayout(pnType, BoxLayout.X_AXIS));

		rbPre = new JRadioButton();
		btgOutType.add(rbPre);
		rbPre.setAction(usePreAction);
		rbPre.setMinimumSize(new Dimension(0, 25));
		rbPre.setMaximumSize(new Dimension(Integer.MAX_VALUE, 25));
		rbPre.setHorizontalAlignment(SwingConstants.CENTER);
		// These command strings repeat the ones used on the input radio buttons. They are separate
		// only because the two groups are separate.
		rbPre.setActionCommand("oldInput");
		pnType.add(rbPre);

		rbTab = new JRadioButton();
		btgOutType.add(rbTab);
		rbTab.setAction(useTabAction);
		rbTab.setMinimumSize(new Dimension(0, 25));
		rbTab.setMaximumSize(new Dimension(Integer.MAX_VALUE, 25));
		rbTab.setHorizontalAlignment(SwingConstants.CENTER);
		rbTab.setActionCommand("newInput");
		pnType.add(rbTab);

		// With horizontal scrolling turned off, the text pane wraps to the viewport width, so the
		// help text scrolls only vertically.
		JScrollPane helpPane = new JScrollPane();
		helpPane.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);
		mainPane.add(helpPane);

		JTextPane helpTxt = new JTextPane();
		helpTxt.setFont(UIManager.getFont("TextArea.font"));
		helpTxt.setEditable(false);
		helpPane.setViewportView(helpTxt);
		// The help text is fixed here and set read-only above. The \r\n pairs mark paragraph
		// breaks.
		helpTxt.setText("MAP file contains heretical distance of SNPs on chromosome. Include this file will not affect QTS searching, but will help generating more meaningful graphical charts on which all the SNPs are ordered according to their heretical distance and sequence.\r\n\r\nTXT file contains both phenotype and genotype data for QTS algorithm, plus some control parameters. This input file will be obsolete in near future due to the ever large and still increasing genotype data, which renders impossibility to its modification.\r\nGNO file contains only genotype data for QTS algorithm, with phenotype file(*.PNO), these files are supposed replacement for old solo TXT file.\r\nPNO file contains phenotype data and for QTS algorithm, with genotype file (*.GNO), these files are supposed replacement for old solo TXT file.\r\n\r\nPRE file is output report generated by QTS algorithm, which contains selected SNPs, interactions among these SNPs, and estimated effect of each interaction. Further graphical charts and rearranged tables are based on this file.\r\n\r\nIf you want to perform QTS algorithm to search meaningful SNPs, one of two type of input data must be supplied, either one single TXT file or a pair of GNO and PNO files. A PRE report will be generated on completion of the searching and charts will be created.\r\nIf you only want to view charts and tables upon existing QTS output, just supply the PRE report file.\r\n\r\nYou can supply input data(either TXT or GNO+PNO) and output report(PRE) all together to view charts and tables based on the report, while at the same time enabling you to perform new search based on the input, probably with different parameters and setting from last time.\r\nYou can optionally supply SNP distance information(MAP) to affect generated charts.\r\n\r\nYou can supply none and just close this dialog, you can supply source files at any later time.");

		// The banner panel takes the NORTH slot of the BorderLayout, above the centre stack.
		JPanel panel = new JPanel();
		getContentPane().add(panel, BorderLayout.NORTH);

		JLabel lblNewLabel = new JLabel("Locate Resource Files");
		lblNewLabel.setForeground(Color.RED);
		lblNewLabel.setFont(new Font("Tahoma", Font.PLAIN, 24));
		panel.add(lblNewLabel);
	}

	/**
	 * Each getter and setter reads or writes a text field directly. The setters fire the field's
	 * document listeners, so setTxt and setPno can also change tfPre.
	 */
	public String getMap() { return tfMap.getText(); }
	public void setMap(String text) { tfMap.setText(text); }
	public String getTxt() { return tfTxt.getText(); }
	public void setTxt(String text) { tfTxt.setText(text); }
	public String getGno() { return tfGno.getText(); }
	public void setGno(String text) { tfGno.setText(text); }
	public String getPno() { return tfPno.getText(); }
	public void setPno(String text) { tfPno.setText(text); }
	public String getPre() { return tfPre.getText(); }
	public void setPre(String text) { tfPre.setText(text); }
	public String getLoc() { return tfLoc.getText(); }
	public void setLoc(String text) { tfLoc.setText(text); }
	public String getInt() { return tfInt.getText(); }
	public void setInt(String text) { tfInt.setText(text); }

	/**
	 * doClick runs useTxtAction or useGnpAction as well as selecting the button, so the visible
	 * panel matches the type. Any value other than DAT_TXT, including an unknown one, selects
	 * GNO+PNO.
	 */
	public void setDatType(int src) {
		if (QtxPrj.DAT_TXT == src) {
			rbTxt.doClick();
		} else {
			rbGnp.doClick();
		}
	}

	/**
	 * Anything other than a selected rbTxt reports INP_GNO. That includes the state where neither
	 * radio button has been clicked yet.
	 */
	public int getDatType() {
		if (rbTxt.isSelected()) {
			return QtxPrj.DAT_TXT;
		} else {
			return QtxPrj.INP_GNO;
		}
	}

	/**
	 * Like setDatType: OUT_PRE clicks rbPre, and any other value clicks rbTab and shows the
	 * LOC/INT panel.
	 */
	public void setOutType(int src) {
		if (src == QtxPrj.OUT_PRE) {
			rbPre.doClick();
		} else {
			rbTab.doClick();
		}
	}

	/**
	 * If rbPre is not selected the result is OUT_TAB, even before either output radio button has
	 * been clicked.
	 */
	public int getOutType() {
		if (rbPre.isSelected()) {
			return QtxPrj.OUT_PRE;
		} else {
			return QtxPrj.OUT_TAB;
		}
	}

	/**
	 * Converts the lookup's used entries to strings with MiscUtil.enstring, then to an array.
	 * genProperties saves this array and useProperties reads its first element back.
	 */
	public String[] getRecentMap() {
		return MiscUtil.enstring(lookupMap.getUsed()).toArray(new String[0]);
	}

	public String[] getRecentTxt() {
		return MiscUtil.enstring(lookupTxt.getUsed()).toArray(new String[0]);
	}

	public String[] getRecentGno() {
		return MiscUtil.enstring(lookupGno.getUsed()).toArray(new String[0]);
	}

	public String[] getRecentPno() {
		return MiscUtil.enstring(lookupPno.getUsed()).toArray(new String[0]);
	}

	public String[] getRecentPre() {
		return MiscUtil.enstring(lookupOut.getUsed()).toArray(new String[0]);
	}

	public String[] getRecentLoc() {
		return MiscUtil.enstring(lookupLoc.getUsed()).toArray(new String[0]);
	}

	public String[] getRecentInt() {
		return MiscUtil.enstring(lookupInt.getUsed()).toArray(new String[0]);
	}

	/**
	 * Turns the string array into a list, converts it to File entries with MiscUtil.transfer, and
	 * replaces the lookup's used list. It is the reverse of getRecentMap.
	 */
	public void setRecentMap(String[] recent) {
		lookupMap.setUsed(MiscUtil.transfer(MiscUtil.list(recent), String.class,
				File.class));
	}

	public void setRecentTxt(String[] recent) {
		lookupTxt.setUsed(MiscUtil.transfer(MiscUtil.list(recent), String.class,
				File.class));
	}

	public void setRecentGno(String[] recent) {
		lookupGno.setUsed(MiscUtil.transfer(MiscUtil.list(recent), String.class,
				File.class));
	}

	public void setRecentPno(String[] recent) {
		lookupPno.setUsed(MiscUtil.transfer(MiscUtil.list(recent), String.class,
				File.class));
	}

	/**
	 * Feeds lookupOut, the store bound to tfPre. This is why the property key is "recent_out"
	 * while the method is named Pre.
	 */
	public void setRecentPre(String[] recent) {
		lookupOut.setUsed(MiscUtil.transfer(MiscUtil.list(recent), String.class,
				File.class));
	}

	public void setRecentLoc(String[] recent) {
		lookupLoc.setUsed(MiscUtil.transfer(MiscUtil.list(recent), String.class,
				File.class));
	}

	public void setRecentInt(String[] recent) {
		lookupInt.setUsed(MiscUtil.transfer(MiscUtil.list(recent), String.class,
				File.class));
	}

	/**
	 * Restores the state written by genProperties. A missing type key falls back to "0", and a
	 * non-numeric value makes Integer.valueOf throw NumberFormatException. The radio clicks happen
	 * first, so the matching panels are visible before the fields are filled.
	 */
	@Override
	protected void useProperties(Properties properties) {
		setDatType(Integer.valueOf(properties.getProperty("dat_type", "0")));
		setOutType(Integer.valueOf(properties.getProperty("out_type", "0")));
		// genProperties joins each list with ";" and this split reverses that. A path that itself
		// contains ";" would come back as two entries.
		setRecentMap(properties.getProperty("recent_map", "").split(";"));
		setRecentTxt(properties.getProperty("recent_txt", "").split(";"));
		setRecentGno(properties.getProperty("recent_gno", "").split(";"));
		setRecentPno(properties.getProperty("recent_pno", "").split(";"));
		setRecentPre(properties.getProperty("recent_out", "").split(";"));
		setRecentLoc(properties.getProperty("recent_loc", "").split(";"));
		setRecentInt(properties.getProperty("recent_int", "").split(";"));

		// Each field is set to the first entry of its restored list. setTxt and setPno run before
		// setPre, so any output path phenotypeListener derives from them is then replaced by the
		// restored PRE entry.
		setMap(getRecentMap()[0]);
		setTxt(getRecentTxt()[0]);
		setGno(getRecentGno()[0]);
		setPno(getRecentPno()[0]);
		setPre(getRecentPre()[0]);
		setLoc(getRecentLoc()[0]);
		setInt(getRecentInt()[0]);
	}

	/**
	 * Writes the two type choices as integers and each recent list joined with ";", using the same
	 * keys that useProperties reads.
	 */
	@Override
	protected void genProperties(Properties properties) {
		properties.setProperty("dat_type", String.valueOf(getDatType()));
		properties.setProperty("out_type", String.valueOf(getOutType()));
		properties.setProperty("recent_map", TextUtil.getLine(getRecentMap(), ";"));
		properties.setProperty("recent_txt", TextUtil.getLine(getRecentTxt(), ";"));
		properties.setProperty("recent_gno", TextUtil.getLine(getRecentGno(), ";"));
		properties.setProperty("recent_pno", TextUtil.getLine(getRecentPno(), ";"));
		properties.setProperty("recent_out", TextUtil.getLine(getRecentPre(), ";"));
		properties.setProperty("recent_loc", TextUtil.getLine(getRecentLoc(), ";"));
		properties.setProperty("recent_int", TextUtil.getLine(getRecentInt(), ";"));
	}

	/**
	 * Adds each field's path to its recent list only when FileUtil.exists reports a file there, so
	 * mistyped or blank fields are left out of the history. No required file is checked here, so
	 * the dialog can be closed with nothing supplied.
	 */
	@Override
	public boolean accept() {
		if (FileUtil.exists(getMap())) {
			lookupMap.addUsed(getMap());
		}
		if (FileUtil.exists(getTxt())) {
			lookupTxt.addUsed(getTxt());
		}
		if (FileUtil.exists(getGno())) {
			lookupGno.addUsed(getGno());
		}
		if (FileUtil.exists(getPno())) {
			lookupPno.addUsed(getPno());
		}
		if (FileUtil.exists(getPre())) {
			lookupOut.addUsed(getPre());
		}
		if (FileUtil.exists(getLoc())) {
			lookupLoc.addUsed(getLoc());
		}
		if (FileUtil.exists(getInt())) {
			lookupInt.addUsed(getInt());
		}
		// Always returns true, so accepting is never refused whatever the fields hold.
		return true;
	}

	/**
	 * Returns true without touching the recent lists. Only accept records the paths that were
	 * used.
	 */
	@Override
	public boolean cancel() {
		return true;
	}
}
