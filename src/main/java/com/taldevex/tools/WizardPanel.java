package com.taldevex.tools;

import com.taldevex.i18n.i18nManager;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.LayoutManager;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.beans.Beans;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.beans.PropertyVetoException;
import java.beans.VetoableChangeListener;
import java.beans.VetoableChangeSupport;
import java.io.Serializable;
import java.util.Enumeration;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JPanel;

/**
 * Wizard container. Every component added to it becomes a page, and pages are shown one at a time
 * inside cardPanel. The PageNavigation model decides where Back and Next lead and which buttons
 * are enabled.
 */
public class WizardPanel extends JPanel implements PageContainer, Serializable {

    private static String wizardResourceName =
            "com.taldevex.resource.resourceWizard";
    private PageNavigation model;
    private boolean started = false;
    /**
     * When true, the design-time branches that test Beans.isDesignTime() are skipped even inside a
     * builder.
     */
    private boolean runtimeMode = false;
    private VetoableChangeSupport vetoSupport =
            new VetoableChangeSupport(this);
    private PropertyChangeSupport changeSupport =
            new PropertyChangeSupport(this);
    private Vector pages;
    private int startPage = 0;
    /**
     * -1 means no page is shown; otherwise this is an index into pages.
     */
    private int currentIndex = -1;
    private Component currentPage = null; // the current page
    private ButtonListener buttonListener;
    private WizardMouseListener mouseListener;
    protected JPanel cardPanel;
    protected JPanel buttonBar;
    protected JPanel navButtonPanel;
    protected JPanel helpCancelPanel;
    protected JButton backButton;
    protected JButton nextButton;
    protected JButton finishButton;
    protected JButton cancelButton;
    protected JButton helpButton;

    private boolean helpVisible = true;

    /**
     * Holds value of combinedButtons
     */
    private boolean combinedButtons = false;

    private Vector actionListeners;

    //
    // make labels static
    //
    protected static String backLabel =
            i18nManager.getString(wizardResourceName, "Button_Back");
    protected static String nextLabel =
            i18nManager.getString(wizardResourceName, "Button_Next");
    protected static String finishLabel =
            i18nManager.getString(wizardResourceName, "Button_Finish");
    protected static String cancelLabel =
            i18nManager.getString(wizardResourceName, "Button_Cancel");
    protected static String helpLabel =
            i18nManager.getString(wizardResourceName, "Button_Help");

    /** Alignment of buttons: left */
    public static final int ALIGN_LEFT = 0;
    /** Alignment of buttons: center */
    public static final int ALIGN_CENTER = 1;
    /** Alignment of buttons: right */
    public static final int ALIGN_RIGHT = 2;

    protected static boolean helpOnLeft = false;

    public WizardPanel() {
        // The setLayout override below ignores every call, so the real layout is set through super
        // here.
        super.setLayout(new BorderLayout());

        // create the card panel
        cardPanel = new JPanel();
        cardPanel.setLayout(new BorderLayout());
        // Added through super.addImpl so the card panel and button bar become direct children and
        // are not recorded as pages by the override below.
        super.addImpl(cardPanel, BorderLayout.CENTER, -1);

        // create the button bar
        buttonBar = new JPanel();
        // This FlowLayout's alignment is what getButtonsAlignment and setButtonsAlignment read and
        // write. ALIGN_LEFT, ALIGN_CENTER and ALIGN_RIGHT equal FlowLayout's LEFT, CENTER and
        // RIGHT.
        buttonBar.setLayout(new FlowLayout(FlowLayout.RIGHT, 5, 5));
        super.addImpl(buttonBar, BorderLayout.SOUTH, -1);

        navButtonPanel = new JPanel();
        navButtonPanel.setLayout(new GridLayout(1, 3, 2, 0));

        backButton = new JButton(backLabel);
        // All buttons share this command, so ButtonListener tells them apart by event source.
        backButton.setActionCommand("button");
        backButton.setEnabled(false);
        navButtonPanel.add(backButton);

        nextButton = new JButton(nextLabel);
        nextButton.setActionCommand("button");
        nextButton.setEnabled(false);
        navButtonPanel.add(nextButton);

        finishButton = new JButton(finishLabel);
        finishButton.setActionCommand("button");
        finishButton.setEnabled(false);
        navButtonPanel.add(finishButton);


        helpCancelPanel = new JPanel();
        helpCancelPanel.setLayout(new GridLayout(1, 2, 6, 0));

        cancelButton = new JButton(cancelLabel);
        cancelButton.setActionCommand("button");
        // runtimeMode is still false here, so only Beans.isDesignTime() decides. A later
        // setRuntimeMode(true) does not re-enable these buttons.
        if (!runtimeMode && Beans.isDesignTime())
            cancelButton.setEnabled(false);

        helpButton = new JButton(helpLabel);
        helpButton.setActionCommand("button");
        if (!runtimeMode && Beans.isDesignTime())
            helpButton.setEnabled(false);


        // helpOnLeft is static and read only here, so changing it affects only panels built
        // afterwards.
        if (helpOnLeft) {
            buttonBar.add(helpCancelPanel);
            buttonBar.add(navButtonPanel);
            helpCancelPanel.add(helpButton);
            helpCancelPanel.add(cancelButton);
        } else {
            buttonBar.add(navButtonPanel);
            buttonBar.add(helpCancelPanel);
            helpCancelPanel.add(cancelButton);
            helpCancelPanel.add(helpButton);
        }

        pages = new Vector();
        actionListeners = new Vector();
        // Created last. Until setModel is called, navigation goes through a PageNavigator bound to
        // this panel.
        model = new PageNavigator(this);

    }


