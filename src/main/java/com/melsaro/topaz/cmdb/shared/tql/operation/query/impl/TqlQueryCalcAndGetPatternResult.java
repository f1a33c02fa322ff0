/*
 * A query that names a single pattern and reports the version of that pattern's calculated result.
 * The version moves between sides under the KEY_VERSION response key: saveResult stores it locally
 * and writes it into the response, and updateQueryWithResponse reads the same key back. The
 * take-over helpers poll the command scheduler until it grants a command for this pattern or a
 * configured timeout expires. validatePattern requires that the pattern exists in the repository
 * and is active.
 */
package com.melsaro.topaz.cmdb.shared.tql.operation.query.impl;

import com.melsaro.topaz.cmdb.server.manage.subsystem.SubsystemManager;
import com.melsaro.topaz.cmdb.server.tql.manager.TqlResultUtilsManager;
import com.melsaro.topaz.cmdb.server.tql.operation.command.impl.TqlCommandSchedulerTakeCommand;
import com.melsaro.topaz.cmdb.shared.manage.CmdbResponse;
import com.melsaro.topaz.cmdb.shared.tql.definition.Pattern;
import com.melsaro.topaz.cmdb.shared.tql.definition.id.CmdbPatternID;
import com.melsaro.topaz.cmdb.shared.tql.exception.TqlException;
import com.melsaro.topaz.cmdb.shared.tql.result.version.CmdbVersion;

// This query is not finished yet: its execution is unsupported.
public class TqlQueryCalcAndGetPatternResult extends AbstractResultUtilsQuery {

  private CmdbVersion _version;

  // Response keys
  private static final String KEY_VERSION = "key_version";

  public TqlQueryCalcAndGetPatternResult(CmdbPatternID patternID) {
    super(patternID);
  }

  public String getOperationName() {
    return new StringBuffer().
        append("Tql Query: Calculate and Get Pattern Result. Pattern [").
        append(getPatternID().getPatternName()).
        append("]").
        toString();
  }

  protected void tqlResultUtilsExecute(TqlResultUtilsManager manager, CmdbResponse response) {
    throw new UnsupportedOperationException();
  }

  private void releaseCommandOverPattern() {
    throw new UnsupportedOperationException();
  }

  /**
   * Takes over a command so no other client could insert command for the same pattern.
   */
  private void takeCommandOverPattern(SubsystemManager manager) {

    // The take-over timeout comes from the local settings in milliseconds and defaults to 10000.
    int takeOverTimeOut = manager.getLocalSettings().getInt("tql.resultutils.patterntakeover.timeout", 10000);

    long startTime = System.currentTimeMillis();
    // This is an absolute deadline, not a duration; starting at 5000 ms with the default gives a
    // deadline of 15000 ms.
    long timeout = startTime + takeOverTimeOut;

    TqlCommandSchedulerTakeCommand takeCommand = new TqlCommandSchedulerTakeCommand(getPatternID());
    // One attempt is made before the loop, so an immediate grant returns without any sleep.
    manager.executeOperation(takeCommand);

    long sleepDuration = 20;
    // Each retry builds a fresh command, because every command object carries its own grant flag.
    // With the default 10000 ms deadline and 20 ms pauses, this allows roughly 500 retries.
    while (checkTimeout(timeout) && !(takeCommand.isCommandGivven())) {
      sleep(sleepDuration);
      takeCommand = new TqlCommandSchedulerTakeCommand(getPatternID());
      manager.executeOperation(takeCommand);
    }

    // Only the last command's flag counts; if no grant arrived before the deadline, the caller
    // gets a TqlException naming the pattern.
    if (!takeCommand.isCommandGivven()) {
      throw new TqlException("Command for pattern [" + getPatternID().getPatternName() + "] was not givven by the scheduler.");
    }
  }

  private boolean checkTimeout(long timeout) {
    // The comparison is strict, so at exactly the deadline millisecond the loop stops.
    return System.currentTimeMillis() < timeout;
  }

  private void sleep(long sleepDuration) {
    try {
      Thread.sleep(sleepDuration);
    } catch (InterruptedException e) {
      // An interrupt during the pause is surfaced as a TqlException carrying the pattern name.
      throw new TqlException("Interrupted exception in sleep. Pattern [" + getPatternID().getPatternName() + "]");
    }
  }

  public void updateQueryWithResponse(CmdbResponse response) {
    // A null value under KEY_VERSION makes setVersion throw IllegalArgumentException instead of
    // leaving the version empty.
    CmdbVersion version = (CmdbVersion) response.getResult(KEY_VERSION);
    setVersion(version);
  }

  /**
   * Writes under the same key that updateQueryWithResponse reads, which keeps the server and
   * client sides in step.
   */
  private void saveResult(CmdbVersion version, CmdbResponse response) {
    setVersion(version);
    response.addResult(KEY_VERSION, version);
  }

  /**
   * A missing pattern and an inactive pattern are separate failures, each raising a TqlException
   * with its own message.
   */
  private void validatePattern(SubsystemManager manager) {
    Pattern pattern = getPattern(manager);

    if (pattern == null) {
      throw new TqlException("The pattern to calc now [" +
                             getPatternID().getPatternName() +
                             "] doesn't exist in the pattern repository. Please use the " +
                             "TqlUpdateAddPatternToRepository operation to add ad hoc patterns to result repository.");
    } else if (!(pattern.getState().isActive())) {
      throw new TqlException("The pattern to calc now [" +
                             pattern.getID().getPatternName() +
                             "] is not active. Please activate it.");
    }
  }

  /**
   * @return the version of the calculated TQL result for the pattern.
   */
  public CmdbVersion getVersion() {
    return _version;
  }

  /**
   * Null is refused, so getVersion returns either null (never set) or a real version.
   */
  private void setVersion(CmdbVersion version) {
    if (version == null) {
      throw new IllegalArgumentException("Version was null.");
    }

    _version = version;
  }
}
