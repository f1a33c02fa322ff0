/*
 * Abstract base for one chart sample: it holds the counter, aggregation function, color,
 * visibility, scale factor, thresholds, display name and id, and it builds filter expressions.
 * Subclasses write and read their own XML in toXml and parseFromXml and call the two
 * base-attribute helpers for the shared attributes. Two samples are equal when their counter and
 * counter function match, and copy duplicates the counter so that it is not shared.
 */
package com.melsaro.topaz.reportsExt.trendreport;

import com.melsaro.infra.utils.logger.Log;
import com.melsaro.infra.utils.logger.LogFactory;
import com.melsaro.topaz.appcore.expression.ExpressionTree;
import com.melsaro.topaz.appcore.expression.node.FunctionalOperation;
import com.melsaro.topaz.appcore.expression.node.StringConstantNode;
import com.melsaro.topaz.appcore.expression.node.VariableNode;
import com.melsaro.topaz.reportsExt.gde.MeasurementMetaData;
import com.melsaro.topaz.reportsExt.trendreport.data.CounterObj;
import com.melsaro.topaz.site.utils.StringUtils;
import com.melsaro.topaz.webcore.utils.Copyable;
import com.melsaro.topaz.webinfra.widgets.tooltip.Tooltip;

import java.util.Set;

