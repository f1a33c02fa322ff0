package com.melsaro.topaz.site.sitescope;

import com.melsaro.infra.utils.logger.Log;
import com.melsaro.infra.utils.logger.LogFactory;
import com.melsaro.topaz.site.exceptions.TopazSiteException;
import com.melsaro.topaz.site.proxies.ManagementProxy;
import com.melsaro.topaz.tmc.bizobjects.aims.groups.GroupNode;
import com.melsaro.topaz.tmc.bizobjects.tree.Node;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * This class is a storage for the SiteScope group trees. It can store several
 * group trees on several profiles. It can get requested group hierarchy path
 * from root to requested group
 * 
 * The structure of the cache is: Hash Map (
 * 
 * key: <profileID x rootNodeID> - composite id of profile and root group value:
 * object Map tree (Site Scope group tree)
 * 
 * Map groupPath
 * 
 * key: id of group value: hierarchy path of the group
 */

public class GroupPathCache {

  Log CAT = LogFactory.getEasyLog(GroupPathCache.class);

  /**
   * Root group trees keyed by GroupIdentity of profile and root group id; entries are never
   * evicted, so a changed tree is not seen by this instance.
   */
  private HashMap trees = new HashMap();

  /**
   * Group paths keyed by GroupIdentity of profile and group id together with the root id, so a
   * group asked for under two different roots has one entry per root.
   */
  private HashMap paths = new HashMap();

  /**
   * Internal names keyed by GroupIdentity of profile and group id, without the root id.
   */
  private Map internalNames = new HashMap();

  private ManagementProxy mp;
  private static final String newLine = System.getProperty("line.separator");
  private static final String emptyTree = "(The tree is empty)";
 
  /**
   * This class identifies particular group in particular profile
   * 
   */
  public static class GroupIdentity {
    private int profileId;

    private int groupId;

    public int getGroupId() {
      return groupId;
    }

    public int getProfileId() {
      return profileId;
    }

    public GroupIdentity(int profileId, int groupId) {
      this.profileId = profileId;
      this.groupId = groupId;
    }

    /**
     * Equal identities give equal hashes as equals requires. Different ones may collide: (0,
     * 100000) and (1, 0) both hash to 100000, which only costs lookup speed.
     */
    public int hashCode() {
      return profileId * 100000 + groupId;
    }

    public boolean equals(Object obj) {
      if (obj == null || (!(obj instanceof GroupIdentity)))
        return false;
      GroupIdentity grpIdty = (GroupIdentity) obj;
      return (groupId == grpIdty.groupId && profileId == grpIdty.profileId);
    }

    public String toString() {
      return new StringBuffer().append(Integer.toString(profileId)).append('x')
          .append(Integer.toString(groupId)).toString();
    }
  }

  public GroupPathCache(ManagementProxy mp) {
    this.mp = mp;
  }

  /**
   * Looks the name up in the cache first, then searches the root's tree. A null result, meaning
   * the group is not in the tree, is stored too but never hits the cache, so it is searched again
   * on each call.
   */
  public String getGroupInternalName(int profileId, int rootGroupId,
      int groupId) throws TopazSiteException {

    GroupIdentity groupIdt = new GroupIdentity(profileId, groupId);

    String internalName = (String) internalNames.get(groupIdt);

    if (internalName != null) {
      return internalName;
    }

    GroupIdentity rootGroupIdt = new GroupIdentity(profileId, rootGroupId);

    GroupNode root = getRootGroup(rootGroupIdt);

    internalName = getInternalName(root, groupIdt);

    internalNames.put(groupIdt, internalName);

    return internalName;

  }

  private String getInternalName(GroupNode root, GroupIdentity groupId) {

    return getInternalName(root, groupId.getGroupId());

  }

  /**
   * Depth-first search that returns the first match found, checking children from last to first.
   */
  private String getInternalName(GroupNode node, int groupId) {
    String internalName = null;
    if (node.getID() == groupId) {
      return node.getInternalName();
    } 
    
    // Recursion
    Node[] children = node.getChilds();

    // Stops as soon as a child subtree yields a name; children that are not GroupNodes are skipped
    // with their subtrees.
    for (int i = children.length - 1; internalName == null && i >= 0; i--) {
      if (children[i] instanceof GroupNode) {
        internalName = getInternalName((GroupNode) children[i], groupId);
      }
    }

    return internalName;
  }

  /**
   * Retrieve hierarchy path to selected groupId
   * 
   * @param profileId profile of the group tree
   * @param rootGroupId id of the root group of the tree
   * @param groupId id of the requested group
   * @return group names from the root to the requested group, or null if the
   *         group is not in the tree
   */
  public String[] getGroupPath(int profileId, int rootGroupId, int groupId)
      throws TopazSiteException {

    GroupIdentity groupIdt = new GroupIdentity(profileId, groupId);

    // get the path from cache
    String pathKey = groupIdt + "x" + rootGroupId;
    String[] path = (String[]) paths.get(pathKey);

    if (path != null) {
      return path;
    }

    // get the root group
    GroupIdentity rootGroupIdt = new GroupIdentity(profileId, rootGroupId);

    GroupNode root = getRootGroup(rootGroupIdt);

    path = computeGroupPath(root, groupIdt);
    // A null path is stored as well, but the null check above treats it as a miss, so absent
    // groups are recomputed each time.
    paths.put(pathKey, path);

    return path;

  }

  /**
   * Loads the tree once per profile and root id through the proxy and keeps it for later calls.
   */
  private GroupNode getRootGroup(GroupIdentity rootGroupIdt)
      throws TopazSiteException {

    GroupNode root = (GroupNode) trees.get(rootGroupIdt);

    if (root == null) {
      int profileId = rootGroupIdt.getProfileId();
      int groupId = rootGroupIdt.getGroupId();

      root = mp.getSiteScopeGroupTree(profileId, groupId, false);
      trees.put(rootGroupIdt, root);
    }
    return root;
  }

  /**
   * Compute path from root group to concrete group.
   * 
   * @param root root of the group tree
   * @param grpIdty identity of the requested group
   * @return group names from the root to the requested group, or null if not found
   */
  private String[] computeGroupPath(GroupNode root, GroupIdentity grpIdty) {
    return computeGroupPath(root, grpIdty.getGroupId(), 1);
  }

  /**
   * Builds the path on the way back up the recursion. The array is allocated at the matching node
   * with one slot per level, and each ancestor fills its own slot. For a target three levels deep,
   * the array has length 3: the target writes index 2, its parent index 1 and the root index 0.
   */
  private String[] computeGroupPath(GroupNode node, int groupId, int level) {
    String[] path = null;
    if (node.getID() == groupId) {
      path = new String[level];
    } else {
      // recursion
      Node[] children = node.getChilds();

      // Children are searched from last to first and the first hit wins, so with duplicate ids the
      // later sibling's branch is returned.
      for (int i = children.length - 1; path == null && i >= 0; i--) {
        if (children[i] instanceof GroupNode) {
          path = computeGroupPath((GroupNode) children[i], groupId, level + 1);
        }
      }
    }

    if (path != null) {
      path[level - 1] = node.getName();
    }
    return path;
  }

  /**
   * Returns null when loading the tree fails; the error is logged rather than thrown.
   */
  public String getGroupTreeString(int profileId, int rootGroupId) {
    String treeStr = null; 
    StringBuffer treeStrBuf = new StringBuffer(newLine);
    try {     
      Node root = getRootGroup(new GroupIdentity(profileId, rootGroupId));
      treeStr = getGroupTreeString(root, 0, treeStrBuf).toString();
    } catch (Exception e) {
      CAT.error("Failed to get group tree. " + treeStrBuf.toString(), e);
      }
    return treeStr;
  }
  
  /**
   * Appends the ids of the node and its descendants, indented by level.
   * 
   * @param node node to print
   * @param level indentation depth of the node
   * @param accumulator buffer to append to
   * @return the accumulator
   */
  private StringBuffer getGroupTreeString(Node node, int level, StringBuffer accumulator) {
    // A null node, such as a tree the proxy could not supply, prints a placeholder instead of
    // failing.
    if (node == null) {
      return accumulator.append(emptyTree);
    }
    // One tab per level, so the root is not indented and each child is indented one more than its
    // parent.
    for (int j = level; j > 0; j--) {
      accumulator.append('\t');
    }
    
      accumulator.append('-')
                 .append(' ')
                 .append(node.getID())
                 .append(newLine) ;
    
    int size;
    List children = node.getChildsList();

    if (node.hasChilds() && (children != null)) {
      size = children.size();
      for (int i = 0; i < size; i++) {
        accumulator = getGroupTreeString((Node)children.get(i), level + 1, accumulator);
      }
      return accumulator;
    }
    return accumulator;
  }  
}
