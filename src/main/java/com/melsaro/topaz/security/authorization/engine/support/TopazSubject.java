/*
 * Wraps a subject identity, a long id plus a SubjectType, for the authorization library, along
 * with an index and a read-only javax Subject whose only principal is the type. Equality and hash
 * use only id and type, so two wrappers with different indexes still match.
 */
package com.melsaro.topaz.security.authorization.engine.support;

import com.melsaro.infra.utils.logger.Log;
import com.melsaro.infra.utils.logger.LogFactory;
import com.melsaro.security.authorization.vo.SubjectWrapper;
import com.melsaro.topaz.security.authorization.engine.support.enums.SubjectType;
import com.melsaro.topaz.util.EnhString;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

import javax.security.auth.Subject;

import org.apache.commons.lang.builder.HashCodeBuilder;

public class TopazSubject implements SubjectWrapper, Serializable{

  private Subject subject = null;
  private final long id;
  private final SubjectType subjectType;
  private final long subjectIndex;

  private static Log _logger = LogFactory.getEasyLog(TopazSubject.class);
  private static final long serialVersionUID = -3500840867023588810L;

  /**
   * Used by groups: leaves the Subject null and the id at -1, so getSubject yields a one-element
   * array holding null.
   */
  TopazSubject(long index, SubjectType subjectType) {

    subjectIndex = index;
    this.subjectType = subjectType;
    id = -1L;
  }

  public long getSubjectIndex() {
    return subjectIndex;
  }

  public Subject[] getSubject() {

    Subject[] temp = {subject};

    return temp;
  }

  public SubjectWrapper[] getSubjects() {

    TopazSubject[] temp = {this};

    return temp;
  }

  public List getEntityId() {

    List lst = new ArrayList();

    lst.add(new Long(id));

    return lst;
  }

  public TopazSubject(long id, SubjectType subjectType, long subjectIndex) {
    
    this.id = id;
    this.subjectType = subjectType;
    this.subjectIndex = subjectIndex;

    HashSet principals = new HashSet();
    HashSet privateC = new HashSet(0);
    HashSet publicC = new HashSet(0);
    principals.add(subjectType);

    // The Subject is read-only, so its principal and credential sets cannot be changed after
    // construction.
    subject = new Subject(true, principals, publicC, privateC);
  }

  /**
   * The hash uses id and subject type only, matching equals.
   */
  public int hashCode() {
    HashCodeBuilder builder = new HashCodeBuilder();
    builder.append(id).append(subjectType);

    return builder.toHashCode();
  }

  public boolean equals(Object obj) {
	if(null==obj)
		return false;
    // Any non-null object that is not a TopazSubject throws ClassCastException here.
    TopazSubject ctx = (TopazSubject)obj;
    return  id == ctx.id && 
        subjectType.equals(ctx.subjectType);
  }

  /**
   * Logs a warning with a stack trace on every call and narrows the id to int, so 4294967297
   * becomes 1.
   */
  public int getId() {
    String stackTrace = EnhString.getStackTrace(new Exception(
    "TopazSubject.getId():int is deprecated"));
    _logger.warn(stackTrace);
    return (int)id;
  }

  public long getTopazSubjectId() {

    return id;
  }


  public SubjectType getSubjectType() {
    return subjectType;
  }

  public String toString() {

    return subjectType.toString() + ":" + id;

  }
}