import javax.servlet.http.HttpServletRequest;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public abstract class AbstractSample implements Copyable {
    protected static final Log CAT = LogFactory.getEasyLog ( AbstractSample.class );
    public static final String ATT_LABEL = "label";
    public static final String ATT_TOOLTIP_LABEL = "tooltipLabel";
    public static final String ATT_ID = "id";
	public static final String ATT_DIM_ID = "dimId";
    public static final String ELM_COUNTER = "Counter";
    public static final String ELM_SAMPLE = "Sample";
    public static final String ALL_VALUE = "all";
    public static final String ELM_TABLE_CELL = "Cell";
    
    public static final String ATT_TITLE = "title";

    //generic (this) attributes names
    public static final String ATT_COUNTER_FUNC = "counterFunc";    
    public static final String ATT_COLOR = "color";    
    public static final String ATT_AGENT_TYPE = "agentType";
    public static final String ATT_VISIBLE = "visible";    
    public static final String ATT_SCALE = "scaleFactor";    
    public static final String ATT_THRESHOLDS = "thresholds";    
    public static final String ELM_PROFILE = "Profile";    
    public static final String ATT_DISPLAY_NAME = "dispName";

    public static final String VALUE_COLUMN_ALIAS = "resultValue";
    
    public static final int MAX_SAMPLE_NAME_LENGTH = 200;
    
 
    protected String m_displayName;
    protected String m_color;        
    protected CounterObj m_counter;
    protected String m_counterName;    
    protected String m_counterFunction;    
    protected String m_agentType;    
    /**
     * New samples start visible, and toXmlBaseAttributes always writes the flag.
     */
    protected boolean m_visible = true;    
    protected String m_scalingFactor;  
    protected int m_id;	
    protected double[] m_thresholds;
    protected Tooltip m_tip;	

    public AbstractSample(String agentType) {
        m_agentType = agentType;
    }
    
    public int getId() {
		return m_id;
	}

	public void setId(int id) {
		this.m_id = id;
	}

    public String getAgentType() {
        return m_agentType;
    }

    public void setVisible(boolean visible) {
        m_visible = visible;
    }
    
    public boolean isVisible() {
        return m_visible;
    }

    public String getColor() {
        return m_color;
    }

    public void setColor(String color) {
        m_color = color;
    }
    
    public void setCounter(CounterObj counter) {
        m_counter = counter;
    }

    public CounterObj getCounter() {
        return m_counter;
    }

    public void setCounterName(String name) {
        m_counterName = name;
    }

    public String getCounterName() {
        return m_counterName;
    }

    public void setCounterFunction(String func) {
        m_counterFunction = func;
    }

    public String getCounterFunction() {
        return m_counterFunction;
    }

    public String getScaleFactor() {
        return m_scalingFactor;
    }

    public void setScaleFactor(String factor) {
        m_scalingFactor = factor;
    }

    public void removeScaleFactor() {
        m_scalingFactor = null;
    }

    public double[] getThresholds() {
        return m_thresholds;
    }

    public void setThresholds(double[] thresholds) {
        m_thresholds = thresholds;
    }

    public String getDisplayName() {
		return m_displayName;
	}

	public void setDisplayName(String displayName) {		
		m_displayName = displayName;
	}
    
    protected String getDefaultDisplayName() {
        return getCounterName();
    }
    
    /**
     * Counter function, color, scale factor and thresholds are written only when they are set,
     * while agentType, visible and dispName are always written. Thresholds are joined with ';'
     * between the values.
     */
    protected void toXmlBaseAttributes(Element sampleElem) {                
        if (m_counterFunction != null) {
            sampleElem.setAttribute(ATT_COUNTER_FUNC, m_counterFunction);
        }
        if (m_color != null) {
            sampleElem.setAttribute(ATT_COLOR, m_color);
        }        
        sampleElem.setAttribute(ATT_AGENT_TYPE, m_agentType);
        sampleElem.setAttribute(ATT_VISIBLE,String.valueOf(m_visible));                


        if (m_scalingFactor != null)
        {
            sampleElem.setAttribute( ATT_SCALE, m_scalingFactor );
        }

		if (m_thresholds != null) {
			sampleElem.setAttribute(ATT_THRESHOLDS, StringUtils.concatDoubles(m_thresholds, ";"));
		}
		
		sampleElem.setAttribute( ATT_DISPLAY_NAME, m_displayName );
        
    }    
    
    public abstract Element toXml(Document doc);
        

    /**
     * A missing attribute makes DOM getAttribute return "", so counterFunc and color become ""
     * rather than null after parsing, and toXmlBaseAttributes later writes them as empty
     * attributes.
     */
    protected void parseFromXmlBaseAttributes(Element sampleElem) {
		setCounterFunction(sampleElem.getAttribute(ATT_COUNTER_FUNC));	

		setColor(sampleElem.getAttribute(ATT_COLOR));

        String scale = sampleElem.getAttribute(ATT_SCALE);
        // An empty or missing scale attribute clears any previous factor, so parsing a sample
        // again does not keep an old scale.
        if (scale != null && scale.length() > 0) {
            setScaleFactor(scale);
        }
        else {
            removeScaleFactor();
        }
        
		String thresh = sampleElem.getAttribute(ATT_THRESHOLDS);
		// For example, "5;10" becomes {5.0, 10.0}, while an empty attribute sets thresholds to
		// null.
		if (thresh.length() > 0) {
			setThresholds(StringUtils.splitDouble(thresh, ";"));
		}
		else {
			setThresholds(null);
		}	
		
		String dispName = sampleElem.getAttribute(ATT_DISPLAY_NAME);
		
		if (dispName.length() == 0) {
			// The fallback is the counter name unless a subclass overrides getDefaultDisplayName,
			// so the counter name should be set before parsing.
			dispName = getDefaultDisplayName();
		}		
		setDisplayName(dispName);	
        
    }
    
    public abstract void parseFromXml(Element sampleElem);

	protected FunctionalOperation buildFieldValFilter(String fieldName, String value) {
        // Shorthand for an equality filter on a field.
        return buildFieldValFilter(fieldName, value, "==");
	}

    /**
     * Builds an operator node with two children in fixed order: first the field variable, then the
     * string constant to compare it with.
     */
    protected FunctionalOperation buildFieldValFilter(String fieldName, String value, String op) {
        FunctionalOperation eq = new FunctionalOperation(op);
		VariableNode fieldNode = new VariableNode(fieldName);
		StringConstantNode valNode = new StringConstantNode(value);
		eq.appendChild(fieldNode);
		eq.appendChild(valNode);
		
		return eq;
	}

    public abstract String getGDEAgentName();

    public abstract MeasurementMetaData[] createMeasurementsView() throws Exception;

    public abstract ExpressionTree createFiltersTree(String gdeAgentName) throws Exception;

    /**
     * The base version adds nothing; a subclass can override it to put its filter ids into the
     * set.
     */
    public void addFilterIds(Set idsSet) {
		//empty
	}
	
    public abstract Tooltip getTooltip();
    
    // samples are equal when their counter and counter function match
    public boolean equals(Object other) {
        // Two null counters count as a match, and the same holds for functions, so the same
        // counter with functions "avg" and null is unequal.
        if (other != null && other instanceof AbstractSample) {
            AbstractSample osamp = (AbstractSample) other;
            boolean eq = false;
            eq = (m_counter == null && osamp.m_counter == null)
                 || (m_counter != null && m_counter.equals(osamp.m_counter));
            eq &= (m_counterFunction == null && osamp.m_counterFunction == null)
                 || (m_counterFunction != null && m_counterFunction.equals(osamp.m_counterFunction));
            return eq;
        }
        return false;
    }

    /**
     * Object.clone copies fields shallowly, so strings, the thresholds array and the tooltip stay
     * shared with the original.
     */
    protected Object clone() {
        Object o = null;
        try {
            o = super.clone();
        } catch (CloneNotSupportedException e) {
        }
        return o;
    }

    public AbstractSample copy() {
        AbstractSample newSamp = (AbstractSample) clone();
        // The counter is copied so that changes to the copy's counter do not reach the original
        // sample.
        newSamp.m_counter = m_counter.copy();
        return newSamp;
    }

    public abstract void updateProfileName(HttpServletRequest request);
}
