/*
 * Checks that ScriptHelper.updateTransactionList writes transaction names into a .usr file already
 * named after the new script, and that getScriptTransactionsFromDir reads them back.
 */
package com.melsaro.topaz.admincenter.adapters.scripts;

import static org.junit.Assert.assertArrayEquals;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class ScriptHelperTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void aUsrFileThatAlreadyHasTheNewScriptNameKeepsItsDataAndGetsTheTransactions() throws Exception {
        File dir = tmp.newFolder("script");
        // The file uses CRLF line ends and ISO-8859-1 bytes, and has an empty Transactions
        // section.
        Files.write(new File(dir, "SelfServ1_home.usr").toPath(),
                "[General]\r\nType=QTWeb\r\n[Transactions]\r\n".getBytes(StandardCharsets.ISO_8859_1));

        ScriptHelper helper = new ScriptHelper();
        helper.updateTransactionList(dir.getPath(), new String[] {"home"}, "SelfServ1_home");

        assertArrayEquals(new String[] {"home"}, helper.getScriptTransactionsFromDir(dir.getPath()));
    }
}
