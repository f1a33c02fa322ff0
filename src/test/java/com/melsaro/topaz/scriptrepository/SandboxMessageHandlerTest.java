/*
 * Checks that a sandbox result still yields one report row per stage when a stage's extra info
 * holds a comma and a line break. SandboxMessageHandler gets a queue subclass that reports every
 * script as queued and keeps the verify report in a field. That report is then parsed with
 * ScriptRepositoryHelper to check each stage's actual value and status. The configurator proxy
 * points each getSandbox path into a temporary folder.
 */
package com.melsaro.topaz.scriptrepository;

import static org.junit.Assert.assertEquals;

import com.melsaro.topaz.agent.sboxdata.sbox_body_t;
import com.melsaro.topaz.agent.sboxdata.sbox_header_t;
import com.melsaro.topaz.agent.sboxdata.sbox_message_t;
import com.melsaro.topaz.agent.sboxdata.sbox_result_t;
import com.melsaro.topaz.agent.sboxdata.sbox_vattr_list_t;
import com.melsaro.topaz.agent.sboxdata.sbox_vattr_t;

import java.io.File;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class SandboxMessageHandlerTest
{
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * Holds the last verify report passed to setScriptStatus. It stays null if the handler never
     * calls that method.
     */
    private String storedReport;

    private ScriptRepositoryConfigurator config(final File baseDir)
    {
        return (ScriptRepositoryConfigurator) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class[] { ScriptRepositoryConfigurator.class }, new InvocationHandler()
                {
                    public Object invoke(Object proxy, Method method, Object[] args)
                    {
                        // Each getSandbox method gets a path named after itself, so two settings
                        // never share a file. Every other method returns null.
                        if (method.getName().startsWith("getSandbox"))
                            return new File(baseDir, method.getName()).getPath();
                        return null;
                    }
                });
    }

    @Test
    public void stageTextWithCommaAndLineBreakKeepsItsRow() throws Exception
    {
        SandboxQueueThread queue = new SandboxQueueThread(config(tmp.getRoot()))
        {
            public boolean scriptExistInQueue(String requestKey)
            {
                return true;
            }

            // Replaces the queue's own status handling with a plain capture of the report.
            synchronized void setScriptStatus(String requestKey, String verifyReport, int scriptStatus)
            {
                storedReport = verifyReport;
            }
        };
        // This extra info carries a comma and a newline, the characters that could split the
        // stored report into extra columns or rows.
        sbox_vattr_t download = new sbox_vattr_t().set_name("DownloadSize").set_exp_val("100;")
                .set_act_val("250;").set_extra_info("images, scripts\nand styles").set_severity(1);
        sbox_vattr_t run = new sbox_vattr_t().set_name("RunTime").set_exp_val("60;")
                .set_act_val("12;").set_extra_info(" ").set_severity(3);
        sbox_result_t result = new sbox_result_t().set_severity(1)
                .set_summary(new sbox_vattr_list_t(new sbox_vattr_t[] { download, run }));
        sbox_message_t message = new sbox_message_t(new sbox_header_t(1, "3@@@script@@@1.0", 0, "sandbox1"),
                new sbox_body_t().set_result(result));

        new SandboxMessageHandler(queue).handleSandBoxMessage(message);

        SandboxStageReport[] stages = new ScriptRepositoryHelper().parseSandboxReport(storedReport).getReportElements();
        // Two stages go in, so exactly two rows must come out; the first stage's extra info must
        // not add a row.
        assertEquals(2, stages.length);
        // After parsing, the trailing ; is gone from each actual value. The severity-1 stage reads
        // back with status 4, and the severity-3 stage with status 3.
        assertEquals("250", stages[0].getActualValue());
        assertEquals(4, stages[0].getStageStatus());
        assertEquals("12", stages[1].getActualValue());
        assertEquals(3, stages[1].getStageStatus());
    }
}