    ////////////////////////////////////////////////////////////////////////////////////
    // public methods
    ////////////////////////////////////////////////////////////////////////////////////

    public void setStartPage(int startPage) {
        // Negative values are ignored; the upper bound is not checked here.
        if (startPage >= 0)
            this.startPage = startPage;
    }


    /**
     *@param runtimeMode The new RuntimeMode value
     */
    public void setRuntimeMode(boolean runtimeMode) {
        this.runtimeMode = runtimeMode;
    }


    /**
     *@return The RuntimeMode value
     */
    public boolean isRuntimeMode() {
        return runtimeMode;
    }


    /**
     *@param model The new Model value
     */
    public void setModel(PageNavigation model) {
        // if we're running, shut it down
        PageNavigation tmp = this.model;
        this.model = model;
        // If the wizard is running, the old model is told to hide. The wizard then restarts at
        // startPage under the new model, which is already in place when showPage runs.
        if (started) {
            tmp.onHide();
            started = false;
            showPage(startPage);
        }
        updateButtons();
    }


    /**
     * Acts only when the wizard is not started. getPage throws ArrayIndexOutOfBoundsException for
     * an invalid index before any state changes. History is recorded as for a forward move.
     */
    private void showPage(int index) {
        Component component = getPage(index);
        // if we're not running, start up
        if (!started) {
            if (model instanceof PageNavigator) {
                ((PageNavigator) model).loadPages(index);
            } else {
                model.clearPages();
            }

            started = true;
            model.resetOverrides();
            model.updatePageHistory(component, PageNavigation.NEXT);
            showComponent(component);
            currentIndex = index;
            model.pageChanged(component);
        }
    }


    public void restart() {
        // if we're already running, restart the model and hide the current page
        if (started) {
            model.onHide();
            started = false;
        }
        showPage(startPage);
    }


    /**
     *@return The Model value
     */
    public PageNavigation getModel() {
        return model;
    }


    /**
     *@return The CurrentPageIndex value
     */
    public int getCurrentPageIndex() {
        return currentIndex;
    }


    /**
     * The veto runs before the Vector is touched, so a PropertyVetoException leaves the pages
     * unchanged.
     */
    public void setPage(int index, Component page)
            throws PropertyVetoException {

        if (!isValidIndex(index))
            throw new ArrayIndexOutOfBoundsException();
        if (page == null)
            throw new IllegalArgumentException();

        // get the old component
        Component old = getPage(index);

        // stop if they will not allow the change
        vetoSupport.fireVetoableChange("ComponentAt", old, page);

        // replace the old component
        pages.setElementAt(page, index);

        // if this is the currently visible page, repaint
        if (index == currentIndex) {
            hideCurrentPage();
            showComponent(page);
        }
        changeSupport.firePropertyChange("ComponentAt", old, page);
    }


