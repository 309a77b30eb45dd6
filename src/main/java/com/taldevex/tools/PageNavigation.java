package com.taldevex.tools;

import java.awt.Component;

//========================================================================
//
// Interface: PageNavigation
//
// Description - This interface defines all of the methods implemented
//               by the PageNavigator class.
//========================================================================
public interface PageNavigation
{
	/**
	 * These codes select a button in isButtonEnabled. BACK and NEXT are also the modes of
	 * updatePageHistory, where NEXT pushes a page and BACK pops the last one. The values must stay
	 * distinct, because isButtonEnabled switches on them.
	 */
	public static final int BACK = 0;
	public static final int NEXT = 1;
	/**
	 * LAST asks whether the container is on its last page, not whether a button may be pressed.
	 */
	public static final int LAST = 2;
	/**
	 * CANCEL and HELP are enabled by default and can be forced by their overrides. A code outside
	 * 0..4 yields false in isButtonEnabled.
	 */
	public static final int CANCEL = 3;
	public static final int HELP = 4;


	/*
	 * Method: clearPages -  Clear the pages vector
	 *
	 * @param none
	 *
	 * @return void.
	 */
	void clearPages();
	

	/*
	 * Method: updatePageHistory -  Add the page to or remove the last
	 * page from the history vector
	 *
	 * @param page - The page to add to the history vector
	 * @param mode - NEXT adds the page, BACK removes the last page
	 *
	 * @return void.
	 */
	void updatePageHistory(Component page, int mode);


	/*
	 * Method: pageChanged -  Called when the current page changes.
	 *
	 * @param currentPage - The current page
	 *
	 * @return void.
	 */
	void pageChanged(Component currentPage);


	/*
	 * Method: isButtonEnabled -  Whether a button should be enabled.
	 *
	 * @param currentPage - The current page
	 * @param page - The page
	 * @param button - BACK, NEXT, LAST, CANCEL or HELP
	 *
	 * @return true if the button should be enabled.
	 */
	boolean isButtonEnabled(Component currentPage, Component page, int button);


	/*
	 * Method: pageHidden -  Called when a page is no longer visible.
	 *
	 * @param page - The page that is hidden
	 *
	 * @return void.
	 */
	void pageHidden(Component page);


	/*
	 * Method: onFinish - Called when the wizard is finished
	 *
	 * @param  none
	 *
	 * @return void.
	 */
	void onFinish();
	

	/*
	 * Method: onHide - Called when this page navigator is no longer
	 * active
	 *
	 * @param  none
	 *
	 * @return void.
	 */
	void onHide();


	/*
	 * Method: onHelp - Called when help is asked for on the current
	 * page
	 *
	 * @param  none
	 *
	 * @return void.
	 */
	void onHelp();


	/*
	 * Method: canGoBack - Returns whether or not the back button should 
	 * be enabled, taking setBackOverride into account.
	 *
	 * @param  none
	 *
	 * @return true if back button should be enabled
	 */
	boolean canGoBack();


	/*
	 * Method: canGoNext - Returns whether or not the next button should 
	 * be enabled, taking setNextOverride into account.
	 *
	 * @param  none
	 *
	 * @return true if the next button should be enabled
	 */
	boolean canGoNext();


	/*
	 * Method: isLastPage - Returns whether or not the container is on
	 * its last page, taking setLastOverride into account.
	 *
	 * @param  none
	 *
	 * @return true if container is currently at the last page
	 */
	boolean isLastPage();


	/*
	 * Method: canCancel - Returns whether or not the cancel button should 
	 * be enabled, taking setCancelOverride into account.
	 *
	 * @param  none
	 *
	 * @return true if the cancel button should be enabled
	 */
	boolean canCancel();


	/*
	 * Method: canHelp - Returns whether or not the help button should 
	 * be enabled, taking setHelpOverride into account.
	 *
	 * @param  none
	 *
	 * @return true if the help button should be enabled
	 */
	boolean canHelp();


	/*
	 * Method: getPreviousPage - Get the previous page.
	 *
	 * @param  none
	 *
	 * @return the previous page, or null if there is none
	 */
	Component getPreviousPage();


	/*
	 * Method: getNextPage - Get the next page.
	 *
	 * @param  none
	 *
	 * @return the next page, or null if there is none
	 */
	Component getNextPage();


	/*
	 * Method: setPreviousIndex
	 *
	 * @param  index - The index of the container page that will be
	 *                 used as the previous page, or -1 for none
	 *
	 * @return void.
	 */
	void setPreviousIndex(int index);


	/*
	 * Method: setNextIndex
	 *
	 * @param  index - The index of the container page that will be
	 *                 used as the next page, or -1 for none
	 *
	 * @return void.
	 */
	void setNextIndex(int index);


	/*
	 * Method: setPreviousPage - Overrides the previous page.
	 *
	 * @param  page - The page that will be previous to the current page.
	 *                If null, the previous page is determined as usual.
	 *
	 * @return void.
	 */
	void setPreviousPage(Component page);


	/*
	 * Method: setNextPage - Overrides the next page.
	 *
	 * @param  page - The page that will be next to the current page.
	 *                If null, the next page is determined as usual.
	 *
	 * @return void.
	 */
	void setNextPage(Component page);


	/*
	 * Method: setBackOverride - Forces the back button to be enabled
	 * or disabled
	 *
	 * @param  enabled - whether the back button is enabled
	 *
	 * @return void.
	 */
	void setBackOverride(boolean enabled);


	/*
	 * Method: setNextOverride - Forces the next button to be enabled
	 * or disabled
	 *
	 * @param  enabled - whether the next button is enabled
	 *
	 * @return void.
	 */
	void setNextOverride(boolean enabled);


	/*
	 * Method: setLastOverride - Forces whether the container counts as
	 * being at its last page
	 *
	 * @param  enabled - whether the container is at its last page
	 *
	 * @return void.
	 */
	void setLastOverride(boolean enabled);


	/*
	 * Method: setCancelOverride - Forces the cancel button to be enabled
	 * or disabled
	 *
	 * @param  enabled - whether the cancel button is enabled
	 *
	 * @return void.
	 */
	void setCancelOverride(boolean enabled);


	/*
	 * Method: setHelpOverride - Forces the help button to be enabled
	 * or disabled
	 *
	 * @param  enabled - whether the help button is enabled
	 *
	 * @return void.
	 */
	void setHelpOverride(boolean enabled);


	/*
	 * Method: resetOverrides - Clears all page and button overrides
	 *
	 * @param none
	 *
	 * @return void.
	 */
	void resetOverrides();

}
