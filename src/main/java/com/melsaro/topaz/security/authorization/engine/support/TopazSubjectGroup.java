/*
 * Models a named group of subjects as a TopazSubject of type SUBJECT_GROUP, keyed by a name plus a
 * namespace that is either a customer id or "ALL". The constructors differ only in which of member
 * list, index and status they take. A missing member list becomes an empty array, a missing index
 * becomes -1 and a missing status becomes CUSTOM. The superclass constructor used leaves the
 * inherited Subject null and the id -1. So getSubject, getEntityId and getSubjects report the
 * members instead, and group identity comes from the key and the member list.
 */
package com.melsaro.topaz.security.authorization.engine.support;

import com.melsaro.security.authorization.vo.SubjectGroup;
import com.melsaro.security.authorization.vo.SubjectWrapper;
import com.melsaro.topaz.security.authorization.engine.support.enums.GroupStatus;
import com.melsaro.topaz.security.authorization.engine.support.enums.SubjectType;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.security.auth.Subject;

public class TopazSubjectGroup extends TopazSubject implements SubjectGroup, Serializable{

		private static final long serialVersionUID = 2691222917804557013L;
		/**
		 * Stored as passed, not copied. It may hold nested groups, since a group is itself a
		 * TopazSubject.
		 */
		private final TopazSubject[] topazSubjects;
		private final PrimaryKey primaryKey;
		private final String description;
		private final GroupStatus groupStatus;
		
	  public GroupStatus getGroupStatus() {
	    return groupStatus;
	  }

		/**
		 * No customer id is given, so the namespace is "ALL" and the group starts with no members.
		 */
		public TopazSubjectGroup(String name, String description) {
			super(-1, SubjectType.SUBJECT_GROUP);
			this.primaryKey = new PrimaryKey(name, 
												"ALL");
			this.topazSubjects = new TopazSubject[0];
			this.groupStatus = GroupStatus.CUSTOM;
			this.description = description;
		}

		public TopazSubjectGroup(String name, String description, TopazSubject[] topazSubjects, long groupIndex) {
		  super(groupIndex, SubjectType.SUBJECT_GROUP);
		  this.topazSubjects = topazSubjects;
		  this.primaryKey = new PrimaryKey(name,
                              "ALL");
		  this.groupStatus = GroupStatus.CUSTOM;
		  this.description = description;		  	  
		}		
		public TopazSubjectGroup(String name, String description, TopazSubject[] topazSubjects) {
			super(-1, SubjectType.SUBJECT_GROUP);
			this.topazSubjects = topazSubjects;
			this.primaryKey = new PrimaryKey(name, 
												  "ALL");
			this.groupStatus = GroupStatus.CUSTOM;
			this.description = description;
		}
		public TopazSubjectGroup(String name, GroupStatus groupStatus, String description) {
			super(-1, SubjectType.SUBJECT_GROUP);
			this.primaryKey = new PrimaryKey(name, "ALL");
			this.topazSubjects = new TopazSubject[0];
			this.groupStatus = groupStatus;
			this.description = description;
		}
		
		public TopazSubjectGroup(String name, String description, TopazSubject[] topazSubjects, long groupIndex, GroupStatus groupStatus) {
		  super(groupIndex, SubjectType.SUBJECT_GROUP);
		  this.topazSubjects = topazSubjects;
		  primaryKey = new PrimaryKey(name,
                              "ALL");
		  this.groupStatus = groupStatus;
		  this.description = description;	
		  
		}		
		public TopazSubjectGroup(String name, String description, TopazSubject[] topazSubjects,
				 GroupStatus groupStatus) {
			super(-1, SubjectType.SUBJECT_GROUP);
			this.topazSubjects = topazSubjects;
			primaryKey = new PrimaryKey(name, "ALL");
			this.groupStatus = groupStatus;
			this.description = description;
		}
		
		/**
		 * The customer id becomes the namespace, so groups with the same name under different
		 * customers have different keys.
		 */
		public TopazSubjectGroup(String name, String customerID, String description) {
			super(-1, SubjectType.SUBJECT_GROUP);
			this.primaryKey = new PrimaryKey(name, customerID);
			this.topazSubjects = new TopazSubject[0];
			this.groupStatus = GroupStatus.CUSTOM;
			this.description = description;
		}

		public TopazSubjectGroup(String name, String customerID, String description, TopazSubject[] topazSubjects, long groupIndex) {
		  super(groupIndex, SubjectType.SUBJECT_GROUP);
		  
		  this.topazSubjects = topazSubjects;
		  this.primaryKey = new PrimaryKey(name, customerID);
		  this.groupStatus = GroupStatus.CUSTOM;
		  this.description = description;
		}
		public TopazSubjectGroup(String name, String customerID, String description, TopazSubject[] topazSubjects) {
			super(-1, SubjectType.SUBJECT_GROUP);
			this.topazSubjects = topazSubjects;
			this.primaryKey = new PrimaryKey(name, customerID);
			this.groupStatus = GroupStatus.CUSTOM;
			this.description = description;
		}
		public TopazSubjectGroup(String name, String customerID, GroupStatus groupStatus, String description) {
			super(-1, SubjectType.SUBJECT_GROUP);
			this.primaryKey = new PrimaryKey(name, customerID);
			this.topazSubjects = new TopazSubject[0];
			this.groupStatus = groupStatus;
			this.description = description;
		}