    public Component getPage(int index) {

        if (!isValidIndex(index))
            throw new ArrayIndexOutOfBoundsException();

        return (Component) pages.elementAt(index);
    }


    /**
     *@param visible The new HelpVisible value
     */
    public void setHelpVisible(boolean visible)
            throws PropertyVetoException {

        // Nothing is fired when the value does not change; setCombinedButton behaves the same way.
        if (visible == helpVisible)
            return;

        Boolean old = new Boolean(helpVisible);
        Boolean _new = new Boolean(visible);

        // stop if they will not allow the change
        vetoSupport.fireVetoableChange("HelpButtonVisible", old, _new);

        if (visible && !helpVisible) {
            helpCancelPanel.add(helpButton);
            helpVisible = true;
        } else if (!visible && helpVisible) {
            helpCancelPanel.remove(helpButton);
            helpVisible = false;
        }
        changeSupport.firePropertyChange("HelpButtonVisible", old, _new);
    }


    /**
     *@return The HelpVisible value
     */
    public boolean isHelpVisible() {
        return helpVisible;
    }

    /**
     * <p/>
     * Setter method for combinedButtons
     *
     * @param aCombinedButtons The new CombinedButtons value
     */
    public void setCombinedButton(boolean aCombinedButtons)
            throws PropertyVetoException {

        if (aCombinedButtons == combinedButtons)
            return;

        Boolean old = new Boolean(combinedButtons);
        Boolean _new = new Boolean(aCombinedButtons);

        // stop if they will not allow the change
        vetoSupport.fireVetoableChange("combinedButton", old, _new);

        // In combined mode the finish button leaves the bar, and the next button stands in for it
        // on the last page. Re-adding puts it back at the end of the row, after next.
        if (aCombinedButtons && !combinedButtons) {
            navButtonPanel.remove(finishButton);
            combinedButtons = true;
        } else if (!aCombinedButtons && combinedButtons) {
            navButtonPanel.add(finishButton);
            nextButton.setText(nextLabel);
            combinedButtons = false;
        }
        updateButtons();
        changeSupport.firePropertyChange("combinedButton", old, _new);
    }

    /**
     * <p/>
     * Getter method for combinedButtons
     *
     * @return The combinedButtons value
     */
    public boolean isCombinedButton() {
        return combinedButtons;
    }


    /**
     *@param alignment The new ButtonsAlignment value
     */
    public void setButtonsAlignment(int alignment)
            throws PropertyVetoException {

        // Checked before the veto event, so listeners only ever see valid alignments.
        if (alignment != ALIGN_LEFT &&
                alignment != ALIGN_CENTER &&
                alignment != ALIGN_RIGHT)
            throw new IllegalArgumentException();

        Integer old = new Integer(getButtonsAlignment());
        Integer _new = new Integer(alignment);

        // stop if they will not allow the change
        vetoSupport.fireVetoableChange("buttonsAlignment", old, _new);

        // set the alignment
        FlowLayout flow = (FlowLayout) buttonBar.getLayout();
        flow.setAlignment(alignment);
        // Only marks the bar for re-layout; the change shows on the next validate.
        buttonBar.invalidate();

        changeSupport.firePropertyChange("buttonsAlignment", old, _new);
    }


    /**
     *@return The ButtonsAlignment value
     */
    public int getButtonsAlignment() {
        FlowLayout flow = (FlowLayout) buttonBar.getLayout();
        return flow.getAlignment();
    }


    /**
     * Returns -1 for a component that is not a page.
     */
    public int indexOfPage(Component page) {

        if (page == null)
            throw new IllegalArgumentException();

        return pages.indexOf(page);
    }

    ////////////////////////////////////////////////////////////////////////////////////
    // private methods
    ////////////////////////////////////////////////////////////////////////////////////

    public void setCurrentPage(int index) {

        // Invalid or current indexes are ignored. Unlike the Back and Next paths, this does not
        // notify the model.
        if (!isValidIndex(index))
            return;

        if (index == currentIndex)
            return;

        hideCurrentPage();
        showComponent(getPage(index));
        currentIndex = index;
    }


