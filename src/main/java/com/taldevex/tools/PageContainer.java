package com.taldevex.tools;

import java.awt.Component;

//========================================================================
//
// Interface: PageContainer
//
// Description - This interface standardizes the access of the available
//               pages in a page container.
//========================================================================
public interface PageContainer 
{

	/*
	 * Method: getPageCount - Get the number of pages in the container
	 *
	 * @param  none
	 *
	 * @return The number of pages in the container
	 */
	int getPageCount();


	/*
	 * Method: getCurrentPageIndex - Get the current page index in the container
	 *
	 * @param  none
	 *
	 * @return The index of the current page in the container
	 */
	int getCurrentPageIndex();


	/*
	 * Method: getPage - Get the page at a specified index
	 *
	 * @param  index - the index to get the page for
	 *
	 * @return The page component that is stored at the specified index
	 */
	Component getPage(int index);


	/*
	 * Method: setCurrentPage - Set the page at the specified index as the current page
	 *
	 * @param  index - the index of the page that will be set as the current page
	 *
	 * @return none
	 */
	void setCurrentPage(int index);


	/*
	 * Method: removePageAt - Remove a page at a specified index
	 *
	 * @param  index - the index of the page that will be removed
	 *
	 * @return none
	 */
	void removePageAt(int index);


	/*
	 * Method: setPreviousPage - Set the page that Back leads to
	 *
	 * @param  page - the page that will be previous to the current page
	 *
	 * @return none
	 */
	void setPreviousPage(Component page);


	/*
	 * Method: removePage - Remove the specified page
	 *
	 * @param  page - the page that will be removed
	 *
	 * @return none
	 */
	void removePage(Component page);


	/*
	 * Method: updateButtons - Update the buttons based on enabled and disabled states
	 *
	 * @param  none
	 *
	 * @return none
	 */
	void updateButtons();


	/*
	 * Method: setBackEnabled - Enable or disable the back button
	 *
	 * @param  enabled - if true then the back button is enabled, otherwise it is disabled
	 *
	 * @return none
	 */
	void setBackEnabled(boolean enabled);


	/*
	 * Method: setNextEnabled - Enable or disable the next button
	 *
	 * @param  enabled - if true then the next button is enabled, otherwise it is disabled
	 *
	 * @return none
	 */
	void setNextEnabled(boolean enabled);


	/*
	 * Method: setFinishEnabled - Enable or disable the finish button
	 *
	 * @param  enabled - if true then the finish button is enabled, otherwise it is disabled
	 *
	 * @return none
	 */
	void setFinishEnabled(boolean enabled);


	/*
	 * Method: setCancelEnabled - Enable or disable the cancel button
	 *
	 * @param  enabled - if true then the cancel button is enabled, otherwise it is disabled
	 *
	 * @return none
	 */
	void setCancelEnabled(boolean enabled);


	/*
	 * Method: setHelpEnabled - Enable or disable the help button
	 *
	 * @param  enabled - if true then the help button is enabled, otherwise it is disabled
	 *
	 * @return none
	 */
	void setHelpEnabled(boolean enabled);


	/*
	 * Method: showPreviousPage - Show the previous page
	 *
	 * @param  none
	 *
	 * @return none
	 */
	void showPreviousPage();


	/*
	 * Method: showNextPage - Show the next page
	 *
	 * @param  none
	 *
	 * @return none
	 */
	void showNextPage();


	/*
	 * Method: finish - Finish the wizard
	 *
	 * @param  none
	 *
	 * @return none
	 */
	void finish();


	/*
	 * Method: cancel - Cancel the wizard
	 *
	 * @param  none
	 *
	 * @return none
	 */
	void cancel();


	/*
	 * Method: help - Ask for help on the wizard
	 *
	 * @param  none
	 *
	 * @return none
	 */
	void help();
}
