package com.melsaro.topaz.j2ee.scope.applet;

import com.melsaro.topaz.j2ee.comm.CommVector;
import com.melsaro.topaz.j2ee.comm.GraphPoint;
import com.melsaro.topaz.j2ee.comm.GraphPointVector;
import com.melsaro.topaz.j2ee.scope.applet.panels.ButtonPanel;
import com.melsaro.topaz.j2ee.scope.applet.panels.CenterPanel;
import com.melsaro.topaz.j2ee.scope.applet.panels.GeneralPanel;
import com.melsaro.topaz.j2ee.scope.applet.panels.GraphPanel;
import com.melsaro.topaz.j2ee.scope.applet.panels.NamePanel;
import com.melsaro.topaz.j2ee.scope.applet.panels.TimePanel;
import com.melsaro.topaz.j2ee.scope.applet.panels.XAxisPanel;
import com.melsaro.topaz.j2ee.scope.applet.panels.YAxisPanel;

import java.applet.Applet;
import java.awt.AWTEvent;
import java.awt.AWTEventMulticaster;
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.image.BufferedImage;
import java.net.URL;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Timer;
import java.util.TimerTask;
import java.util.Vector;

/**
 * Applet that plots the values of monitored ids
 * fetched through an Updater.
 */
public class Graph extends Applet implements MouseListener, ActionListener
{
	/* Declare instance variables */
	/*----------------------------*/
	protected Graph 	  mGraph;
	protected Updater   	  mUpdater;
	protected String    	  mName;
	protected String[]  	  mPlottedGraphs;
	protected String[]    	  mMonitoredGraphs;
	protected Hashtable 	  mLocalGraphs;

	protected NamePanel     mNamePanel;
	protected GraphPanel    mGraphPanel;
	protected YAxisPanel    mYAxisPanel;
	protected XAxisPanel    mXAxisPanel;
	protected ButtonPanel   mButtonPanel;
	protected CenterPanel 	  mCenterPanel;
	protected GeneralPanel  mGeneralPanel;
	protected TimePanel     mTimePanel;

	protected BufferedImage mOffScreenImage;

	//Flags for visible components
	protected boolean mNameVisible   = false;
	protected boolean mYAxisVisible  = false;
	protected boolean mXAxisVisible  = false;
	protected boolean mLegendVisible = false;

	protected boolean mStartSucceeded = false;
	
	protected String mClickUrl = null;
	protected String mUpdaterUrl = null;
	
	protected double mCurrentMax;
	protected double mGlobalMax;
	protected String mAppletType;
	
	protected boolean mUpdaterOwner = false;
	
	public static int testCounter = 0;

	public ActionListener mActionListener;
	
	protected Timer mTimer;
	
	protected Timer mEventTimer;
	
	protected boolean mShouldRepaint = false;
	
	/**
	  *Creates the graph and lays out its panels.
	  */ 
	public Graph()
	{
		mGeneralPanel = new GeneralPanel();
		mTimePanel    = new TimePanel();
		mCenterPanel  = new CenterPanel();
		mYAxisPanel   = new YAxisPanel(this);
		mGraphPanel   = new GraphPanel(this, mYAxisPanel);
		mNamePanel    = new NamePanel();
		mXAxisPanel   = new XAxisPanel(this);
		mButtonPanel  = new ButtonPanel();
	 
		//Create BorderLayout
		BorderLayout layout = new BorderLayout(0,0);

		//use this layout
		this.setLayout(layout);
		
		FlowLayout flayout = new FlowLayout(FlowLayout.CENTER,0,0);

		mGeneralPanel.setLayout(flayout);

		add(mGeneralPanel, BorderLayout.NORTH);

		mCenterPanel.setLayout(new BorderLayout(0,0));

		add(mTimePanel, BorderLayout.SOUTH);
		
		mXAxisPanel.setYAxis(mYAxisPanel);
		mYAxisPanel.setGraphPanel(mGraphPanel);
		mXAxisPanel.setButtons(mButtonPanel);
		mTimePanel.setXAxis(mXAxisPanel);
		mXAxisPanel.setTimePanel(mTimePanel);
	 
		mGeneralPanel.add(mYAxisPanel);
		mGeneralPanel.add(mCenterPanel); 
		mGeneralPanel.add(mButtonPanel);
		mGeneralPanel.setTimePanel(mTimePanel);


		mCenterPanel.setLeftPanel(mYAxisPanel);
		mCenterPanel.setRightPanel(mButtonPanel);
		mCenterPanel.add(mNamePanel, BorderLayout.NORTH);
		mCenterPanel.add(mGraphPanel, BorderLayout.CENTER);
		mCenterPanel.add(mXAxisPanel, BorderLayout.SOUTH); 

		enableEvents(AWTEvent.ACTION_EVENT_MASK);
		addActionListener(this);
	
	}//Graph()
	