    private void hideCurrentPage() {
        if (currentPage != null) {
            currentPage.setVisible(false);
            currentPage = null;
        }
    }


    /**
     * A page is added to cardPanel the first time it is shown (matched by identity) and stays
     * there; later switches only change its visibility.
     */
    private void showComponent(Component page) {
        currentPage = page;
        if (currentPage != null) {
            Component children[] = cardPanel.getComponents();
            int size = children.length;
            int n = 0;
            while (n < size) {
                if (children[n] == currentPage)
                    break;
                n++;
            }
            if (n == size)
                cardPanel.add(currentPage, -1);
            currentPage.setVisible(true);
            currentPage.requestFocus();
            this.validate();

        }

    }


    private boolean isValidIndex(int index) {
        return (index >= 0 && index < getPageCount());
    }


    ////////////////////////////////////////////////////////////////////////////////////
    // page creation/deletion methods
    ////////////////////////////////////////////////////////////////////////////////////

    public void removePageAt(int index) {
        // When the current page is removed, the wizard first moves off it: to the previous page if
        // it was last, otherwise to the next one. Removing the only page stops the model. Example:
        // pages A, B, C with B current; removing index 1 switches to C at index 2, then the
        // decrement below leaves C current at index 1.
        if (!isValidIndex(index))
            throw new ArrayIndexOutOfBoundsException();

        // get old PageCount
        int old = getPageCount();

        if (index == currentIndex) {
            if (getPageCount() == 1) {
                // hmmm, last page in the wizard...
                if (currentPage != null)
                    currentPage.setVisible(false);
                currentIndex = -1;

                // it's almost like we've restarted!
                if (started) {
                    model.onHide();
                    started = false;
                }
            } else if (currentIndex == getPageCount() - 1) {
                // go to next-to-last page
                setCurrentPage(currentIndex - 1);
            } else {
                // go to next page
                setCurrentPage(currentIndex + 1);
            }
        }

        // now get and remove what we want
        Component item = getPage(index);
        cardPanel.remove(item);
        pages.removeElementAt(index);

        // if we're not at the beginning of the list and we delete a page before
        // the current page, we need to scoot back up to keep visual continuity
        if (currentIndex != -1 && index < currentIndex)
            currentIndex--;

        //this ensures the navigation buttons are valid
        updateButtons();

        // now get and fire
        int cur = getPageCount();
        // Removal cannot be vetoed; the PageCount event only reports it.
        changeSupport.firePropertyChange("PageCount", new Integer(old), new Integer(cur));

    }


    /**
     * Stops the model if it is running, but fires no PageCount event.
     */
    public void removeAllPages() {
        if (currentPage != null) {
            currentPage.setVisible(false);
        }
        currentPage = null;

        pages = new Vector();
        currentIndex = -1;

        if (started) {
            model.onHide();
            started = false;
        }
        cardPanel.removeAll();
        updateButtons();
    }


    /**
     *@return The PageCount value
     */
    public int getPageCount() {
        return pages.size();
    }


    ////////////////////////////////////////////////////////////////////////////////////
    // listener add/remove methods
    ////////////////////////////////////////////////////////////////////////////////////

    public void addPropertyChangeListener(PropertyChangeListener listener) {
        changeSupport.addPropertyChangeListener(listener);
    }


    public void removePropertyChangeListener(PropertyChangeListener listener) {
        changeSupport.removePropertyChangeListener(listener);
    }


    public void addVetoableChangeListener(VetoableChangeListener listener) {
        vetoSupport.addVetoableChangeListener(listener);
    }


    public void removeVetoableChangeListener(VetoableChangeListener listener) {
        vetoSupport.removeVetoableChangeListener(listener);
    }


    public void addWizardListener(ActionListener listener) {
        actionListeners.addElement(listener);
    }


    public void removeWizardListener(ActionListener listener) {
        actionListeners.removeElement(listener);
    }


    /**
     * Listeners are called synchronously, in registration order, with event id 0.
     */
    private void fireWizardEvent(String actionCommand) {
        ActionEvent evt;
        evt = new ActionEvent(this, 0, actionCommand);
        ActionListener listener;
        Enumeration enumeration = actionListeners.elements();
        while (enumeration.hasMoreElements()) {
            listener = (ActionListener) enumeration.nextElement();
            listener.actionPerformed(evt);
        }
    }


