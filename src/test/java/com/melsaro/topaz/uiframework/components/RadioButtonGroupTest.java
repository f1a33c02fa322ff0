/*
 * Adds radio buttons to a group and passes submitted values to updateData. The test then checks
 * which buttons are checked and what getSelected returns.
 */
package com.melsaro.topaz.uiframework.components;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/**
 * The submitted value of a radio group names the one button that ends up checked.
 */
public class RadioButtonGroupTest
{
    @Test
    public void submittedNameChecksOnlyThatButton() throws Exception
    {
        RadioButtonGroup group = new RadioButtonGroup("rbgOperation");
        // rbNone starts checked, which the null-update test below relies on, while rbAnd starts
        // unchecked.
        RadioButton none = new RadioButton("rbNone", "None", true, null);
        RadioButton and = new RadioButton("rbAnd", "And", false, null);
        group.add(none);
        group.add(and);

        // The submitted array carries the chosen button's name; checking rbAnd must also uncheck
        // rbNone.
        group.updateData(new String[] {"rbAnd"});

        assertTrue(and.isChecked());
        assertFalse(none.isChecked());
        assertSame(and, group.getSelected());
    }

    @Test
    public void unknownNameClearsAllAndMissingValueKeepsState() throws Exception
    {
        RadioButtonGroup group = new RadioButtonGroup("rbgOperation");
        RadioButton none = new RadioButton("rbNone", "None", true, null);
        group.add(none);

        // A null array stands for no submitted value and leaves the initial check in place.
        group.updateData(null);
        assertTrue(none.isChecked());

        group.updateData(new String[] {"rbOther"});
        // A name that matches no button leaves the group with nothing selected.
        assertNull(group.getSelected());
    }
}