	 public synchronized void addActionListener(ActionListener l)
	 {
		 mActionListener = AWTEventMulticaster.add(mActionListener, l);
	 }

	 public synchronized void removeActionListener(ActionListener l)
	 {
		 mActionListener = AWTEventMulticaster.remove(mActionListener, l);
	 }
	
	
	/**
	  *Sets the updaterOwner flag
	  * 
	  */ 
	public void setUpdaterOwner(boolean isOwner)
	{
		mUpdaterOwner = isOwner;
	}//setUpdaterOwner()
	
	/**
	 * Returns "" rather than null so that equals() comparisons between applets never throw.
	 */
	public String getAppletType()
	{
		if(mAppletType == null)
		{
		 return "";
	}//if
		
		return mAppletType;
	}//getAppletType()
	
   public Updater getUpdater()
	{
	 return mUpdater;
	}//getUpdater()
   
	/**
	 * Coalesces redraw requests: each call sets mShouldRepaint and schedules a task after delay
	 * ms. The first task to run clears the flag and redraws; tasks that run after it find the flag
	 * false and return. A burst of calls therefore costs one redraw, as long as no call comes
	 * between two task runs.
	 */
	public void generateActionEvent(long delay)
	{
		long eventTime = System.currentTimeMillis();
	 
		mShouldRepaint = true;
	 
			 //Check to see if exisitng timer object exists.
			 if(mEventTimer == null)
			 {
				mEventTimer = new Timer();
			 }//if
			 

			 //Construct a TimerTask
			 TimerTask actionTask = new TimerTask()
			 { 
				// Runs on the timer thread, not the AWT thread. It reaches the applet through
				// mGraph, which start() sets.
				public void run()
				{
					// Check if there was another request.
					// If yes, then time out this event
					// getting generated.
					if(mGraph.mShouldRepaint)
					{
						mGraph.mShouldRepaint = false;
					}//if
					else
					{
					 return;
				}//else
				 
					// The event's source is the TimerTask, not the applet; listeners get only the
					// command string.
					mActionListener.actionPerformed(new ActionEvent(this, ActionEvent.ACTION_PERFORMED, "REDRAW_OFFSCREEN"));
					mGraph.repaint();
				}
			 };//TimerTask
			 mEventTimer.schedule(actionTask,delay);

	}
	
	/**
	 * Flips the graph's enabled state and redraws at once. Unknown ids are ignored.
	 */
	public void toggleGraph(String id)
	{
		GraphType graph = (GraphType)mLocalGraphs.get(id);
		
		if(graph != null)
		{
			graph.setEnabled(!graph.isEnabled());
			generateActionEvent(0);
		}
	}//toggleGraph()
	

	/**
	 * mGlobalMax becomes the largest current max among this applet and every other Graph on the
	 * page with the same APPLET_TYPE. Example: this one 40, siblings 55 and 30 of the same type
	 * give 55. A sibling of another type with 90 is ignored.
	 */
	public void setCurrentMax(double currentMax)
	{
		mCurrentMax = currentMax;
		mGlobalMax  = currentMax;
		
	 for(Enumeration appletsEnum = this.getAppletContext().getApplets(); appletsEnum.hasMoreElements();)
	 {
		Applet applet = (Applet) appletsEnum.nextElement();

		if(applet != null && applet instanceof Graph)
		{
			if(((Graph)applet).getCurrentMax() > mGlobalMax)
			{
				if(((Graph)applet).getAppletType().equals(mAppletType) && (applet != this))
				{
					mGlobalMax = ((Graph)applet).getCurrentMax();
		}//if
	}//if
		 }//if
	  }//for
	}//setCurrentMax()

