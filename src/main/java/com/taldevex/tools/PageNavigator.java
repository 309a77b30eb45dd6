package com.taldevex.tools;

import java.awt.Component;
import java.beans.Beans;
import java.util.Vector;

//========================================================================
//
// Class: PageNavigator
//
// Description - This class stores and manages the page history and button
//               states for a generic PageContainer class.  It maintains
//               the history of pages added to and removed from the
//               container, overrides for which buttons should or should
//               not be enabled, and overrides for which pages should be
//               next or previous.
//========================================================================
public class PageNavigator implements PageNavigation
{

	// pageContainer manages the actual buttons and pages
	protected PageContainer container;

	// pages is an array that stores the page history.  The previous page
	//       is taken from the most recent pages added to this history
	protected Vector pages = new Vector();

	// the previousIndex is the page index that should be previous to
	// the current page index
	protected int previousIndex = -1;

	// the nextIndex is the page index that should be next to the current
	// page index
	protected int nextIndex = -1;

	// if previous page is not null then it overrides returning the 
	// index for the previous page
	protected Component previousPage;

	// if next page is not null then it overrides returning the 
	// index for the next page
	protected Component nextPage;

	// if backOverride is not -1 then it overrides the determination if
	// the PageContainer should enabled the back button.  0 = force the
	// back button to be disabled, 1 = force the back button to be enabled
	protected int backOverride = -1;

	// if nextOverride is not -1 then it overrides the determination if
	// the PageContainer should enabled the next button.  0 = force the
	// next button to be disabled, 1 = force the next button to be enabled
	protected int nextOverride = -1;

	// if lastOverride is not -1 then it overrides the determination if
	// the PageContainer is at the last page.  0 = force the container
	// to think it is not at the last page, 1 = force the container to
	// think it is at the last page
	protected int lastOverride = -1;

	// if cancelOverride is not -1 then it overrides the determination if
	// the PageContainer should enabled the cancel button.  0 = force the
	// cancel button to be disabled, 1 = force the cancel button to be enabled
	protected int cancelOverride = -1;

	// if helpOverride is not -1 then it overrides the determination if
	// the PageContainer should enabled the help button.  0 = force the
	// help button to be disabled, 1 = force the help button to be enabled
	protected int helpOverride = -1;

	
	/*
	 * Method: PageNavigator - Constructor
	 *
	 * @param  pageContainer - The container this page navigator will control
	 *
	 * @return void.
	 */
	public PageNavigator(PageContainer pageContainer)
	{
		// The container is used lazily by every query below. Its page count and current index are
		// read at each call, not cached.
		container = pageContainer;
	}
	

	/*
	 * Method: clearPages -  Clear the pages vector
	 *
	 * @param none
	 *
	 * @return void.
	 */
	public void clearPages()
	{
		pages.removeAllElements();
	}
	

	/*
	 * Method: loadPages -  Replace the page history with the first
	 * count pages of the container
	 *
	 * @param  count - The number of pages in the container
	 *
	 * @return void.
	 */
	public void loadPages(int count)
	{
		// Clearing first makes the history exactly pages 0 to count-1 in container order.
		clearPages();

		for(int i = 0; i < count; i++)
			pages.addElement(container.getPage(i));
	}
	

	/*
	 * Method: updatePageHistory -  Add the page to or remove the last
	 * page from the history vector
	 *
	 * @param page - The page to add to the history vector
	 * @param mode - NEXT adds the page, BACK removes the last page.
	 *
	 * @return void.
	 */
	public void updatePageHistory(Component page, int mode)
	{
		// At design time, unless runtime mode is on, the history is left untouched.
		if(!isRuntimeMode() && Beans.isDesignTime())
			return;

		// Any mode other than NEXT or BACK is ignored. BACK on an empty history does nothing.
		if(mode == NEXT)
			pages.addElement(page);
		else if((mode == BACK) && (pages.size() > 0))
			pages.removeElementAt(pages.size()-1);
	}
	

	/*
	 * Method: pageChanged -  Called when the current page changes.
	 * Does nothing by default.
	 *
	 * @param page - The current page
	 *
	 * @return void.
	 */
	public void pageChanged(Component page)
	{}


	/*
	 * Method: isButtonEnabled -  Whether a button should be enabled.
	 *
	 * @param currentPage - The current page
	 * @param page - The page
	 * @param button - BACK, NEXT, LAST, CANCEL or HELP
	 *
	 * @return true if the button should be enabled, false for an
	 *         unknown button.
	 */
	public boolean isButtonEnabled(Component currentPage, Component page, int button)
	{
		// An unknown button code falls through the switch and returns false.
		switch(button)
		{
			case BACK:
				return canGoBack();
			case NEXT:
				return canGoNext();
			case LAST:
				return isLastPage();
			case CANCEL:
				return canCancel();
			case HELP:
				return canHelp();
		} 

		return false;
	}

	/*
	 * Method: pageHidden -  Called when a page is no longer visible.
	 * Does nothing by default.
	 *
	 * @param page - The page that is hidden
	 *
	 * @return void.
	 */
	public void pageHidden(Component page)
	{}

	
	/*
	 * Method: onFinish - Called when the wizard is finished.
	 * Does nothing by default.
	 *
	 * @param  none
	 *
	 * @return void.
	 */
	public void onFinish()
	{}