    ////////////////////////////////////////////////////////////////////////////////////
    // standard container method overrides
    ////////////////////////////////////////////////////////////////////////////////////

    protected void addImpl(Component comp, Object constraints, int index) {
        // Every component added to this panel through add() ends up here and becomes a page. Null
        // is rejected.
        if (comp == null)
            throw new IllegalArgumentException();

        // get old PageCount
        int old = getPageCount();

        int page;
        // -1 means append; Container.add passes it when no index is given.
        if (index == -1) {
            page = getPageCount();
            pages.addElement(comp);
        } else {
            // Inserting at or before the current index shifts it. Example: with page 1 current,
            // inserting at 0 makes the current index 2.
            page = index;
            pages.insertElementAt(comp, page);
        }

        // if we added a new page behind the current page
        // increment the current page accordingly
        if (currentIndex != -1 && page <= currentIndex)
            currentIndex++;

        // At design time the new page is shown at once so it can be edited. At run time the model
        // starts only when a page arrives at startPage; with startPage 2, the first two adds just
        // store pages.
        if (!runtimeMode && Beans.isDesignTime()) {
            setCurrentPage(page);
        } else {
            // start the model the first time someone hits us
            if (!started) {
                if (page == startPage)
                    showPage(startPage);
            }
        }
        updateButtons();

        // now get and fire
        int cur = getPageCount();
        changeSupport.firePropertyChange("PageCount", new Integer(old), new Integer(cur));

    }


    /**
     * Null is ignored. A component that is not a page gives index -1, so removePageAt throws
     * ArrayIndexOutOfBoundsException.
     */
    public void removePage(Component comp) {
        if (comp == null)
            return;
        removePageAt(indexOfPage(comp));
    }


    public void remove(int index) {
        removePageAt(index);
    }


    /**
     * Listeners are attached when the panel gets a peer. The null checks keep repeated addNotify
     * calls from attaching them twice, and the mouse listener exists only at design time.
     */
    public void addNotify() {
        super.addNotify();

        // register the events we're listening to
        if (mouseListener == null) {
            if (!runtimeMode && Beans.isDesignTime()) {
                mouseListener = new WizardMouseListener();
                addMouseListener(mouseListener);
            }
        }
        if (buttonListener == null) {
            buttonListener = new ButtonListener();
            backButton.addActionListener(buttonListener);
            nextButton.addActionListener(buttonListener);
            finishButton.addActionListener(buttonListener);
            cancelButton.addActionListener(buttonListener);
            helpButton.addActionListener(buttonListener);
        }
    }


    /**
     * Detaches and clears both listeners so the next addNotify attaches fresh ones.
     */
    public void removeNotify() {
        // deregister the events we're listening to
        if (mouseListener != null) {
            removeMouseListener(mouseListener);
            mouseListener = null;
        }
        if (buttonListener != null) {
            backButton.removeActionListener(buttonListener);
            nextButton.removeActionListener(buttonListener);
            finishButton.removeActionListener(buttonListener);
            cancelButton.removeActionListener(buttonListener);
            helpButton.removeActionListener(buttonListener);
            buttonListener = null;
        }
        super.removeNotify();
    }


    /**
     * Ignores all calls, keeping the BorderLayout set in the constructor.
     */
    public void setLayout(LayoutManager mgr) {
    }


    public LayoutManager getLayout() {
        return null;
    }

    public void doLayout() {

        // override the doLayout() method to set the page's bounds
        // before we lay ourselves out. we want the current page
        // to be the same size as the card panel. that way we can do page switches without
        // having to resize the pages themselves.
        super.doLayout();
        if (currentPage != null) {
            Rectangle rect = cardPanel.getBounds();
            currentPage.setBounds(0, 0, rect.width, rect.height);
        }
    }


    ////////////////////////////////////////////////////////////////////////////////////
    // navigation methods
    ////////////////////////////////////////////////////////////////////////////////////

    public void finish() {

        Component page = (currentIndex != -1) ? getPage(currentIndex) : null;
        if (page == null)
            return;

        // can we finish?
        if (model.isButtonEnabled(page, null, PageNavigation.LAST)) {
            model.onFinish();
            started = false;

            // fire an event
            fireWizardEvent("Finish");
        }

    }