	public double getCurrentMax()
	{
		return mCurrentMax;
	}//getCurrentMax
	
	public double getGlobalMax()
	{
		return mGlobalMax;
	}//getGlobalMax
	
	/**
	  *  This allows you to tell a graph 
	  *  not to plot a certain object artifact.
	  *  The graph object is still registered so if you 
	  *  change your mind, you can enable it again and the
	  * appropriate data will be plotted.
	  */ 
	public void enableGraph(String id, boolean enabled)
	{
		GraphType graph = (GraphType)mLocalGraphs.get(id);
		
		if(graph != null)
		{
	 	graph.setEnabled(enabled);
	}//if
	}//enableGraph()
	
	/**
	Convert from string array to int array
	*/ 
	protected int[] stringToIntArray(String[] param)
	{
		int[] ints;
		
		ints = new int[param.length];

		for(int i=0;i<param.length;i++)
		{
			ints[i] = Integer.parseInt(param[i]);
		}//for
		
		return ints;
			
	}//stringToIntArray
	
	
	/**
	 * Splits a comma-separated list in order, e.g. "255,0,0" gives {"255","0","0"}. An empty
	 * string gives an empty array. The argument must not be null.
	 */
	protected String[] parseIDList(String param)
	{
		String[] values;
		Vector	 vec = new Vector();
		
		 //split the comma separated list
		 int endIndex = 0;
		 int startIndex = 0;
		 String aValue;
		 
		 for(int i = 0; i < param.length() && i > -1; i++)
		 {
		 startIndex = i;
		 //Jump to the next comma
		 i = param.indexOf(',', i);
		 endIndex = i;
			 
		 if(endIndex > startIndex)
		 {
			aValue = param.substring(startIndex, endIndex);
		}//if
		 else
		 {
			aValue = param.substring(startIndex);
		}//else
			 
		vec.addElement(aValue);
		 
		 //No more commas, end the loop
		 if(endIndex == -1)
		 {
			 i=i-1;
		 }//if
		 }//for

		 values = new String[vec.size()];
		
		 for(int i = 0; i < vec.size(); i++)
		 {
			values[i] = (String)vec.elementAt(i);
		 }//for
		 
		return values;
	 }//parseIDList()
	
