package com.melsaro.topaz.webinfra.tags.LazyTree;

/**
 * Data source for a tree whose nodes are sent to the browser a few levels and a few nodes at a
 * time.
 */
public interface LazyTreeModel {

  /**
   * returns the tree root nodes.
   * @return the root nodes.
   */
  TopazTreeNode[] getRoots();

  /**
   * returns a child of the given node.
   * @param node to return it's child
   * @param index index of the child in the node childs.
   * @return the child node at the given index.
   */
  TopazTreeNode getChild(TopazTreeNode node, int index);

  /**
   * child count from a node.
   * @param node to return it's child count
   * @return count of the node childs.
   */
  int getChildCount(TopazTreeNode node);

  /**
   * returns the node with the given id.
   * @param nodeId id of the node.
   * @return the node with the given id.
   */
  TopazTreeNode getTreeNodeById(String nodeId);

  /**
   * number of child levels loaded together with a requested node.<br>
   * Deeper levels are loaded lazily on demand.
   * @return number of levels loaded at once.
   */
  int numOfLazyLevels();

  /**
   * number of nodes in each partial loaded level.
   * @return number of nodes loaded at once in a level.
   */
  int numOfLazyNodeInLevel();
}
