/*
 * Checks that delete removes a version folder when the SourceControlDefaultImpl instance was
 * initialized after another instance had already used the same configuration. The configurator
 * proxy answers only the base directory, a temporary folder, and a limit of 10 versions. The
 * version folder is laid out by hand.
 */
package com.melsaro.topaz.scriptrepository;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.melsaro.topaz.tmc.bizprocess.scriptrepository.ScriptContext;

import java.io.File;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class SourceControlDefaultImplTest
{
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private ScriptRepositoryConfigurator config(final File baseDir)
    {
        return (ScriptRepositoryConfigurator) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class[] { ScriptRepositoryConfigurator.class }, new InvocationHandler()
                {
                    public Object invoke(Object proxy, Method method, Object[] args)
                    {
                        if (method.getName().equals("getBaseDir"))
                            return baseDir.getPath();
                        // Every other method gets null, so any further getter with a primitive
                        // return would throw on unboxing.
                        return method.getName().equals("getMaxScriptVersions") ? Integer.valueOf(10) : null;
                    }
                });
    }

    @Test
    public void secondInstanceDeletesAVersion() throws Exception
    {
        ScriptRepositoryConfigurator config = config(tmp.getRoot());
        // This instance is only initialized and then dropped, so the second initialize runs
        // against the same base directory.
        new SourceControlDefaultImpl().initialize(config);
        SourceControlDefaultImpl control = new SourceControlDefaultImpl();
        control.initialize(config);

        // The layout base/7/script.zip/1.2 matches the first ScriptContext argument, the file name
        // and the version set below.
        File version = new File(tmp.getRoot(), "7/script.zip/1.2");
        version.mkdirs();
        // createNewFile returns false for an existing file, so this also confirms the folder
        // started empty.
        assertTrue(new File(version, "script.zip").createNewFile());
        ScriptContext script = new ScriptContext(7, 1, "script");
        script.setFileName("script.zip");
        script.setVersion("1.2");

        control.delete(script);

        // The version folder itself must be gone, not just the zip inside it.
        assertFalse(version.exists());
    }
}