	/**
	 Initialize graph applet when it's started at
	 runtime. This initializes all internal data structures,
	 starts updater, and registers graph with updater.
	 @see Updater#registerGraph
	 */ 
	 public void start()
	{
			super.start();
			String param;
			int i;


			mGraph = this;

			//Get the elements that I am watching and setup the
    		//required keys
	 
			String monitored_ids = getParameter("MONITORED_IDS");
			String plotted_ids   = getParameter("PLOTTED_IDS");
			mAppletType          = getParameter("APPLET_TYPE");
			
			mMonitoredGraphs = parseIDList(monitored_ids);
			mPlottedGraphs   = parseIDList(plotted_ids);
			
			//The URL to the updater
			mUpdaterUrl = getDocumentBase().getProtocol() + ":";
			mUpdaterUrl = mUpdaterUrl + "//" + getDocumentBase().getHost();
			int port = getDocumentBase().getPort();

			if(port > 0)
			{
				 mUpdaterUrl = mUpdaterUrl + ":" + Integer.toString(port);
			}//if
	
			String imageUrl = mUpdaterUrl + "/topaz/j2ee/images/";
	 
			if(getParameter("CLICK_URL") != null)
			{
					mClickUrl = mUpdaterUrl + "/topaz/j2ee/meter/" + getParameter("CLICK_URL");
					Cursor cur = new Cursor(Cursor.HAND_CURSOR);
					mGraphPanel.setCursor(cur);
		}//if
	 
			mUpdaterUrl = mUpdaterUrl + "/topaz/j2ee/meter/ScopeServlet";
			mUpdater = Updater.getInstance(this);
					

			//Tick gap of the XAxis
			String tickGapString = getParameter("TIME_DIVIDER_INTERVAL");
			// TIME_DIVIDER_INTERVAL must be present and numeric, or parseInt throws.
			mXAxisPanel.setTickGap(Integer.parseInt(tickGapString));
			
			// Only the owning applet sets the updater's URL, time range, interval and run mode;
			// other applets use those settings as they are.
			if(mUpdaterOwner)
			{
					//Set the updater URL
					mUpdater.setUpdaterURL(mUpdaterUrl);
			
					// Set the updater time range
					if(getParameter("TIME_RANGE") != null)
					{
							 mUpdater.setTimeRange	(Integer.parseInt(getParameter("TIME_RANGE")));
			}//if
			 
					if(getParameter("TIME_INTERVAL") != null)
					{
							//Set the updater time interval
	   					mUpdater.setTimeInterval(Integer.parseInt(getParameter("TIME_INTERVAL")));
			}//if
			
					String updaterMode = getParameter("RUN_MODE");
					
	   				//Set the run mode
					if(updaterMode != null)
					{
					
							if(updaterMode.equals("TEST"))
							{
	    						mUpdater.setRunMode(Updater.UNITEST_MODE);
			}//if
							else
							{
	    						mUpdater.setRunMode(Updater.PRODUCTION_MODE);
			}//else
			}//if
					else
					{
							mUpdater.setRunMode(0);
			}//else
			
					//If we are in test mode then get the test data from the
	   				//applet parameters out and create a vector hierarchy
	   				//to set as the test data
	   				if(mUpdater.getRunMode() == Updater.UNITEST_MODE)
					{ 
	   					setUnitestData();
			}//if
	  	}//if
				
				//Wait until the updater has a time interval
				//before scheduling it
	   	mTimer = new Timer();
	   	TimerTask timerTask = new TimerTask()
	   	{    
	  		public void run()
	  		{
		  
	  			//Start the updater
	  			Updater.startThread();
	  	 }
	   };//timerTask
		
	 // Blocks start() in 200 ms steps until some owner has set a positive time interval. If none
	 // ever does, start() never returns.
	 while(mUpdater.getTimeInterval() <= 0)
	 {
			try
			{
					 Thread.currentThread();
					 Thread.sleep(200);
	  	}//try
	  catch(Exception e)
	  	{
	  		System.out.println("Can not sleep" + e);
	  	}//catch
   }//while	
	
			// Calls Updater.startThread() first after 200 ms and then every 2000 ms for as long as
			// mTimer runs; stop() cancels it.
			mTimer.scheduleAtFixedRate(timerTask, 200, 2000);
	
			//See if the applet wants to show the name
			mNameVisible = false;
			mYAxisVisible = false;
			
			if(getParameter("NAME_VISIBLE") != null)
			{
				 if(getParameter("NAME_VISIBLE").toLowerCase().equals("yes"))
				 {
						mNameVisible = true;
				}//if
				 else
				 {
						mNameVisible = false;
				}//else
			}//if

			if(getParameter("YAXIS_VISIBLE") != null)
			{
			 if(getParameter("YAXIS_VISIBLE").toLowerCase().equals("yes"))
			 {
					mYAxisVisible = true;
			}//if
			 else
			 {
					mYAxisVisible = false;
			}//else
			}//if
	 
			//See if the applet wants to show the xAxis
			if(getParameter("XAXIS_VISIBLE").toLowerCase().equals("yes"))
			{
					mXAxisVisible = true;
			}//if
			else
			{
					mXAxisVisible = false;
			}//else
	 
	 		//See if the applet wants to show the legend
			if(getParameter("LEGEND_VISIBLE").toLowerCase().equals("yes"))
			{
					mLegendVisible = true;
			}//if
			else
			{
					mLegendVisible = false;
			}//else
			
			//Namepanel background color
			param = getParameter("NAME_BACKGROUND");
			// Color parameters are "r,g,b" lists and need at least three values; fewer throws
			// ArrayIndexOutOfBoundsException.
			int[] color = stringToIntArray(parseIDList(param));
			mNamePanel.setBackground(new Color(color[0], color[1], color[2]));
	 
			//Set the name only if name panel is enable and if the
			//name panel is a visible object
			if(mNameVisible)
			{
					//Set the name of the applet
					mName = getParameter("APPLET_NAME");
					mNamePanel.setName(mName);
					
					//Namepanel foreground color
					param = getParameter("NAME_FOREGROUND");
					color = stringToIntArray(parseIDList(param));
					mNamePanel.setForeground(new Color(color[0], color[1], color[2]));
			}//if

			//Initialize the YAxis Panel
			//YaxisPanel color
			if(mYAxisVisible)
			{
					param = getParameter("YAXIS_BACKGROUND");
					color = stringToIntArray(parseIDList(param));
					mYAxisPanel.setBackground(new Color(color[0], color[1], color[2]));
	   		
			//set the dividers num
					param = getParameter("YAXIS_DIVIDERSNUM");
					mYAxisPanel.setDividersNum	(Integer.parseInt(param));
					mGraphPanel.setDividersNum	(Integer.parseInt(param));

					param = getParameter("YAXIS_OVERRIDE_COLOR");
					if (param != null)
					{
						color = stringToIntArray(parseIDList(param));  
			mYAxisPanel.setOverrideColor(new Color(color[0], color[1], color[2]));  
					}//if
		   		
			//Unit text in YAxis.
			param = getParameter("YAXIS_TEXT");
					if (param != null)  
					{
			mYAxisPanel.setUniteAxisText(param);
		}//if    
	   					  		
			//Load the Unite text as a image.
			param = getParameter("YAXIS_IMAGE");
					String tmpParam = imageUrl + param;
					param = getParameter("YAXIS_IMAGE_WIDTH");
					
	   				// tmpParam always starts with imageUrl and so is never null here; only a
	   				// missing YAXIS_IMAGE_WIDTH skips the image.
	   				if (param != null && tmpParam != null)  
					{
	   					mYAxisPanel.setUniteAxisImageUrl(tmpParam, Integer.parseInt(param));
			}//if
		
			//Setting for a specific font for the Y-axis.
					String fontName = getParameter("YAXIS_FONT_NAME");
					String fontSizeString = getParameter("YAXIS_FONT_SIZE");
					String fontStyleString = getParameter("YAXIS_FONT_STYLE");

					int fontSize = Integer.parseInt(fontSizeString);
					// Only BOLD or ITALIC (any case) is recognised, and only one of them; any
					// other value leaves the font plain.
					int fontStyle = Font.PLAIN;
					if ( fontStyleString.equalsIgnoreCase("BOLD") )
					{
	   					fontStyle = Font.BOLD;
			}//if
					if ( fontStyleString.equalsIgnoreCase("ITALIC") )
					{
						fontStyle = Font.ITALIC;
			}//if
					Font yAxisFont = new Font(fontName, fontStyle, fontSize);

		mYAxisPanel.setFont(yAxisFont);
	  	}//if
	  
			//XAxis and time panel color
			param = getParameter("XAXIS_BACKGROUND");
			color = stringToIntArray(parseIDList(param));
			mXAxisPanel.setBackground(new Color(color[0], color[1], color[2]));
			mTimePanel.setBackground(new Color(color[0], color[1], color[2]));

			param = getParameter("XAXIS_FOREGROUND");
			color = stringToIntArray(parseIDList(param));
			mXAxisPanel.setForeground(new Color(color[0], color[1], color[2]));

			if(mXAxisVisible)
			{
					mXAxisPanel.setPanelVisible(true);
					mTimePanel.setPanelVisible(true);

					//Setting for a specific font for the X-axis.
		   				String fontName = getParameter("XAXIS_FONT_NAME");
					String fontSizeString = getParameter("XAXIS_FONT_SIZE");
					String fontStyleString = getParameter("XAXIS_FONT_STYLE");

					int fontSize = Integer.parseInt(fontSizeString);
					int fontStyle = Font.PLAIN;
					if ( fontStyleString.equalsIgnoreCase("BOLD") )
					{
						fontStyle = Font.BOLD;
			}//if
			 
					if ( fontStyleString.equalsIgnoreCase("ITALIC") )
					{
						fontStyle = Font.ITALIC;
			}//if

					Font xAxisFont = new Font(fontName, fontStyle, fontSize);
					mXAxisPanel.setFont(xAxisFont);
			}//if
			else
			{
					mXAxisPanel.setPanelVisible(false);
					mTimePanel.setPanelVisible(false);

		}//else
			
			//Legend panel color
			param = getParameter("LEGEND_BACKGROUND");
			color = stringToIntArray(parseIDList(param));
			mButtonPanel.setBackground(new Color(color[0], color[1], color[2]));

			// Panels are registered with the legend only when they are shown. With the legend
			// visible, the legend's enableKey below decides what is plotted on these panels.
			if(mLegendVisible == true)
			{
					if(mYAxisVisible == true)
					{
				//Enable on separate keys for yAxisPanel and GraphPanel
								 //because if the map is shared a toggle on a specific Y value
								 //will globally affect all graphs that map to that value
								 mButtonPanel.registerPanel(mYAxisPanel);
			 }//if
			 
				 mButtonPanel.registerPanel(mGraphPanel);

		}//if
			
			mLocalGraphs = new Hashtable();
					
			//Enable the graph objects and set the graph values
			for(i=0; i < mPlottedGraphs.length; i++)
			{
					String key = mPlottedGraphs[i];

					//Let's not allow duplicate graphs
					if(mLocalGraphs.containsKey(key) == false)
					{
							GraphType graph = setGraph(mPlottedGraphs[i]);

							//Map the graph to the key value
							mLocalGraphs.put(key, graph);

							if ( mLegendVisible == true )
							{
								 //Whoever is going to plot the graph
								 //will add it to the registry.
								 mButtonPanel.enableKey(key, graph);
			}//if

							else
							{
								 //if legend panel isn't displayed
								 //then we can't enable or disable a graph
								 //therefore we assume the graph will be displayed
								 mGraphPanel.enableKey(key, graph);

								 if ( mYAxisVisible == true )
								 {
									 mYAxisPanel.enableKey(key, graph);
					}//if
						}//else
				}//if
		  	}//for
			
			//Register the applet to the Updater device
			registerGraphs();
			
			mUpdater.registerApplet(this);
			mStartSucceeded = false;

			// About 500 ms after start() the updater is given this applet for runOnceCount, on a
			// timer separate from the periodic one.
			Timer runOnceTimer = new Timer();
			Graph thisGraph = this;

			TimerTask runOnceTimerTask = new TimerTask()
			{ 
					public void run()
					{
							mUpdater.runOnceCount(thisGraph);
					}
			};//TimerTask
			
			runOnceTimer.schedule(runOnceTimerTask,500);
			
			invalidate();
			doLayout();

			mGeneralPanel.doLayout();
			mCenterPanel.doLayout();
	 
			// Requests the first offscreen redraw 200 ms after layout.
			this.generateActionEvent(200);

	}//start()