	/*
	 * Method: onHide - Called when this page navigator is no longer
	 * active.  Does nothing by default.
	 *
	 * @param  none
	 *
	 * @return void.
	 */
	public void onHide()
	{}


	/*
	 * Method: onHelp - Called when help is asked for on the current
	 * page.  Does nothing by default.
	 *
	 * @param  none
	 *
	 * @return void.
	 */
	public void onHelp()
	{}


	/*
	 * Method: canGoBack - Returns whether or not the back button should 
	 * be enabled.  Unless forced through setBackOverride, the back
	 * button is enabled when there is a previous page.
	 *
	 * @param  none
	 *
	 * @return true if back button should be enabled
	 */
	public boolean canGoBack()
	{

		// An override of 0 or 1 wins over the computed state. At -1 the previous page decides.
		if(backOverride == 0)
			return false;
		else if(backOverride == 1)
			return true;

		return getPreviousPage() != null;
	}


	/*
	 * Method: canGoNext - Returns whether or not the next button should 
	 * be enabled.  Unless forced through setNextOverride, the next
	 * button is enabled when there is a next page.
	 *
	 * @param  none
	 *
	 * @return true if the next button should be enabled
	 */
	public boolean canGoNext()	
	{
		if(nextOverride == 0)
			return false;
		else if(nextOverride == 1)
			return true;

		return getNextPage() != null;
	}


	/*
	 * Method: isLastPage - Returns whether or not the container is on
	 * its last page, unless forced through setLastOverride.
	 *
	 * @param  none
	 *
	 * @return true if container is currently at the last page
	 */
	public boolean isLastPage()
	{
		if(lastOverride == 0)
			return false;
		else if(lastOverride == 1)
			return true;

		// In design mode with no pages the method still returns false, because the design-time
		// check below comes before the index test.
		int currentIndex = container.getCurrentPageIndex();
		int pageCount = container.getPageCount();

		// if in design mode, then just say false...it will cause problems
		// if the container does not have any pages
		if(!isRuntimeMode() && Beans.isDesignTime())
			return false;

		// Example: with 3 pages, index 2 is the last page. Index -1 means no current page and
		// yields false.
		if((pageCount > 0) && (currentIndex != -1))
			return (currentIndex == (pageCount-1));
	
		return false;
	}


	/*
	 * Method: canCancel - Returns whether or not the cancel button should 
	 * be enabled.  The cancel button is enabled unless it has been
	 * disabled through setCancelOverride or it is design time.
	 *
	 * @param  none
	 *
	 * @return true if the cancel button should be enabled
	 */
	public boolean canCancel()
	{
		if(cancelOverride == 0)
			return false;
		else if(cancelOverride == 1)
			return true;

		// if in design mode, then just say false...it will cause problems
		// if the container does not have any pages
		if(!isRuntimeMode() && Beans.isDesignTime())
			return false;

		return true;
	}



	/*
	 * Method: canHelp - Returns whether or not the help button should 
	 * be enabled.  The help button is enabled unless it has been
	 * disabled through setHelpOverride or it is design time.
	 *
	 * @param  none
	 *
	 * @return true if the help button should be enabled
	 */
	public boolean canHelp()
	{
		if(helpOverride == 0)
			return false;
		else if(helpOverride == 1)
			return true;

		// if in design mode, then just say false...it will cause problems
		// if the container does not have any pages
		if(!isRuntimeMode() && Beans.isDesignTime())
			return false;

		return true;
	}


	/*
	 * Method: getPreviousPage - Get the previous page.  At design time,
	 * take it straight from the container.
	 *
	 * @param  none
	 *
	 * @return the previous page, or null if there is none
	 */
	public Component getPreviousPage()
	{
		// At design time the history is ignored. Current index 2 gives page 1, and index 0 gives
		// null.
		if(!isRuntimeMode() && Beans.isDesignTime())
		{
			int currentIndex = container.getCurrentPageIndex();
		
			if((container.getPageCount() > 0) && (currentIndex > 0))
				return container.getPage(currentIndex-1);
	
			return null;
		}

		// Precedence is the explicit page, then the explicit index, then the history.
		if(previousPage != null)
			return previousPage;
		if(previousIndex != -1)
			return container.getPage(previousIndex);

		// The last history entry is the current page, so the previous page is the one before it.
		// History [p0, p1, p2] gives p1. A single entry gives null.
		if(pages.size() > 1)
			return (Component)pages.elementAt(pages.size()-2);

		return null;
	}


