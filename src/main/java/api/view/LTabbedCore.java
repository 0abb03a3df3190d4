/*
 * A tab container in the NetBeans editor style that never opens a second tab for a component
 * already shown. It remembers the last two selected tab indices, so that closing the selected tab
 * returns to the one selected before it. Its own action listener handles the container's close,
 * select and popup events. A popup event selects the tab under the mouse and shows a menu to close
 * that tab, all other tabs, or every tab. The menu actions use the tab index of the last event and
 * reset the selection history after removing tabs.
 */
package api.view;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.Icon;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;

import org.netbeans.swing.tabcontrol.TabData;
import org.netbeans.swing.tabcontrol.TabDataModel;
import org.netbeans.swing.tabcontrol.TabbedContainer;
import org.netbeans.swing.tabcontrol.event.TabActionEvent;

public class LTabbedCore extends TabbedContainer implements ActionListener {

    private static final long serialVersionUID = 1385402068468L;
    /**
     * Selection history: newSelectIndex is the tab selected last and oldSelectIndex the one before
     * it, -1 when unknown.
     */
    private int              newSelectIndex = -1;
    private int              oldSelectIndex = -1;
    /**
     * Tab index of the most recent tab event, read by the popup menu items.
     */
    private int              currentIndex   = -1;
    private JPopupMenu       pmCloseForm    = null;
    private JMenuItem        miCloseCurrentForm = null;
    private JMenuItem        miCloseOtherForm   = null;
    private JMenuItem        miCloseAllForm     = null;

    public LTabbedCore() {
        super(TabbedContainer.TYPE_EDITOR);

        addActionListener(this);
        setForeground(Color.cyan);
    }

    public LTabbedCore(TabDataModel tabdatamodel) {
        super(tabdatamodel, TabbedContainer.TYPE_EDITOR);
        addActionListener(this);
    }

    /**
     * A zero minimum size lets enclosing layouts or split panes shrink the container fully.
     */
    public Dimension getMinimumSize() {
        return new Dimension(0, 0);
    }

    /**
     * An index outside 0..getTabCount() appends; for example, index 7 with 3 tabs becomes 3. The
     * new tab is then selected.
     */
    public void insertTab(String title, Icon icon, Component component, String tip, int index) {
        for (int i = 0; i < getTabCount(); i++) 
            if(getModel().getTab(i).getComponent() == component)
            { getSelectionModel().setSelectedIndex(i); 
              return;
            }
        if (index < 0 || index > getTabCount()) {
            index = getTabCount();
        }
        getModel().addTab(index, new TabData(component, icon, title, tip));
            getSelectionModel().setSelectedIndex(index);
    }

    public void removeTab(int index) {
        getModel().removeTab(index);
    }

    public void removeTab(Component component){
        for (int i = 0; i < getTabCount(); i++) 
            if(getModel().getTab(i).getComponent() == component)
                getModel().removeTab(i);
    }
    public void actionPerformed(ActionEvent event) {
        // Only TabActionEvents are expected, since the listener is registered on the container
        // itself.
        TabActionEvent e = (TabActionEvent) event;
        TabbedContainer source = (TabbedContainer) e.getSource();
        String actionCommand = e.getActionCommand() == null ? "" : e.getActionCommand();
        currentIndex = e.getTabIndex();
        if ((actionCommand).equals("close")) {
            // When the tab being closed is the selected one, the previous one is selected; if that
            // index is past the end, getTabCount()-2 is chosen, a count that still includes the
            // closing tab.
            if (oldSelectIndex != -1 && newSelectIndex == currentIndex && oldSelectIndex < getTabCount()) {
                getSelectionModel().setSelectedIndex(oldSelectIndex);

            } else if (oldSelectIndex != -1 && newSelectIndex == currentIndex && oldSelectIndex >= getTabCount()) {
                getSelectionModel().setSelectedIndex(getTabCount()-2);
            }
            // The container removes the tab after this, so the history no longer matches the tabs.
            oldSelectIndex = -1;
            newSelectIndex = -1;
        } else if ((actionCommand).equals("select")) {
            oldSelectIndex = newSelectIndex;
            newSelectIndex = e.getTabIndex();
        } else if ((actionCommand).equals("popup")) {
            // The tab under the mouse is selected first so the menu acts on the tab the user sees;
            // the menu opens at the mouse position within the container.
            source.getSelectionModel().setSelectedIndex(currentIndex);
            getPmCloseForm().show(source, e.getMouseEvent().getX(), e.getMouseEvent().getY());
        }

    }

    /**
     * Built on first use and reused afterwards.
     */
    private JPopupMenu getPmCloseForm() {
        if (pmCloseForm == null) {
            pmCloseForm = new JPopupMenu();
            pmCloseForm.add(getMiCloseCurrentForm());
            pmCloseForm.add(getMiCloseOtherForm());
            pmCloseForm.add(getMiCloseAllForm());

        }
        return pmCloseForm;
    }

    private JMenuItem getMiCloseCurrentForm() {
        if (miCloseCurrentForm == null) {
            miCloseCurrentForm = new JMenuItem();
            miCloseCurrentForm.setText("Close");
            miCloseCurrentForm.addActionListener(new java.awt.event.ActionListener() { 
                public void actionPerformed(java.awt.event.ActionEvent e) {
                    if (currentIndex != -1) {
                        getModel().removeTab(currentIndex);
                    }

                    // The removal moved the tabs past currentIndex down by one.
                    if (oldSelectIndex != -1 && newSelectIndex == currentIndex) {
                        // Example: history 4 then 2 and tab 2 closed; old tab 4 now sits at index
                        // 3 and is selected.
                        getSelectionModel().setSelectedIndex(oldSelectIndex > currentIndex ? oldSelectIndex - 1 : oldSelectIndex);
                    }
                    // The selection history restarts from the tab now selected, since the old
                    // indices no longer match the tabs.
                    oldSelectIndex = -1;
                    newSelectIndex = getSelectionModel().getSelectedIndex();
                }

            });
        }
        return miCloseCurrentForm;
    }

    private JMenuItem getMiCloseOtherForm() {
        if (miCloseOtherForm == null) {
            miCloseOtherForm = new JMenuItem();
            miCloseOtherForm.setText("Close others");
            miCloseOtherForm.addActionListener(new java.awt.event.ActionListener() {
                public void actionPerformed(java.awt.event.ActionEvent e) {
                    if (currentIndex == -1)
                        return;
                    // The tab under the popup is kept. Removing from the highest index down keeps
                    // the lower indices valid during the loop.
                    for (int i = getModel().getTabs().size() - 1; i > -1; i--) {
                        if (currentIndex != i) {
                            getModel().removeTab(i);
                        }
                    }
                    // After the loop the kept tab is at index 0, so the stored indices no longer
                    // apply.
                    oldSelectIndex = -1;
                    newSelectIndex = -1;
                }
            });
        }
        return miCloseOtherForm;
    }

    private JMenuItem getMiCloseAllForm() {
        if (miCloseAllForm == null) {
            miCloseAllForm = new JMenuItem();
            miCloseAllForm.setText("Close all");
            miCloseAllForm.addActionListener(new java.awt.event.ActionListener() {
                public void actionPerformed(java.awt.event.ActionEvent e) {

                    // Removing from the last tab down keeps each remaining index valid.
                    for (int i = getModel().getTabs().size() - 1; i > -1; i--) {

                        getModel().removeTab(i);

                    }
                    oldSelectIndex = -1;
                    newSelectIndex = -1;
                }
            });
        }
        return miCloseAllForm;
    }
}