	/**
	 Registers every monitored id with the updater.
	 @see Updater#registerGraph
	 */ 
	
	public void registerGraphs()
	{
			int i;
			boolean registered = false;
			String key;

	for(i=0; i < mMonitoredGraphs.length; i++)
	{
			key = mMonitoredGraphs[i];			
		 
		 	// Registers with the updater every id in MONITORED_IDS, which can differ from
		 	// PLOTTED_IDS; a failure is only logged.
		 	registered = mUpdater.registerGraph(key);
		 	
		 	if(!registered)
		 	{
					 System.out.println("Reregister failed.");
		 	}//if
		}//for 
	 		
	}//registerGraphs()


	/** 
	 Paints without clearing the background first
	 @param Graphics object used to paint
	 */ 
	public void update(Graphics g)
	{
	 	paint(g);
	}//update

	/**
	 * Sets up test data for updater in test mode.
	 */
	protected void setUnitestData()
	{
			// With no monitored ids, setTestData is never called.
			if(mMonitoredGraphs.length < 1)
			{
				return;
	}//if

			//Create a comm vector with the appropriate time range
	   		CommVector cVector = new CommVector(mUpdater.getTimeRange());
			
			for(int i = 0; i < mMonitoredGraphs.length; i++)
			{
					GraphPointVector gVector = new GraphPointVector(mMonitoredGraphs[i]);

					//Add the newly created sub vector 
					//for this monitored ID
					cVector.addElement(gVector);
					
					//Get the applet param for these test Points A test point is (long timeStamp, double value)
			String testDataParam = "ID_" + mMonitoredGraphs[i] + "_VALUE_LIST";
					String testDataString = getParameter(testDataParam);
					
					double value; 
					int pairEndIndex;
					String valuePair;
					String timeStampString;
					String valueString;
					long timeStamp;
					
					if(testDataString != null)
					{
							//Each iteration consumes one pair of the String
							while(testDataString.length() > 0)
							{
								 //Grab the next long, double pair
								 pairEndIndex = testDataString.indexOf(';');

					//If there is no ';' then we are at the last pair
							if(pairEndIndex == -1)
								{
		pairEndIndex = testDataString.length();
							}//if
							valuePair = testDataString.substring(0, pairEndIndex);

								 //Skip empty pairs
						if(valuePair.length() > 0)
								{												
				 			timeStampString = valuePair.substring(0, testDataString.indexOf(','));
				 			valueString = valuePair.substring(testDataString.indexOf(',') + 1);

			timeStamp = Long.parseLong(timeStampString);
				 value = Double.valueOf(valueString).doubleValue(); 

				 //Add the parsed test point
			GraphPoint gPoint = new GraphPoint(value, timeStamp);
				 gVector.addElement(gPoint);
							}//if
			
								 //Cut off the pairing (and the semicolon, if present)
								 //to form the new testDataString
								 //if pairEndindex is at the end of the string (no semicolon)
								 //then just make the testDataString empty to exit the loop
								 if(pairEndIndex >= testDataString.length())
								 {
			 			testDataString = "";
				 }//if
								 else
								 {
	 						testDataString = testDataString.substring(pairEndIndex + 1);
	 	}//else
   		}//while
	 }//if
	 }//for

			mUpdater.setTestData(cVector);
	
		}//setUnitestData
	
