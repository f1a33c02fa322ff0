/*
 * Holds an ordered, size-limited list of trend samples and gives each added sample a color from
 * the AgentInfoBuilder palette and a display name. A pool of free palette colors is kept in step
 * with the list: addSample takes a color, removeSample returns it and replaceColor swaps one for
 * another. Samples are written to XML either as one flat list or grouped under Agent elements by
 * agent type. copy gives a new group with its own list, pool and copied samples.
 */
package com.melsaro.topaz.reportsExt.trendreport;

import com.melsaro.infra.utils.logger.Log;
import com.melsaro.infra.utils.logger.LogFactory;
import com.melsaro.topaz.site.exceptions.LimitExceededException;
import com.melsaro.topaz.site.utils.TopazSiteUtilLib;
import com.melsaro.topaz.webcore.utils.Copyable;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Vector;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class ListSampleGroup extends SampleGroup implements Copyable
{

    protected Log LOG = LogFactory.getEasyLog(getClass());

    /**
     * Static, so every constructor call reloads it from the "trend.max.allowed.samples" setting,
     * and the value applies to all groups; values below 1 fall back to 20.
     */
    public static int MAX_ALLOWED_SAMPLES;

    private ArrayList m_samples;
    /**
     * Palette colors not currently held by any sample in this group.
     */
    Vector m_colorPoolFree;

    public ListSampleGroup()
    {
        this(10);
    }

    /**
     * Constructs an empty list with the specified initial capacity.
     * @param   initialCapacity   the initial capacity of the list.
     */
    public ListSampleGroup(int initialCapacity)
    {
        m_samples = new ArrayList(initialCapacity);
        //todo find a way to use the new in-order container
        m_colorPoolFree = new Vector(AgentInfoBuilder.COLORS_TABLE.length);
        m_colorPoolFree.addAll(Arrays.asList(AgentInfoBuilder.COLORS_TABLE));

        MAX_ALLOWED_SAMPLES = TopazSiteUtilLib.getTopazDiagnosticSettingInt("trend.max.allowed.samples", 1, LOG);
        if (MAX_ALLOWED_SAMPLES < 1)
        {
            MAX_ALLOWED_SAMPLES = 20;
        }

    }

    /**
     * The size limit is checked before duplicates, so adding an already-present sample to a full
     * list still throws. A sample equal to one already in the list is ignored. A preset color is
     * taken out of the free pool so it is not handed out again. The display name falls back to the
     * default name and then to the color.
     */
    public void addSample(AbstractSample sample) throws LimitExceededException
    {
        if (m_samples.size() >= MAX_ALLOWED_SAMPLES)
        {
            throw new LimitExceededException("Samples List reached its limit: " +MAX_ALLOWED_SAMPLES);
        }

        if (!m_samples.contains(sample))
        {
            String sampColor = sample.getColor();
            if(sampColor==null || sampColor.length()==0)
                //assign new color
                sample.setColor(getNewColor());
            else //remove existing color
                m_colorPoolFree.remove(sampColor);

            String dispName = sample.getDisplayName();
            if(dispName==null)
                dispName = sample.getDefaultDisplayName();
            if(dispName==null)
                dispName = sample.getColor();
            sample.setDisplayName(dispName);
            m_samples.add(sample);
        }
    }

    public AbstractSample getSample(int index)
    {
        return (AbstractSample) m_samples.get(index);
    }

    /**
     * The color goes back to the free pool only if it is non-empty and not already there, so the
     * pool holds each color at most once.
     */
    public void removeSample(int index)
    {
        Object samp = m_samples.remove(index);
        if (samp != null)
        {
            String color = ((AbstractSample) samp).getColor();
            if (color != null && color.length()>0 && !m_colorPoolFree.contains(color))
                m_colorPoolFree.add(color);
        }
    }

    /**
     * Returns the old color to the pool without a duplicate check and reserves the new one.
     */
    public void replaceColor(AbstractSample samp, String newColor)
    {
        String oldColor = samp.getColor();
        m_colorPoolFree.add(oldColor);
        m_colorPoolFree.remove(newColor);
        samp.setColor(newColor);
    }

    /**
     * Takes the last free color; once the pool is empty, colors cycle through the palette by list
     * size, so a 10-color palette with 12 samples gives entry 2.
     */
    private String getNewColor()
    {
        if (m_colorPoolFree.size() > 0)
            return (String) m_colorPoolFree.remove(m_colorPoolFree.size()-1);
        else
            return AgentInfoBuilder.COLORS_TABLE[m_samples.size() % AgentInfoBuilder.COLORS_TABLE.length];
    }

    public AbstractSample[] getAllSamples()
    {
        AbstractSample arr[] = new AbstractSample[m_samples.size()];
        m_samples.toArray(arr);
        return arr;
    }

    public int size()
    {
        return m_samples.size();
    }

    /**
     * Returns matches in list order, or an empty array when no counter id matches exactly.
     */
    public AbstractSample[] getSampleByCounter(String counterId)
    {
        ArrayList tmp = new ArrayList(m_samples.size());
        AbstractSample samp;
        for(int i=0, size=m_samples.size(); i<size ; i++)
        {
            samp = (AbstractSample)m_samples.get(i);
            if(samp.getCounter().getCounterId().equals(counterId))
            {
                tmp.add(samp);
            }
        }

        AbstractSample arr[] = new AbstractSample[tmp.size()];
        tmp.toArray(arr);
        return arr;
    }

    public Element toXml(Document ownerDoc)
    {
        Element root = ownerDoc.createElement("Samples");

        for (int i = 0, size = m_samples.size(); i < size; i++)
        {
            root.appendChild(getSample(i).toXml(ownerDoc));
        }
        return root;
    }

    /**
     * Each sample's id is its position in the full list, so ids stay unique across agent groups.
     * Agent elements follow HashMap iteration order, not sample order.
     */
    public Element toXmlGroupByAgent(Document ownerDoc)
    {
        Element root = ownerDoc.createElement("Samples");

        // build samples map (agent name -> samples list)
        HashMap groups = new HashMap();
        AbstractSample samp;
        int size = m_samples.size();
        for (int i = 0; i < size; i++)
        {
            samp = (AbstractSample) m_samples.get(i);
            addSampleElementToGroup(ownerDoc, groups, samp, i);
        }

        // create groups elements
        Iterator keys = groups.keySet().iterator();
        Object key;
        while (keys.hasNext())
        {
            key = keys.next();
            ArrayList sampList = (ArrayList) groups.get(key);
            Element agentElem = createAgentElement(ownerDoc, key.toString(), sampList);
            root.appendChild(agentElem);
        }

        return root;
    }

    /**
     * Samples without an agent type are skipped and null is returned.
     */
    public static Element addSampleElementToGroup(Document doc, HashMap map,
                                                  AbstractSample samp, int idCounter)
    {
        String agent = samp.getAgentType();
        if (agent == null)
            return null; // do not add samples w/o agent
        ArrayList list = (ArrayList) map.get(agent);
        if (list == null)
        {
            list = new ArrayList();
            map.put(agent, list);
        }
        Element sampElem = samp.toXml(doc);
        sampElem.setAttribute("id", String.valueOf(idCounter));
        list.add(sampElem);
        return sampElem;
    }

    public static Element createAgentElement(Document doc, String agent,
                                             ArrayList samps)
    {
        Element agentElem = doc.createElement("Agent");
        agentElem.setAttribute("id", agent);
        for (int i = 0, size = samps.size(); i < size; i++)
        {
            Element sampElem = (Element)samps.get(i);
            agentElem.appendChild(sampElem);
        }
        return agentElem;
    }


    /**
     * Shallow clone sharing the sample list and color pool; returns null if cloning is refused.
     */
    public Object clone()
    {
        Object o = null;
        try
        {
            o = super.clone();
        }
        catch (CloneNotSupportedException e)
        {
        }
        return o;
    }


    /**
     * Replaces the shared pool and list from clone and re-adds copies of each sample. The copied
     * samples keep their colors, so addSample's removal from the already-reduced pool changes
     * nothing. If the limit is hit, the remaining samples are left out.
     */
    public ListSampleGroup copy()
    {
        ListSampleGroup list = (ListSampleGroup) this.clone();
        list.m_colorPoolFree = (Vector) list.m_colorPoolFree.clone();
        int count = this.m_samples.size();
        list.m_samples = new ArrayList(count);
        try
        {
            for (int i = 0; i < count; i++)
            {
                AbstractSample samp = (AbstractSample) this.m_samples.get(i);
                list.addSample(samp.copy());
            }
        }
        catch(LimitExceededException le)
        {
        }
        return list;
    }

}
