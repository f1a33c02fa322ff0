/*
 * Registry of the named run policies an event handler chain can use. A lazily created singleton
 * maps two keys, DISCARD_ON_EXCEPTION and NEXT_ON_EXCEPTION, to creator objects. Each creator
 * exposes a name and a description and produces a new RunPolicy on each request. Lookups by key
 * return null for unknown keys, and defaultPolicy() supplies the discard policy when none is
 * named.
 */
package com.melsaro.sitescope.ems.core.probe.config.policy;

import java.util.Collections;
import java.util.Enumeration;
import java.util.HashMap;

public class ChainPolicyFactory {   
    
    /**
     * Read-only description of a registered policy; callers receive the creators through this
     * type, so they cannot call create() directly.
     */
    public interface RunPolicyInfo {

        String name();

        String description();

    }
    
    private interface PolicyCreator extends RunPolicyInfo {

        RunPolicy create();
    
    }
    
    /**
     * Double-checked locking; instance_s_ is volatile, so the map the constructor populates is
     * visible before publication.
     */
    public static ChainPolicyFactory getInstance() {
        if (instance_s_ == null) {
            synchronized (lock_s_) {
                if (instance_s_ == null) {
                    instance_s_ = new ChainPolicyFactory();
                }
            }
        }

        return instance_s_;
    }
    
    /**
     * Enumerates the creators as RunPolicyInfo values, in unspecified HashMap order.
     */
    public Enumeration policies() {
        return Collections.enumeration(knownPolicies_.values());
    }
    
    /**
     * Returns null for an unknown key. The key is the factory name, such as DISCARD_ON_EXCEPTION,
     * not the name() of the policy object it creates, which is "DiscardEventOnExceptionPolicy".
     */
    public RunPolicyInfo policyInfo(String name) {
        return (RunPolicyInfo)knownPolicies_.get(name);
    }
    
    /**
     * Each call creates a new policy object, so chains built from it never share one; an unknown
     * key returns null.
     */
    public RunPolicy policyByName(String name) {
        RunPolicy rc = null;
        PolicyCreator creator = (PolicyCreator)knownPolicies_.get(name);
        if (null != creator) {
            rc = creator.create();
        }
        return rc;
    }
    
    
    /**
     * Same class as the DISCARD_ON_EXCEPTION entry, created anew on every call.
     */
    public RunPolicy defaultPolicy() {
        return new DiscardEventOnExceptionPolicy();
    }
    
    private ChainPolicyFactory() {
        knownPolicies_.put("DISCARD_ON_EXCEPTION", 
                            new PolicyCreator() {

                                public RunPolicy create() {
                                    return new DiscardEventOnExceptionPolicy();
                                }

                                public String description() {
                                    return "Discard event on exception";
                                }

                                public String name() {
                                    return "DISCARD_ON_EXCEPTION";
                                }
                            
                            });
        
        knownPolicies_.put("NEXT_ON_EXCEPTION", 
                            new PolicyCreator() {

                                public RunPolicy create() {
                                    return new NextHandlerOnExceptionPolicy();
                                }

                                public String description() {
                                    return "Try next handler on exception";
                                }

                                public String name() {
                                    return "NEXT_ON_EXCEPTION";
                                }
                            
                            });
    }

    private static volatile ChainPolicyFactory instance_s_;
    private static Object lock_s_ = new Object();
    /**
     * Written only by the private constructor before the instance is published, and only read
     * afterwards.
     */
    private HashMap knownPolicies_ = new HashMap();

}
