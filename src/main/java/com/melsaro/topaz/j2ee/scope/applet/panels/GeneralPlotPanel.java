package com.melsaro.topaz.j2ee.scope.applet.panels;

import com.melsaro.topaz.j2ee.scope.applet.GraphType;

import java.awt.Component;
import java.util.Hashtable;

/**
*
*  Base of the panels that plot the graphs (the y axis and the graph area).
*  Each panel keeps its own map of the graphs it shows.
*/
public class GeneralPlotPanel extends Component {

    /** graph id -> GraphType of every graph this panel shows */
    protected Hashtable mEnabledKeys = new Hashtable();

    /**
     * registers the graph under its key, so that this panel shows it
     */
    public void enableKey( String key, GraphType graph ) {
        // A key enabled again replaces its graph, and whether it is drawn still depends on
        // isEnabled at paint time.
        mEnabledKeys.put( key, graph );
    }

};
