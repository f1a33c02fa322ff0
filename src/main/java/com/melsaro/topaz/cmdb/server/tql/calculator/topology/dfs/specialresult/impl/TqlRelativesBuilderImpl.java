/*
 * Builds relatives, where a single working relative collects elements along one path instead of
 * being copied for each branch. Starting an instance creates a fresh relatives instance holding
 * the given node or link and adds it to the in-process working group. Later elements are appended
 * to that one working instance, and duplication is refused outright.
 */
package com.melsaro.topaz.cmdb.server.tql.calculator.topology.dfs.specialresult.impl;

import com.melsaro.topaz.cmdb.server.model.graph.link.ModelLink;
import com.melsaro.topaz.cmdb.server.model.graph.object.ModelObject;
import com.melsaro.topaz.cmdb.server.tql.result.impl.TqlResultServerFactory;
import com.melsaro.topaz.cmdb.server.tql.result.instance.PatternServerModifiableInstance;
import com.melsaro.topaz.cmdb.shared.tql.definition.id.PatternElementNumber;
import com.melsaro.topaz.cmdb.shared.tql.exception.TqlException;

class TqlRelativesBuilderImpl extends AbstractTqlInstancesBuilder {

  protected void addNewInstance(PatternElementNumber nodeNumber, ModelObject object) {
    // Instances come from the relatives factory method of TqlResultServerFactory, not from a plain
    // instance constructor.
    PatternServerModifiableInstance patternRelative = TqlResultServerFactory.createRelativesResult();
    patternRelative.addObject(nodeNumber, object);
    getInProcessInstancesWorkingGroup().add(patternRelative);
  }

  protected void addNewInstance(PatternElementNumber linkNumber, ModelLink link) {
    PatternServerModifiableInstance patternRelative = TqlResultServerFactory.createRelativesResult();
    patternRelative.addLink(linkNumber, link);
    getInProcessInstancesWorkingGroup().add(patternRelative);
  }

  /**
   * Duplication is never expected while building relatives, so a duplicate request throws instead
   * of copying instances.
   */
  protected void duplicateAllInstances(PatternElementNumber nodeNumber, ModelObject object) {
    throw new TqlException("Duplicate method is not expected in relatives builder.");
  }

  protected void duplicateAllInstances(PatternElementNumber linkNumber, ModelLink link) {
    throw new TqlException("Duplicate method is not expected in relatives builder.");
  }

  protected void updateAllInstances(PatternElementNumber nodeNumber, ModelObject object) {

    // Exactly one relative must be in progress; with zero or several it would be unclear which
    // instance receives the object, so both cases throw and report the actual count.
    if (getInProcessInstancesWorkingGroup().size() != 1) {
      throw new TqlException(new StringBuffer().append("In relatives only one working relative is allowed but was ").append(getInProcessInstancesWorkingGroup().size()).toString());
    }

    PatternServerModifiableInstance instance = (PatternServerModifiableInstance) getInProcessInstancesWorkingGroup().iterator().next();
    instance.addObject(nodeNumber, object);
  }

  protected void updateAllInstances(PatternElementNumber linkNumber, ModelLink link) {

    if (getInProcessInstancesWorkingGroup().size() != 1) {
      throw new TqlException(new StringBuffer().append("In relatives only one working relative is allowed but was ").append(getInProcessInstancesWorkingGroup().size()).toString());
    }

    // The same single-working-relative rule holds for links, and the link joins that one instance.
    PatternServerModifiableInstance instance = (PatternServerModifiableInstance) getInProcessInstancesWorkingGroup().iterator().next();
    instance.addLink(linkNumber, link);
  }
}