	/**
	  * Paints all components
	  */ 
	public void paintAll(Graphics g)
	{
		paint(g);	 
	}//paintAll()
	
	/**
	 Draws the offscreen image, or allocates it and
	 requests a redraw if it does not exist yet.
	 @param Graphics used to paint graphs.
	 */ 
	public void paint(Graphics g)
	{
	
	  if(mOffScreenImage !=  null)
	  {
			// Drawing holds the image's lock, so it never shows a buffer that actionPerformed is
			// halfway through repainting.
			synchronized(mOffScreenImage)
			{
				 g.drawImage(mOffScreenImage, 0, 0, this);
	 	}//synch
		}//if
	  else
	  {
			try
			{
				 // The first paint only allocates the buffer at the applet's current size and asks
				 // for a redraw; nothing is drawn until that redraw has filled the image.
				 mOffScreenImage = new BufferedImage(this.getSize().width, this.getSize().height, BufferedImage.TYPE_INT_RGB);
				 this.generateActionEvent(0);
	  	}//try
			catch(Exception e)
	  	{
	 			System.out.println("Could not init image due to " + e);
	  	}//catch

		}//else
	}//paint()
		
	/** 
	 Advances the XAxis by one tick.
	 */ 
	public void increaseTick()
	{
			if(mXAxisPanel != null)
			{
	 	mXAxisPanel.increaseTick();
			}//if
	
	}//increaseTick()

