package com.melsaro.security.authorization.vo;

/**
 * A group of subjects. A subject group is itself a SubjectWrapper, the most generic
 * of all of them.
 */
public interface SubjectGroup extends SubjectWrapper
{
    /**
     * Returns if the subject is a member of this group.
     * @param subject the subject in question.
     * @return true if this subject is a member, otherwise false.
     */
    public boolean isMember(SubjectWrapper subject);
    /**
     * Subjects belonging to this group.
     * @return the subjects belonging to this group.
     */
    public SubjectWrapper[] getSubjects();
    
    /**
     * Name of subject group.
     * @return name of subject group.
     */
    public String getName();

    /**
     * Namespace of subject group.
     * @return namespace of subject group.
     */
    public String getNamespace();
}
