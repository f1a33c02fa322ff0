/*
 * Static factory that returns a new DeploymentManagerImpl, built from the local environment and
 * the set of publish task names, on each call.
 */
package com.melsaro.topaz.cmdb.server.notification.impl;

import com.melsaro.topaz.cmdb.server.manage.environment.LocalEnvironment;
import com.melsaro.topaz.cmdb.server.notification.DeploymentManager;

import java.util.Set;

public class DeploymentManagerFactory {

    public static DeploymentManager createConcurrent(LocalEnvironment localEnvironment, Set publishTaskNames) {
        return new DeploymentManagerImpl(localEnvironment, publishTaskNames);
    }
}