	/**
	 Set up each graph object.
	 @param String object, the key used for the Graph
	 @return Graph the created graph object
	 */
	public GraphType setGraph(String key)
	{
			GraphType graph;
			String  	param;
			String   tempParam;
	
			graph 						= new GraphType(key);
			tempParam 					= "ID_";
			tempParam 					= tempParam + key + "_";

			param 						= getParameter(tempParam +"NAME");
			graph.setGraphName(param);

			//Set color and style of this graph 
			param = getParameter(tempParam + "COLOR");

			int[] color = stringToIntArray(parseIDList(param));

			graph.setLineColor(new Color(color[0], color[1], color[2]));
		    
			param = getParameter(tempParam + "STYLE");
			int style = Integer.parseInt(param);
			graph.setLineStyle(style);

			return graph;
	
		}//setGraph

	/**
	 Stop is called once the applet is pulled from the screen
	 */
	public void stop()
	{    
		if(mUpdater != null)
	   	{
	  	 	//Unregister yourself from the updater
			int i;

			if(mMonitoredGraphs != null)
			{
					for(i=0; i<mMonitoredGraphs.length; i++)
					{ 
			 				//get the key that the graph registered for
				String key = mMonitoredGraphs[i];
				mUpdater.unRegisterKey(key);
			}//for
		}//if

			mUpdater.unRegisterGraph(this); //unregister this
		 }//if
	   mTimer.cancel();

	 super.stop();
		  
	}//stop
	