	/*
	 * Method: getNextPage - Get the next page.  At design time,
	 * take it straight from the container.
	 *
	 * @param  none
	 *
	 * @return the next page, or null if there is none
	 */
	public Component getNextPage()
	{
		int currentIndex = container.getCurrentPageIndex();
		int pageCount = container.getPageCount();

		// at design time, simply step through the container's pages
		if(!isRuntimeMode() && Beans.isDesignTime())
		{
			if((pageCount > 0) && (currentIndex != -1))
			{
				if(currentIndex != (pageCount-1))
					return container.getPage(currentIndex+1);
			}

			return null;
		}

		// At runtime the precedence is the explicit page, then the explicit index, then the
		// container order.
		if(nextPage != null)
			return nextPage;
		if(nextIndex != -1)
			return container.getPage(nextIndex);

		if((pageCount > 0) && (currentIndex != -1))
		{
			// Example: with 3 pages, index 2 gives null and index 1 gives page 2.
			if(currentIndex == (pageCount-1))
				return null;
	
			return container.getPage(currentIndex+1);
		}
		else if((pageCount > 0) && (currentIndex == -1))
			return container.getPage(0);
		else
			return null;
	}


	/*
	 * Method: setPreviousIndex
	 *
	 * @param  index - The index of the container page that will be
	 *                 used as the previous page, or -1 for none
	 *
	 * @return void.
	 */
	public void setPreviousIndex(int index)
	{
		// Unlike the button overrides, this does not call updateButtons. The caller must refresh
		// the buttons.
		previousIndex = index;
	}


	/*
	 * Method: setNextIndex
	 *
	 * @param  index - The index of the container page that will be
	 *                 used as the next page, or -1 for none
	 *
	 * @return void.
	 */
	public void setNextIndex(int index)
	{
		nextIndex = index;
	}


	/*
	 * Method: setPreviousPage - Overrides the previous page.
	 *
	 * @param  page - The page that will be previous to the current page.
	 *                If null, the previous page is determined as usual.
	 *
	 * @return void.
	 */
	public void setPreviousPage(Component page)
	{
		previousPage = page;
	}


	/*
	 * Method: setNextPage - Overrides the next page.
	 *
	 * @param  page - The page that will be next to the current page.
	 *                If null, the next page is determined as usual.
	 *
	 * @return void.
	 */
	public void setNextPage(Component page)
	{
		nextPage = page;                                                                

	}


	/*
	 * Method: setBackOverride - Forces the back button to be enabled
	 * or disabled and updates the container's buttons
	 *
	 * @param  value - if true, then set override to 1, otherwise set it to 0
	 *
	 * @return void.
	 */
	public void setBackOverride(boolean value)
	{
		// Once set, the override stays at 0 or 1 until resetOverrides. updateButtons shows the new
		// state at once.
		backOverride = value ? 1 : 0;

		container.updateButtons();
	}


	/*
	 * Method: setNextOverride - Forces the next button to be enabled
	 * or disabled and updates the container's buttons
	 *
	 * @param  value - if true, then set override to 1, otherwise set it to 0
	 *
	 * @return void.
	 */
	public void setNextOverride(boolean value)
	{
		nextOverride = value ? 1 : 0;

		container.updateButtons();
	}


	/*
	 * Method: setLastOverride - Forces whether the container counts as
	 * being at its last page and updates the container's buttons
	 *
	 * @param  value - if true, then set override to 1, otherwise set it to 0
	 *
	 * @return void.
	 */
	public void setLastOverride(boolean value)
	{
		lastOverride = value ? 1 : 0;

		container.updateButtons();
	}


	/*
	 * Method: setCancelOverride - Forces the cancel button to be enabled
	 * or disabled and updates the container's buttons
	 *
	 * @param  value - if true, then set override to 1, otherwise set it to 0
	 *
	 * @return void.
	 */
	public void setCancelOverride(boolean value)
	{
		cancelOverride = value ? 1 : 0;
		container.updateButtons();
	}


	/*
	 * Method: setHelpOverride - Forces the help button to be enabled
	 * or disabled and updates the container's buttons
	 *
	 * @param  value - if true, then set override to 1, otherwise set it to 0
	 *
	 * @return void.
	 */
	public void setHelpOverride(boolean value)
	{
		helpOverride = value ? 1 : 0;
		container.updateButtons();
	}


	/*
	 * Method: resetOverrides - Clears all page and button overrides
	 *
	 * @param none
	 *
	 * @return void.
	 */
	public void resetOverrides()
	{
		// The history in pages is kept, and the buttons are not refreshed here.
		previousPage = null;
		previousIndex = -1;
		nextPage = null;
		nextIndex = -1;
		backOverride = -1;
		nextOverride = -1;
		lastOverride = -1;
		cancelOverride = -1;
		helpOverride = -1;
	}

	
	/*
	 * Method: setRuntimeMode - Sets whether this navigator ignores
	 * Beans.isDesignTime() and always uses its runtime behaviour
     *
	 * @param boolean flag - true to ignore design time
     *
	 * @return void.
	 */
	public void setRuntimeMode(boolean flag)
	{
		// When true, every Beans.isDesignTime() check in this class is bypassed.
		runtimeMode = flag;
	}

	
	/*
	 * Method: isRuntimeMode - Whether this navigator ignores design time
     *
	 * @param none
     *
	 * @return boolean returns true if design time is ignored.
	 */
	public boolean isRuntimeMode()
	{
		return runtimeMode;
	}

	
	// when true, the navigator behaves as at runtime even when
	// Beans.isDesignTime() reports design time
	private boolean runtimeMode = false;
}