		public TopazSubjectGroup(String name, String customerID, String description, TopazSubject[] topazSubjects, long groupIndex, GroupStatus groupStatus) {
		  super(groupIndex, SubjectType.SUBJECT_GROUP);
		  
		  this.topazSubjects = topazSubjects;
		  this.primaryKey = new PrimaryKey(name, customerID);
		  this.groupStatus = groupStatus;
		  this.description = description;
		}
		public TopazSubjectGroup(String name, String customerID, String description, TopazSubject[] topazSubjects,
				 GroupStatus groupStatus) {
			super(-1, SubjectType.SUBJECT_GROUP);
			this.topazSubjects = topazSubjects;
			this.primaryKey = new PrimaryKey(name, customerID);
			this.groupStatus = groupStatus;
			this.description = description;
		}

		public boolean isMember(SubjectWrapper subjectWrapper)
		{
		  // Wrappers that are not TopazSubject throw ClassCastException. Membership uses
		  // TopazSubject.equals, so a member matches on id and type regardless of index, and only
		  // direct members are checked.
		  TopazSubject subject = (TopazSubject)subjectWrapper;
			for (int i = 0; i < topazSubjects.length; i++) {
				if(topazSubjects[i].equals(subject))
					return true;
			}
			return false;
		}
		
		public SubjectWrapper[] getSubjects()
		{
			return topazSubjects;
		}
		
		public String getName()
		{
			return primaryKey.getName();
		}
		
		public Subject[] getSubject()
		{
			Subject[] subject = new Subject[this.topazSubjects.length];
			for (int i = 0; i < this.topazSubjects.length; i++)
			{
				// Takes each member's first Subject. Members built with the package-private
				// TopazSubject constructor contribute null. A nested group contributes its own
				// first member's Subject and throws ArrayIndexOutOfBoundsException if it is empty.
				subject[i] = this.topazSubjects[i].getSubject()[0];
			}
			return subject;
		}
		
		public List getEntityId()
		{
			List lst = new ArrayList(this.topazSubjects.length);
			for (int i = 0; i < this.topazSubjects.length; i++)
			{
				// One id per member. A plain subject gives its id, while a nested group gives its
				// first member's id and throws IndexOutOfBoundsException when it is empty.
				lst.add(this.topazSubjects[i].getEntityId().get(0));
			}
			return lst;
		}
		
		public int hashCode()
		{
			// The hash uses only the key, which stays consistent with equals because equal groups
			// must have equal keys.
			return primaryKey.hashCode();
		}
		public boolean equals(Object obj)
		{
			// A non-group argument throws ClassCastException, and null throws NullPointerException
			// at the length check.
			TopazSubjectGroup grp = (TopazSubjectGroup) obj;
			if (this.topazSubjects.length != grp.topazSubjects.length)
			{
				return false;
			}
			if (!(this.primaryKey.equals(grp.primaryKey)))
			{
				return false;
			}

			List list1 = Arrays.asList(topazSubjects);
			List list2 = Arrays.asList(grp.topazSubjects);
			// With the lengths already equal, a one-way containsAll is enough for distinct
			// members, but duplicates make the check one-sided. Members [A, B] accept [A, A],
			// while [A, A] reject [A, B].
			if (!list1.containsAll(list2))
			{
				return false;
			}
			return true;
		}
		public String getNamespace()
		{
			return primaryKey.getNamespace();
		}
		
 		public String getDescription() {
 			return description;
 		}

 		public String toString() {
 		  return primaryKey.toString();
 		}

	/**
	 * A name-plus-namespace key. As a non-static inner class, each key holds a reference to its
	 * enclosing group, which is serialized along with it.
	 */
	class PrimaryKey implements Serializable {
		private final String name;
		private final String namespace;

		public PrimaryKey(String name, String namespace) {
			this.name = name;
			this.namespace = namespace;
		}

		public String getName() {
			return name;
		}

		public String getNamespace() {
			return namespace;
		}

		public boolean equals(Object obj) {
			PrimaryKey key = (PrimaryKey) obj;
			// A null name or namespace throws NullPointerException, and a non-PrimaryKey argument
			// throws ClassCastException.
			return (this.name.equals(key.getName()) && this.namespace
					.equals(key.getNamespace()));
		}

		public int hashCode() {
			// Weighting the namespace by 17 means swapping name and namespace changes the hash
			// unless both strings hash alike.
			return this.namespace.hashCode()*17 + this.name.hashCode();
		}
		public String toString() {
			// Gives, for example, "admins:ALL" for a group made without a customer id.
			return this.name+":"+this.namespace;
		}
	}


	}