    /**
     * Runs for Cancel. The model is told to hide and "Cancel" is fired, but the current
     * page stays displayed.
     */
    public void cancel() {

        Component page = (currentIndex != -1) ? getPage(currentIndex) : null;
        if (page == null)
            return;
        // can we close?
        if (model.isButtonEnabled(page, null, PageNavigation.CANCEL)) {
            // do a cleanup, start over
            model.onHide();
            started = false;

            // fire an event
            fireWizardEvent("Cancel");
        }
    }


    /**
     * Runs for Help. onHelp is called and "Help" is fired; started is left as it is.
     */
    public void help() {

        Component page = (currentIndex != -1) ? getPage(currentIndex) : null;
        if (page == null)
            return;

        if (model.isButtonEnabled(page, null, PageNavigation.HELP)) {
            model.onHelp();

            // fire an event
            fireWizardEvent("Help");
        }
    }


    /**
     *@param previous The new PreviousIndex value
     */
    public void setPreviousIndex(int previous) {
        model.setPreviousIndex(previous);
    }


    /**
     *@param next The new NextIndex value
     */
    public void setNextIndex(int next) {
        model.setNextIndex(next);
    }


    /**
     * Only hands the component to the model as its previous page; the page list is unchanged.
     */
    public void setPreviousPage(Component previous) {
        model.setPreviousPage(previous);
    }


    public void setNextPage(Component next) {
        model.setNextPage(next);
    }


    /**
     * Back move, and the order of steps matters. The old page is hidden and reported to the model
     * before overrides are reset and the target is recorded as a back move. Buttons are
     * updated last so they reflect the new page. A target that is not a page leaves currentIndex
     * at -1.
     */
    public void showPreviousPage() {

        Component curPage = (currentIndex != -1) ? getPage(currentIndex) : null;
        Component prevPage = model.getPreviousPage();
        if (prevPage != null)
            indexOfPage(prevPage);

        if (currentIndex != -1 && !model.isButtonEnabled(curPage, prevPage, PageNavigation.BACK))
            return;

        // get the page we're moving to based on the model
        Component page = model.getPreviousPage();
        if (page == null)
            return;
        int index = indexOfPage(page);

        // switch pages and update the model
        if (currentIndex != -1) {
            hideCurrentPage();
            model.pageHidden(curPage);
        }

        model.resetOverrides();
        model.updatePageHistory(page, PageNavigation.BACK);
        showComponent(page);
        currentIndex = index;
        model.pageChanged(page);
        updateButtons();
    }


    /**
     * Next move; same steps as showPreviousPage, going forward.
     */
    public void showNextPage() {
        Component curPage = (currentIndex != -1) ? getPage(currentIndex) : null;
        Component nextPage = model.getNextPage();
        if (nextPage != null)
            indexOfPage(nextPage);

        if (currentIndex != -1 &&
                !model.isButtonEnabled(curPage, nextPage, PageNavigation.NEXT))
            return;

        // get the page we're moving to based on the model
        Component page = model.getNextPage();
        if (page == null)
            return;
        int index = indexOfPage(page);

        // switch pages and update the model
        if (currentIndex != -1) {
            hideCurrentPage();
            model.pageHidden(curPage);
        }

        model.resetOverrides();
        model.updatePageHistory(page, PageNavigation.NEXT);
        showComponent(page);
        currentIndex = index;
        model.pageChanged(page);
        updateButtons();
    }


    ////////////////////////////////////////////////////////////////////////////////////
    // status update methods
    ////////////////////////////////////////////////////////////////////////////////////

    public void updateButtons() {

        backButton.setEnabled(model.canGoBack());

        if (combinedButtons) {
            updateNextLabel();
        } else {
            nextButton.setEnabled(model.canGoNext());
            finishButton.setEnabled(model.isLastPage());
        }
        cancelButton.setEnabled(model.canCancel());
        helpButton.setEnabled(model.canHelp());
    }

