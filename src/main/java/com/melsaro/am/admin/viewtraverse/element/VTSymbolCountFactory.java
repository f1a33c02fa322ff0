package com.melsaro.am.admin.viewtraverse.element;

import com.melsaro.am.admin.viewtraverse.helper.VTLimitedFactory;

/**
 * A factory for creating VTSymbolCount objects. This class is a singleton.
 * 
 */
public class VTSymbolCountFactory extends VTLimitedFactory {
    
    /**
     * Created eagerly when the class is loaded; getInstance passes it to doGetInstance.
     */
    private static VTSymbolCountFactory _factory = new VTSymbolCountFactory();
    
    /**
     * Returns an instance of this factory.
     * 
     * @return an instance of this factory
     */
    public static VTSymbolCountFactory getInstance() {
            
        return ((VTSymbolCountFactory)doGetInstance(_factory));

    } // getInstance

    /**
     * creates an instance of a VTSymbolCount
     * @param nodesCount the number of nodes
     * @return the new object 
     */    
    public VTSymbolCount create(int nodesCount) {
        
        // No check is made on the count, so a negative value is stored as it is.
        return new VTSymbolCountImpl(nodesCount);
    }
}