	public void hideToolTip()
	{
		if(mGraphPanel != null)
		{
	 	mGraphPanel.hideTooltip();
		}//if
	}//hideToolTip()
	
	public void mouseExited(MouseEvent e)
	{
		Cursor nCur = new Cursor(Cursor.DEFAULT_CURSOR);
		mGraphPanel.setShouldPaintTooltip(false);
	}//mouseExited
	
	public void mouseEntered(MouseEvent e)
	{
		if(mClickUrl != null)
		{
	 	Cursor cur = new Cursor(Cursor.HAND_CURSOR);
			setCursor(cur);
		}//if

		mGraphPanel.setShouldPaintTooltip(true);

	}//mouseEntered

	public void mouseReleased(MouseEvent e)
	{
	}//mouseReleased

	public void mousePressed(MouseEvent e)
	{
	}//mousePressed

	/**
	 * Follows CLICK_URL in the same window. A malformed URL is only logged.
	 */
	public void mouseClicked(MouseEvent e)
	{
		//Try to show the page
		try
		{
				if(mClickUrl != null)
				{ 
		 			URL url = new URL(mClickUrl);
					getAppletContext().showDocument(url, "_self");
				}//if

		 }//try
		catch(Exception ex)
		{
				System.out.println("Could not click through " + ex);
		}//catch
	}//mouseClicked


	public void actionPerformed(ActionEvent ae)
	{
		// Saved before painting so that a change to the global max during the repaint can be
		// detected below.
		double oldGlobalMax = mGlobalMax;
		if(mOffScreenImage ==  null)
    	{ 	 
			 try
	 		{
  		mOffScreenImage = new BufferedImage(this.getSize().width, this.getSize().height, BufferedImage.TYPE_INT_RGB);
			 }//try
		 	catch(Exception e)
	      {
 				System.out.println("Exception in image creation. "+e);	
		 	}//catch
    	}//if
	 
	 	if(mOffScreenImage != null)
	 	{
		  	// Same lock as paint(): the buffer is cleared and repainted as one step, so a paint
		  	// never shows a half-filled image.
		  	synchronized(mOffScreenImage)
		  	{
			  	try
			  	{
	 				Graphics og = mOffScreenImage.getGraphics();
					og.setColor(this.getBackground());
					og.fillRect(0, 0, this.getSize().width, this.getSize().height);
		 					
					super.paint(og);
					og.dispose();

			  	}//try
				catch(Exception e)
			  	{
	 				System.out.println("Could not paint offscreen" + e);
			  	}//catch
		 }//synch
		
		 }//if
		
		 //Tell the other graphs of the same type to redraw
		 if(oldGlobalMax != mGlobalMax)
		 {
			for(Enumeration appletsEnum = this.getAppletContext().getApplets(); appletsEnum.hasMoreElements();)
			{
				Applet applet = (Applet) appletsEnum.nextElement();

				if(applet != null && applet instanceof Graph)
				{
					if(((Graph)applet).getAppletType().equals(mAppletType)  && applet != this)
					{
						((Graph)applet).generateActionEvent(200);
		 }//if
		 		}//if
			}//for
		 	}//if
	}//actionPerformed
	 
}//Graph
