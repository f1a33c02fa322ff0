/*
 * Builds a small tree in memory, writes it as XML with toXml, lets the configuration handler
 * select servers from that file into a second file, and reads the result back. The tree is a view
 * with two servers, each holding one job, and selecting one server by name must keep only its job.
 * The second test reads a Group whose child is not a configuration and expects
 * NetIQMonitorException.
 */
package com.melsaro.sitescope.ems.netiq;

import static org.junit.Assert.assertEquals;

import com.melsaro.sitescope.ems.netiq.nodes.KPNode;
import com.melsaro.sitescope.ems.netiq.nodes.NetIQGroup;
import com.melsaro.sitescope.ems.netiq.nodes.NetIQType;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Vector;

import org.junit.Test;

public class NetIQConfigurationHandlerTest {

    @Test
    public void selectServersKeepsOnlyTheJobsOfTheSelectedServers() throws Exception {
        NetIQGroup root = new NetIQGroup(1, "view", new NetIQType(1, "View"), -1, -1);
        // The name contains &, so selecting it also checks that the name survives being written to
        // XML and read back.
        NetIQGroup web = new NetIQGroup(10, "web & mail", new NetIQType(2, "Server"), 1, 10);
        NetIQGroup db = new NetIQGroup(20, "db", new NetIQType(2, "Server"), 1, 20);
        web.setParent(root);
        db.setParent(root);
        new KPNode(100, "CPU", 10, 10).setParent(web);
        new KPNode(200, "Disk", 20, 20).setParent(db);

        StringBuffer xml = new StringBuffer();
        root.toXml(xml);
        File in = File.createTempFile("netiq", ".xml");
        File out = File.createTempFile("netiq", ".xml");
        in.deleteOnExit();
        out.deleteOnExit();
        FileOutputStream stream = new FileOutputStream(in);
        stream.write(xml.toString().getBytes("UTF-8"));
        stream.close();

        NetIQConfigurationHandler handler = new NetIQConfigurationHandler();
        // Servers are chosen by name, and the reduced configuration is written to the output file.
        handler.selectServers(in.getPath(), out.getPath(), new String[] {"web & mail"});

        Vector jobs = new Vector();
        NetIQGroup selected = handler.readConfiguration(out.getPath());
        selected.getJobs(jobs);
        // The job under db is dropped, leaving only job 100.
        assertEquals(1, jobs.size());
        KPNode job = (KPNode) jobs.get(0);
        assertEquals(100, job.getID());
        // The job's parent is the selected server, read back with its name intact.
        assertEquals("web & mail", job.getParent().getName());
    }

    @Test(expected = NetIQMonitorException.class)
    public void readConfigurationRejectsAFileThatIsNoConfiguration() throws Exception {
        File in = File.createTempFile("netiq", ".xml");
        in.deleteOnExit();
        FileOutputStream stream = new FileOutputStream(in);
        stream.write("<Group id=\"1\"><Other/></Group>".getBytes("UTF-8"));
        stream.close();
        new NetIQConfigurationHandler().readConfiguration(in.getPath());
    }
}
