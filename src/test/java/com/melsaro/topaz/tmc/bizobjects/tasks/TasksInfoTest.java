/*
 * Parses a TaskInfo string holding two Task elements into TasksInfo, writes it back to XML, and
 * checks that both tasks come out as separate Task elements, with the first keeping its TTaskName
 * of daily.
 */
package com.melsaro.topaz.tmc.bizobjects.tasks;

import static org.junit.Assert.assertEquals;

import com.melsaro.topaz.util.XMLUtil;

import org.junit.Test;
import org.w3c.dom.Element;

public class TasksInfoTest
{
    @Test
    public void eachTaskElementBecomesItsOwnTask()
    {
        TasksInfo tasks = new TasksInfo("<TaskInfo><Task TID=\"1\" TTaskName=\"daily\"/>"
                + "<Task TID=\"2\" TTaskName=\"weekly\"/></TaskInfo>");

        Element xml = tasks.toXML(XMLUtil.newXMLDocument());

        assertEquals(2, xml.getElementsByTagName("Task").getLength());
        assertEquals("daily", ((Element) xml.getElementsByTagName("Task").item(0)).getAttribute("TTaskName"));
    }
}
