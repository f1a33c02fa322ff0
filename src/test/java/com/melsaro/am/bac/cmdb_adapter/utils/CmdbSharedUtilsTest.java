package com.melsaro.am.bac.cmdb_adapter.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.melsaro.topaz.bac.repositories.shared.entities.rule.Parameter;

import java.util.Arrays;
import java.util.Map;

import org.junit.Test;

/** A rule's objectives as the CMDB adapter reads their defaults from the rule repository. */
public class CmdbSharedUtilsTest {

    /**
     * Sets only the name and the default value; nothing else of the parameter is filled.
     */
    private static Parameter objective(String name, String defaultValue) {
        Parameter parameter = new Parameter();
        parameter.setName(name);
        parameter.setDefaultValue(defaultValue);
        return parameter;
    }

    /** An objective with no default counts as absent (null), like one the rule does not name; the others keep theirs. */
    @Test
    public void anObjectiveWithoutADefaultIsAbsent() {
        Map objectives = CmdbSharedUtils.convertObjectivesToMap(
                Arrays.asList(objective("critical", null), objective("major", "80")));
        assertNull(objectives.get("critical"));
        // The default comes back as the string "80", not converted to a number.
        assertEquals("80", objectives.get("major"));
    }
}
