package com.melsaro.topaz.webinfra.tags;

/**
 * The ButtonsIntegrator interface defines what the parent of
 * a button should implement to register the button's use
 */
public interface ButtonsIntegrator {

    /**
     * add a button to the button list
     * @param b a Button tag
     */
    void addButton(ButtonTag b);

}