    /**
     * With combined buttons the next button shows the finish label on the last page.
     */
    private void updateNextLabel() {

        // canGoNext gives the next label, enabled. On the last page without canGoNext, the label
        // becomes finish and stays enabled. With neither, the next label shows, disabled.
        String label = nextLabel;
        boolean enabled = true;
        boolean canNext = model.canGoNext();
        boolean isLast = model.isLastPage();

        if (!canNext && !isLast) {
            enabled = false;
        } else if (!canNext && isLast) {
            label = finishLabel;
        }

        nextButton.setText(label);
        nextButton.setEnabled(enabled);

    }


    /**
     *@param enabled The new BackEnabled value
     */
    public void setBackEnabled(boolean enabled) {
        model.setBackOverride(enabled);
    }


    /**
     *@param enabled The new NextEnabled value
     */
    public void setNextEnabled(boolean enabled) {
        model.setNextOverride(enabled);
    }


    /**
     *@param enabled The new FinishEnabled value
     */
    public void setFinishEnabled(boolean enabled) {
        model.setLastOverride(enabled);
    }


    /**
     *@param enabled The new CancelEnabled value
     */
    public void setCancelEnabled(boolean enabled) {
        model.setCancelOverride(enabled);
    }


    /**
     *@param enabled The new HelpEnabled value
     */
    public void setHelpEnabled(boolean enabled) {
        model.setHelpOverride(enabled);
    }

    /**
     *@return The BackButton value
     */
    public JButton getBackButton() {
        return backButton;
    }


    /**
     *@return The NextButton value
     */
    public JButton getNextButton() {
        return nextButton;
    }


    /**
     *@return The FinishButton value
     */
    public JButton getFinishButton() {
        return finishButton;
    }


    /**
     *@return The CancelButton value
     */
    public JButton getCancelButton() {
        return cancelButton;
    }


    /**
     *@return The HelpButton value
     */
    public JButton getHelpButton() {
        return helpButton;
    }


    /**
     *@param helpOnLeft The new HelpOnLeft value
     */
    public static void setHelpOnLeft(boolean helpOnLeft) {
        WizardPanel.helpOnLeft = helpOnLeft;
    }


    /**
     *@return The HelpOnLeft value
     */
    public static boolean isHelpOnLeft() {
        return helpOnLeft;
    }

    /**
     * In combined mode the next button acts as finish on the last page when it cannot go next, as
     * its label shows; both are read at click time.
     */
    class ButtonListener implements ActionListener, Serializable {
        public void actionPerformed(ActionEvent event) {
            Object button = event.getSource();
            if (button == backButton)
                showPreviousPage();
            else if (button == nextButton && !(combinedButtons && !model.canGoNext() && model.isLastPage()))
                showNextPage();
            else if (button == finishButton || (button == nextButton && combinedButtons && !model.canGoNext() && model.isLastPage()))
                finish();
            else if (button == cancelButton)
                cancel();
            else if (button == helpButton)
                help();
        }
    }

    /**
     * Handles presses on the navigation buttons at design time.
     */
    class WizardMouseListener extends MouseAdapter implements Serializable {
        /**
         * Used only at design time. It finds the pressed button by hand, shifting the point into
         * each nested panel's coordinates before each hit test. Only back and next act here.
         */
        public void mousePressed(MouseEvent event) {
            Point location = event.getPoint();
            Component component;

            // check if the buttonBar JPanel was pressed
            component = getComponentAt(location);
            if (component == buttonBar) {
                event.translatePoint(-buttonBar.getLocation().x, -buttonBar.getLocation().y);

                // check for button clicks
                component = buttonBar.getComponentAt(event.getPoint());

                // check if the button panel was pressed
                if (component == navButtonPanel) {
                    event.translatePoint(-navButtonPanel.getLocation().x, -navButtonPanel.getLocation().y);
                    component = navButtonPanel.getComponentAt(event.getPoint());

                    if (component == backButton)
                        showPreviousPage();
                    else if (component == nextButton)
                        showNextPage();

                } else if (component == helpCancelPanel) {
                    event.translatePoint(-helpCancelPanel.getLocation().x, -helpCancelPanel.getLocation().y);
                    component = helpCancelPanel.getComponentAt(event.getPoint());
                    System.err.println("  panel4: " + event.getPoint());

                    if (component == cancelButton) {
                    } else if (component == helpButton) {
                    }

                }
            }
        }
    }

}
